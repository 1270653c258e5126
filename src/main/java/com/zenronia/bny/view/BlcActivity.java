/*
 * Shows one fixed web page in a WebView under a title bar. onCreate binds the views, sets up the
 * WebView, installs a WebViewClient and then calls loadUrl. Because a WebViewClient is set, links
 * open inside the view instead of being handed to another app. The back icon closes the screen at
 * once. The hardware back key first steps back through the WebView history and only closes the
 * screen when there is no page left to go back to.
 */
package com.zenronia.bny.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronia.bny.R;

public class BlcActivity extends Activity implements View.OnClickListener {
	private ImageView backIV;
	private TextView titleIV;
	WebView web;

	@SuppressLint("NewApi")
	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pig_diagnosis);
		backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setOnClickListener(this);

		titleIV = (TextView) findViewById(R.id.titleIV);
		titleIV.setText("邦理财");
		web = (WebView) findViewById(R.id.wv1);

		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(webSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSavePassword(false);
		// 设置出现缩放工具
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);

		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setHorizontalScrollbarOverlay(true);
		web.setHorizontalScrollBarEnabled(true);
		web.requestFocus();
		web.getSettings().setBlockNetworkImage(false);
		

		// setMixedContentMode only exists from API 21 (Lollipop), so older devices skip it; the
		// NewApi suppression on onCreate covers this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		if (web != null) {
			web.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// This only delegates to the default WebViewClient handling, so SSL errors are
					// handled exactly as they would be with no override.
					super.onReceivedSslError(view, handler, error);
				}
			});
			loadUrl("https://fund.app.example");
		}

	}

	/**
	 * Starts loading the address and then asks for a reload of the current page. Does nothing when
	 * the WebView is absent.
	 */
	public void loadUrl(String url) {
		if (web != null) {
			web.loadUrl(url);
			web.reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIV:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true for the back key, since it is always handled here, either by going back in
	 * history or by finishing. Every other key goes to the Activity's default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (web != null && web.canGoBack()) {
				web.goBack();
			} else {
				finish();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
