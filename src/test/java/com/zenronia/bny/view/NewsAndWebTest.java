/*
 * Checks the web-backed screens. It covers the news fragment's two-page pager with its title and
 * tab buttons, and four WebView activities that load a fixed start page, step back through history
 * and then close. It also covers the shop screen, which closes from its start page. Robolectric's
 * WebView shadow does not turn loadUrl into history, so follow writes the history entries by hand.
 * pressBack sends a full down/up pair through dispatchKeyEvent, as a real key press would.
 */
package com.zenronia.bny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenronia.bny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsAndWebTest {

	@Test
	public void newsTabsAndSwipesSwitchPageAndTitleAndBackStepsBackInThePage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View news = main.qiXinFragment.getView();
		TextView title = (TextView) news.findViewById(R.id.titleTV);
		ViewPager pager = (ViewPager) news.findViewById(R.id.viewPager);
		// Page 0 of the pager is the one shown first.
		assertEquals("猪业动态", title.getText().toString());

		// The tx and zx buttons select pages 1 and 0, and a programmatic swipe with setCurrentItem
		// must update the title in the same way.
		news.findViewById(R.id.tx).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("焦点新闻", title.getText().toString());
		news.findViewById(R.id.zx).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("猪业动态", title.getText().toString());
		pager.setCurrentItem(1);
		assertEquals("焦点新闻", title.getText().toString());

		// back steps back in the page that the swipe brought in
		shadowOf(main.getMainLooper()).idle();
		// The focus-news WebView sits in the pager holder's fragment3 and has loaded its page only
		// after the looper has idled.
		WebView web = main.qiXinFragment.viewHolder.fragment3.web;
		assertEquals("http://news.farm-service.example/Bny/focusNews", web.getUrl());
		follow(web, "http://news.farm-service.example/Bny/focusNews?id=7");
		// Back inside the news tab goes back in web history instead of starting the two-press
		// exit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://news.farm-service.example/Bny/focusNews", web.getUrl());
		assertFalse(main.isFinishing());
	}

	@Test
	public void webScreensLoadTheirPageAndBackStepsBackThenCloses() {
		// Each row pairs a screen with the start URL it must load.
		Object[][] screens = { { PigDiagnosisActivity.class, "http://diagnosis.example/bny/" },
				{ BlcActivity.class, "https://fund.app.example" }, { XmrgoActivity.class, "https://www.shop.example/" },
				{ BmzActivity.class, "https://www.bmz.example/" } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
			WebView web = (WebView) activity.findViewById(R.id.wv1);
			String name = activity.getClass().getSimpleName();
			assertEquals(name, screen[1], shadowOf(web).getLastLoadedUrl());
			assertFalse(name, web.getSettings().getSavePassword());

			follow(web, "https://www.example.org/inner");
			// A key other than back must leave the page unchanged.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertEquals(name, "https://www.example.org/inner", web.getUrl());
			// The first back returns to the start page; the second, with no history left, closes
			// the screen.
			pressBack(activity);
			assertEquals(name, screen[1], web.getUrl());
			assertFalse(name, activity.isFinishing());
			pressBack(activity);
			assertTrue(name, activity.isFinishing());
		}
	}

	@Test
	public void shopClosesFromItsStartPageEvenWithHistoryAndWhileLoading() {
		ActivityController<XmrgoActivity> controller = Robolectric.buildActivity(XmrgoActivity.class).setup();
		Activity shop = controller.get();
		// The loading dialog is already showing right after setup.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		WebView web = (WebView) shop.findViewById(R.id.wv1);
		follow(web, "https://www.shop.example/item/3");
		// Pushing the start URL again leaves history as start, item, start, so canGoBack is true.
		// The shop must still finish on back because it is on its start page.
		shadowOf(web).pushEntryToHistory("https://www.shop.example/");
		assertTrue(web.canGoBack());

		pressBack(shop);

		assertTrue(shop.isFinishing());
		// Destroying the screen must dismiss the loading dialog.
		controller.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}

	/** ShadowWebView keeps no history of loadUrl: records the loaded page, then a followed link. */
	private static void follow(WebView web, String link) {
		// The current URL is pushed first, so going back from the link lands on it.
		shadowOf(web).pushEntryToHistory(web.getUrl());
		shadowOf(web).pushEntryToHistory(link);
	}

	private static void pressBack(Activity activity) {
		// Both the down and the up event are sent, as a real back press delivers them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
