/*
 * Shows a fixed diagnosis web page in a WebView under a title bar with a back arrow. onCreate sets
 * a single-column layout with overview mode, attaches a WebViewClient so that links open inside
 * this view, and loads urlStr through loadUrl. The back arrow closes the screen, while the back
 * key steps through the page history first.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronia.bny.R;

public class PigDiagnosisActivity extends Activity implements View.OnClickListener{
	private ImageView backIV;
	private TextView titleIV;
	private String urlStr = "http://diagnosis.example/bny/";
	WebView web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pig_diagnosis);
		backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setOnClickListener(this);
		titleIV = (TextView) findViewById(R.id.titleIV);
		titleIV.setText("\u732a\u75c5\u8bca\u65ad");
		web = (WebView)findViewById(R.id.wv1);
		
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.getSettings().setLoadWithOverviewMode(true);
		
		if(web != null){
			web.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					
				}
			});
			loadUrl(urlStr);
		}
	}
	public void loadUrl(String url){
		if(web != null){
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
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here. It goes back one page when history allows and
		// otherwise finishes, so super never receives it.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)  
        {  
			if (web != null && web.canGoBack())  
            {  
                   web.goBack();  
                   return true;  
            }  
			else 
				finish();
            return true;  
        }
		return super.onKeyDown(keyCode, event);
	}
}
