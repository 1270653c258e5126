/*
 * Shows the qixin1 layout as a fragment, with no further setup or state.
 */
package com.zenronia.bny.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenronia.bny.R;

public class Qixin1Fragment extends Fragment {
	
	public static Qixin1Fragment newInstance(){
		return new Qixin1Fragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, layout_ attributes on the layout's root element are not applied.
		return inflater.inflate(R.layout.qixin1, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
