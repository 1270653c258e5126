/*
 * Shows the image_fullscreen layout and holds no logic or state of its own.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.os.Bundle;

import com.zenronia.bny.R;

public class ShowImageFullscreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_fullscreen);
	}
}
