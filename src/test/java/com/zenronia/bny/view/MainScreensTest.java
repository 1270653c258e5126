/*
 * Drives the app's entry screens under Robolectric. The guide pager hands off to MainActivity, and
 * MainActivity's four tabs, saved-login restore, two-press back, location lookup and the
 * result-returning user-info screen are each checked on a fresh activity. All tests share one
 * application object and the static CommonConfigs fields. Values written before setup()
 * (preferences, last known location, login fields) are read back afterwards through MyApplication
 * or CommonConfigs. geocoderOf and field reach private fields by reflection, so the location
 * lookup can be given a canned address before MainActivity starts.
 */
package com.zenronia.bny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.cityselect.CitySelectList;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.widget.ViewFlow;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	@Test
	public void guidePagesThenEnterOpensMainScreen() {
		// setup() runs create, start and resume, so the layout exists before the pages are
		// counted; the guide must hold exactly three pages.
		CircleViewFlow guide = Robolectric.buildActivity(CircleViewFlow.class).setup().get();
		ViewFlow flow = (ViewFlow) guide.findViewById(R.id.viewflow);
		assertEquals(3, flow.getViewsCount());

		guide.goLogin(null);

		// The shadow records the started intent instead of launching it, so the target is compared
		// by class name.
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void tabsAddTheirFragmentOnceThenShowAndHide() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		View priceTab = main.findViewById(R.id.tab_2);
		TextView priceLabel = (TextView) main.findViewById(R.id.tab_tv_2);
		TextView newsLabel = (TextView) main.findViewById(R.id.tab_tv_1);

		// Clicking a tab only queues a fragment transaction; idling the main looper runs it before
		// visibility is checked.
		priceTab.performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.pigPriceMarketFragment.isVisible());
		assertTrue(main.qiXinFragment.isHidden());
		// The selected tab's label takes one colour and the others take the second colour.
		assertEquals(Color.parseColor("#21a5de"), priceLabel.getCurrentTextColor());
		assertEquals(Color.parseColor("#969696"), newsLabel.getCurrentTextColor());

		// Visiting tabs 4 and 3 makes each add its fragment; returning to tab 2 must reuse its
		// fragment, which gives a total of exactly 4 fragments, one per tab.
		main.findViewById(R.id.tab_4).performClick();
		main.findViewById(R.id.tab_3).performClick();
		main.findViewById(R.id.tab_2).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.pigPriceMarketFragment.isVisible());
		assertTrue(main.qiXinFragment.isHidden());
		assertTrue(main.appFragment.isHidden());
		assertTrue(main.userInfoFragment.isHidden());
		assertEquals(4, main.getSupportFragmentManager().getFragments().size());

		// rotated: the new screen holds only its own first tab
		main = controller.recreate().get();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(1, main.getSupportFragmentManager().getFragments().size());
		assertTrue(main.qiXinFragment.isVisible());
	}

	@Test
	public void restoresTheSavedLogin() {
		// These keys are the ones restored at startup; commit() writes synchronously, so the
		// values are in place before buildActivity runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_pref_name", Context.MODE_PRIVATE).edit()
				.putString("user_id_key", "42").putString("user_name_key", "13700000042")
				.putString("nike_name_key", "老王").putString("role_key", "102").commit();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		MyApplication app = (MyApplication) main.getApplication();
		// The login is restored both into the static CommonConfigs fields and into MyApplication;
		// the role stored as the string "102" arrives as the int 102.
		assertEquals("42", CommonConfigs.USER_ID);
		assertEquals("42", app.getUserId_2());
		assertEquals("13700000042", app.getUserName());
		assertEquals("老王", app.getNikeName());
		assertEquals(102, CommonConfigs.ROLE);
	}

	@Test
	public void backLeavesOnlyOnASecondPressWithinTwoSeconds() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first press only arms the exit window. The second call follows immediately, so it
		// falls well within two seconds.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);

		assertTrue(main.isFinishing());
		// Leaving means finishing and starting the home screen rather than just closing.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void locationFillsTheApplicationWhileStarted() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// A network-provider fix plus one address whose locality is "南昌市"; the expected city "南昌"
		// shows the trailing 市 is dropped.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(28.68);
		fix.setLongitude(115.86);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "江西省南昌市红谷滩");
		address.setLocality("南昌市");
		// This must be the very Geocoder the location client holds, because Robolectric stores
		// setFromLocation answers per Geocoder instance.
		shadowOf(geocoderOf(app)).setFromLocation(Arrays.asList(address));

		// Only setup() is run, so the city must already be resolved once the activity has started.
		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals("南昌", app.getCityName());
	}

	@Test
	public void noFixLeavesTheCityAlone() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// With no last known location set, the city name stays the empty string.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("", app.getCityName());
	}

	@Test
	public void getUserInfoReturnsTheLogin() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The login is placed on the application before GetUserInfoActivity is created; the
		// activity must set RESULT_OK with these four values as extras during setup.
		app.setUserName("13710001000");
		app.setNikeName("游客");
		app.setPassword("1");
		app.setUserId("1");

		Activity activity = Robolectric.buildActivity(GetUserInfoActivity.class).setup().get();

		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13710001000", result.getStringExtra("userName"));
		assertEquals("游客", result.getStringExtra("nikeName"));
		assertEquals("1", result.getStringExtra("password"));
		assertEquals("1", result.getStringExtra("userId"));
	}

	@Test
	public void everyScreenOpens() {
		// Each listed screen must get through the whole lifecycle without throwing.
		Class<?>[] screens = { ShowImageFullscreen.class, Twodimensional.class, LoginActivity.class,
				RegistersActivity.class, ForgetPasswords.class, UserUpdatepwd.class, UserInfoUpdate.class,
				PigBaseInfoUpdate.class, PublishPigPrice.class, SearchPigPrice.class, CitySelectList.class,
				BlcActivity.class, XmrgoActivity.class, PigDiagnosisActivity.class, BmzActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			ActivityController<? extends Activity> controller = Robolectric
					.buildActivity((Class<? extends Activity>) screen).setup();
			// The class name is the assertion message, so a failure names the screen.
			assertNotNull(screen.getName(), controller.get().getWindow().getDecorView());
			// Each controller is torn down before the next screen is built, so nothing it started
			// carries over.
			controller.pause().stop().destroy();
		}
	}

	/** The Geocoder that the location stand-in asks; Robolectric keeps its answers per instance. */
	static Geocoder geocoderOf(MyApplication app) throws Exception {
		// getDeclaredField sees only fields declared on the runtime class itself, so renaming
		// either field or moving it to a superclass throws NoSuchFieldException here.
		Object client = field(app.locationService, "client");
		return (Geocoder) field(client, "mGeocoder");
	}

	/**
	 * Reads a private field by name from the owner's exact runtime class.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
