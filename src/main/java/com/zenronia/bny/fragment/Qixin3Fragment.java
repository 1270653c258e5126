/*
 * Qixin2Fragment's WebView page; the constructor swaps in the url that onCreateView loads.
 */
package com.zenronia.bny.fragment;

// 焦点新闻
public class Qixin3Fragment extends Qixin2Fragment {

	public Qixin3Fragment() {
		url = "http://news.farm-service.example/Bny/focusNews";
	}
}
