/*
 * Full-screen, title-less screen that pages through images with a ViewFlow. The same
 * CircleFlowIndicator is passed to the ImageAdapter and to the ViewFlow, so both can drive the
 * dots. goLogin leaves the pager for MainActivity.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenronia.bny.R;
import com.zenronia.bny.adapter.ImageAdapter;
import com.zenronia.bny.util.ActivityJumpUtil;
import com.zenronia.bny.widget.CircleFlowIndicator;
import com.zenronia.bny.widget.ViewFlow;

public class CircleViewFlow extends Activity {

	private ViewFlow viewFlow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.circle_layout);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		ImageAdapter imageAdapter = new ImageAdapter(this, indic);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setAdapter(imageAdapter);
		viewFlow.setFlowIndicator(indic);
	}

	/**
	 * The View argument is not used; its signature lets it serve as a click handler. Finishing
	 * removes the pager from the back stack, so back from MainActivity does not return here.
	 */
	public void goLogin(View view) {
		ActivityJumpUtil.jumpToTargetUI(this, MainActivity.class);
		finish();
	}

}
