/*
 * Shows a fixed shop page in a WebView with JavaScript, DOM storage, caching, zoom and file access
 * turned on. loadUrl starts the load and shows a progress dialog, and the WebViewClient dismisses
 * that dialog when a page finishes. The back key moves through WebView history until the start
 * page, while the back icon closes the activity. The dialog field is set only by loadUrl and is
 * dismissed both in onPageFinished and in onDestroy.
 */
package com.zenronia.bny.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronia.bny.R;

public class XmrgoActivity extends Activity implements View.OnClickListener{
	private ImageView backIV;
	private TextView titleIV;
	WebView web;
	ProgressDialog dialog;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pig_diagnosis);
		this.backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setOnClickListener(this);
		titleIV = (TextView) findViewById(R.id.titleIV);
		titleIV.setText("邦商城");
		web = (WebView) findViewById(R.id.wv1);
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);    //支持HTML5新特性
		webSettings.setDatabaseEnabled(true);      //启用或禁用WebView的数据库存储API
		webSettings.setAppCacheEnabled(true);       //设置是否开启应用缓存机制
		webSettings.setAllowFileAccess(true);        //设置是否允许WebView使用File协议
		webSettings.setSavePassword(false);         //设置WebView是否应该保存密码
		webSettings.setSupportZoom(true);             //支持缩放
		webSettings.setBuiltInZoomControls(true);     //设置WebView是否使用其内置的变焦机制
		//默认加载窄屏
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);         //设置此属性，可任意比例缩放。
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);        //WebView滚动条的位置设置到页面之外
		web.setHorizontalScrollbarOverlay(true);                 //使水平滚动条覆盖WebView的内容
		web.setHorizontalScrollBarEnabled(true);                 //启用或禁用WebView中的水平滚动条
		web.requestFocus();
		web.getSettings().setBlockNetworkImage(false);
		// setMixedContentMode exists only from Lollipop on; compatibility mode lets some
		// plain-http content load inside an https page.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (web != null) {
			// The client is set before loadUrl, so the first onPageFinished reaches it and closes
			// the dialog.
			web.setWebViewClient(new WebViewClient(){
				public void onPageFinished(WebView view, String url) {
					dialog.dismiss();
				};
			});
			loadUrl("https://www.shop.example/");
		}
	}
	
	/**
	 * 邦商城
	 * @param url
	 */
	public void loadUrl(String url) {
		if (web != null) {
			web.loadUrl(url);
			// A new dialog is assigned on each call, replacing the earlier reference.
			dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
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
	 * Inside the shop, the back key steps back through WebView history and returns false. Other
	 * keys, and back on the start URL or with no history, fall to default handling, which closes
	 * the activity on back. The compared URL must match the one loaded in onCreate.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			if (web.getUrl().equals("https://www.shop.example/")) {
				flag = super.onKeyDown(keyCode, event);
			} else {
				web.goBack();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy, while the activity window still exists.
		dialog.dismiss();
		super.onDestroy();
	}
}
