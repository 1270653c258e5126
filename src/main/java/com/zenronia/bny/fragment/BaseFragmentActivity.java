package com.zenronia.bny.fragment;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the activities that host support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

}
