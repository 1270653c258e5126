/*
 * Fills the shared pig_diagnosis layout with its title and a fixed https page, with JavaScript
 * enabled; the back icon closes the screen at once, while the back key is handled in onKeyDown.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronia.bny.R;

/**
 * 邦卖猪: shows the page in a WebView. Back moves through the WebView history before the screen
 * closes.
 */
public class BmzActivity extends Activity implements View.OnClickListener {
	private ImageView backIV;
	private TextView titleIV;
	private String urlStr = "https://www.bmz.example/";
	WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pig_diagnosis);
		backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setOnClickListener(this);
		titleIV = (TextView) findViewById(R.id.titleIV);
		titleIV.setText("邦卖猪");
		web = (WebView) findViewById(R.id.wv1);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView, which is what gives
		// canGoBack a history to step through.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(urlStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIV:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (web.canGoBack()) {
				web.goBack();
			} else {
				finish();
			}
			// Returning true consumes the key, so the default handling does not also close the
			// screen after goBack.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
