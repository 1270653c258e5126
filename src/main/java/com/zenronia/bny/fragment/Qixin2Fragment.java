package com.zenronia.bny.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 猪业动态; Qixin3Fragment is the same page with another url
public class Qixin2Fragment extends Fragment {

	String url = "http://news.farm-service.example/Bny/pigNews";
	// read by MainActivity for back navigation
	public WebView web;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		web = new WebView(getActivity());
		web.getSettings().setJavaScriptEnabled(true);
		// links open inside this WebView
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
		return web;
	}
}
