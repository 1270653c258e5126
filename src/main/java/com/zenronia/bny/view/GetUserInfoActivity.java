/*
 * Returns the current user's name, nickname, password and id from MyApplication to the caller as
 * RESULT_OK extras, then finishes without showing any layout.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenronia.bny.MyApplication;

public class GetUserInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent it = new Intent();
		MyApplication application = (MyApplication) getApplication();
		it.putExtra("userName", application.getUserName());
		it.putExtra("nikeName", application.getNikeName());
		it.putExtra("password", application.getPassword());
		it.putExtra("userId", application.getUserId_2());
		setResult(Activity.RESULT_OK, it);
		finish();
		super.onCreate(savedInstanceState);
	}

}
