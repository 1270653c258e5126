package com.zenronia.bny.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zenronia.bny.R;
import com.zenronia.bny.TestSupport;
import com.zenronia.bny.view.LoginActivity;
import com.zenronia.bny.view.MainActivity;
import com.zenronia.bny.view.Twodimensional;
import com.zenronia.bny.view.UserInfoUpdate;
import com.zenronia.bny.view.UserUpdatepwd;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

	@Test
	public void loggedOutShowsTheLoginRowThatOpensLogin() {
		MainActivity main = meTab(false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_user_info).getVisibility());

		main.findViewById(R.id.rl_login).performClick();

		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag", 0));
	}

	@Test
	public void loggedInShowsTheUserAndItsRowsOpenTheirScreens() {
		MainActivity main = meTab(true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_user_info).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_login).getVisibility());
		assertEquals("老张", ((TextView) main.findViewById(R.id.nikename)).getText().toString());
		assertEquals("13700000077", ((TextView) main.findViewById(R.id.username)).getText().toString());

		main.findViewById(R.id.rl_customer).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ((TextView) main.findViewById(R.id.tv_phone)).getText(), dial.getDataString());

		main.findViewById(R.id.rl_exit_erweima).performClick();
		assertEquals(Twodimensional.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.rl_exit_update).performClick();
		assertEquals(UserUpdatepwd.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.rl_user_info).performClick();
		ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UserInfoUpdate.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(100, profile.requestCode);
	}

	@Test
	public void theVisitorMayNotChangeThePassword() {
		prefs().edit().putString("user_name_key", "13710001000").commit();
		MainActivity main = meTab(true);

		main.findViewById(R.id.rl_exit_update).performClick();

		assertEquals(main.getString(R.string.visitor), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void logoutForgetsTheUserAndOpensLogin() {
		MainActivity main = meTab(true);

		main.findViewById(R.id.rl_exit_user).performClick();

		assertEquals("", prefs().getString("user_id_key", null));
		assertEquals("", prefs().getString("user_name_key", null));
		assertFalse(prefs().getBoolean("is_login", true));
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag", 0));
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateRowSaysTheAppIsCurrent() throws Exception {
		final MainActivity main = meTab(false);

		main.findViewById(R.id.rl_app_update).performClick();

		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getString(R.string.software_is_new).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_pref_name", Context.MODE_PRIVATE);
	}

	/** MainActivity on the me tab, with the saved login state; a user name already saved stays. */
	private static MainActivity meTab(boolean loggedIn) {
		SharedPreferences sp = prefs();
		sp.edit().putBoolean("is_login", loggedIn).putString("nike_name_key", "老张").putString("user_id_key", "77")
				.putString("user_name_key", sp.getString("user_name_key", "13700000077")).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_4).performClick();
		shadowOf(main.getMainLooper()).idle();
		return main;
	}
}
