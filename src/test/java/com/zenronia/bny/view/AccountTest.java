/*
 * Drives the account screens in Robolectric against the server: login with a generated code,
 * visitor login, register, forgotten password and password change, plus the hour in request
 * stamps. Each form test types values through submit, which clicks and then waits while the
 * screen's progress dialog shows. The outcome is then read from the latest toast, the
 * user_pref_name shared preferences, MyApplication and the activities started. Fresh accounts are
 * made through the User model with newUser and a number from TestSupport.newPhone. The seeded
 * account 13710001000 with user id 1 serves where an existing one is needed.
 */
package com.zenronia.bny.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.TestSupport;
import com.zenronia.bny.bean.RequestHeader;
import com.zenronia.bny.bean.UserBean;
import com.zenronia.bny.model.User;
import com.zenronia.bny.util.CommonConfigs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, forgot and change password against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Field ids in the order in which submit fills them from its values.
	 */
	static final int[] LOGIN = { R.id.editText_userName, R.id.editText_userPassword, R.id.editText_validate };
	static final int[] REGISTER = { R.id.editText_userNames, R.id.editText_phone, R.id.editText_password,
			R.id.editText_passwords };
	static final int[] PASSWORDS = { R.id.et_original_password, R.id.et_new_password, R.id.et_new_password_again };

	@Test
	public void loginWithCodeSavesTheUserAndOpensMain() throws Exception {
		String phone = TestSupport.newPhone();
		JSONObject account = newUser(phone, "pw1");
		// With the extra flag set to 1, a successful login starts MainActivity; the visitor test
		// shows that without it nothing is started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("flag", 1))
				.setup().get();

		login(login, phone, "pw1");

		String code = text(login, R.id.editText_validate);
		// The generated code is both put in the field and sent as the text of the first
		// notification.
		assertTrue(code, code.matches("\\d{4}"));
		Notification sent = shadowOf((NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(code, sent.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences sp = prefs();
		assertTrue(sp.getBoolean("is_login", false));
		assertEquals(account.getString("user_id"), sp.getString("user_id_key", null));
		assertEquals(phone, sp.getString("user_name_key", null));
		assertEquals(account.getString("nikename"), sp.getString("nike_name_key", null));
		assertEquals(phone, ((MyApplication) login.getApplication()).getUserName());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// the password is kept for the session, and saved only when 记住密码 is ticked
		assertEquals("pw1", ((MyApplication) login.getApplication()).getPassword());
		// Empty, because the 记住密码 box starts unticked.
		assertEquals("", sp.getString("password_key", ""));
		// MainActivity is set up first; GetUserInfoActivity then hands the session password back
		// in its result intent.
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity info = Robolectric.buildActivity(GetUserInfoActivity.class).setup().get();
		assertEquals("pw1", shadowOf(info).getResultIntent().getStringExtra("password"));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Clicking the row ticks 记住密码, so this login also saves the password.
		again.findViewById(R.id.my_checkbox_linearLayout).performClick();
		login(again, phone, "pw1");
		assertEquals("pw1", prefs().getString("password_key", null));
	}

	@Test
	public void requestsAreStampedOnTheTwentyFourHourClock() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now 15 o'clock
		int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(new SimpleTimeZone((offset > 14 ? offset - 24 : offset) * 3600000, "afternoon"));
		try {
			// Characters 8 and 9 are read as the hour after an eight-digit date; a twelve-hour
			// clock would show 03 here.
			assertEquals("15", new RequestHeader().reqTime.substring(8, 10));
		} finally {
			// The default zone is JVM-wide, so it is restored even when the assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void loginRefusesBadFormsAndAWrongPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A valid code is fetched first, so each row fails only on the field it changes.
		login.findViewById(R.id.btn_validate).performClick();
		String code = text(login, R.id.editText_validate);
		// Rows are user name, password, code and expected toast; the ten-digit number fails the
		// phone format, and "x" plus the code fails the code match.
		String[][] cases = { { "", "1", code, "登录名不能为空" }, { "1371000100", "1", code, "手机号码格式不对" },
				{ "13710001000", "", code, "登录密码不能为空" }, { "13710001000", "1", "", "验证码不能为空" },
				{ "13710001000", "1", "x" + code, "验证码错误" } };
		for (String[] c : cases) {
			submit(login, login.findViewById(R.id.btn_login), LOGIN, c);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No dialog means none of the refused forms reached the server.
		assertNull(ShadowDialog.getLatestDialog());

		// Passes every local check, so the server refuses the seeded account's wrong password.
		login(login, "13710001000", "wrong");

		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("is_login", false));
		assertFalse(login.isFinishing());
	}

	@Test
	public void visitorLoginWithoutFlagOnlyCloses() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No fields are typed; the visitor login stores the seeded account, user id 1 at
		// 13710001000.
		submit(login, login.findViewById(R.id.btn_visitor), new int[0]);

		assertEquals("13710001000", prefs().getString("user_name_key", null));
		assertEquals("1", prefs().getString("user_id_key", null));
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// the icon url is kept under the key that the main screen reads back
		String icon = "http://www.farm-service.example/Bny/ShowPic?pic=1";
		assertEquals(icon, prefs().getString("user_icon_url_key", null));
		Robolectric.buildActivity(MainActivity.class).setup();
		// Setting up MainActivity copies the stored url into CommonConfigs.USER_ICON_URL.
		assertEquals(icon, CommonConfigs.USER_ICON_URL);
	}

	@Test
	public void registerReturnsTheAccountToLoginWhichThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		byText(login, "注册").performClick();
		// The test plays both sides: it builds RegistersActivity from the intent started for
		// result, then hands its result back through receiveResult.
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegistersActivity.class.getName(), started.intent.getComponent().getClassName());
		RegistersActivity register = Robolectric.buildActivity(RegistersActivity.class, started.intent).setup().get();
		String phone = TestSupport.newPhone();

		submit(register, byText(register, "注册"), REGISTER, "小李", phone, "ab12", "ab12");

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals(phone, text(login, R.id.editText_userName));
		assertEquals("ab12", text(login, R.id.editText_userPassword));
		login(login, phone, "ab12");
		assertEquals(phone, prefs().getString("user_name_key", null));
	}

	@Test
	public void registerRefusesBadFormsAndATakenNumber() throws Exception {
		RegistersActivity register = Robolectric.buildActivity(RegistersActivity.class).setup().get();
		String badPassword = "密码格式不正确,密码只包括数字、字母以及常用符号!";
		// Rows are nickname, phone, password, confirmation and expected toast; a single space
		// counts as an empty nickname, and a space or Chinese characters in the password are
		// refused. The last number is already registered on the server.
		String[][] cases = { { " ", "13900000000", "ab12", "ab12", "昵称不能为空!" },
				{ "小李", "2390000000", "ab12", "ab12", "手机号码格式不对" },
				{ "小李", "13900000000", "ab 12", "ab 12", badPassword },
				{ "小李", "13900000000", "密码12", "密码12", badPassword },
				{ "小李", "13900000000", "ab12", "ab13", "密码和确认密码不一致!" },
				{ "小李", "13710001000", "ab12", "ab12", "该手机号已注册" } };
		for (String[] c : cases) {
			// Checked before each row, so none of the first five rows showed a progress dialog.
			assertNull(ShadowDialog.getLatestDialog());
			submit(register, byText(register, "注册"), REGISTER, c);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgotPasswordAnswersMalformedUnknownAndRegisteredNumbers() throws Exception {
		String phone = TestSupport.newPhone();
		newUser(phone, "pw1");
		ForgetPasswords forget = Robolectric.buildActivity(ForgetPasswords.class).setup().get();
		String[][] cases = { { "1371000100", "手机号码格式不对" }, { TestSupport.newPhone(), "该手机号未注册" },
				{ phone, "新密码已通过短信发送" } };
		for (String[] c : cases) {
			submit(forget, forget.findViewById(R.id.btn_validate), new int[] { R.id.editText_phone }, c);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// Reference comparison picks the first row: only the malformed number is refused
			// before any request starts.
			assertEquals(c == cases[0], ShadowDialog.getLatestDialog() == null);
		}
	}

	@Test
	public void changePasswordReplacesTheOldOne() throws Exception {
		String phone = TestSupport.newPhone();
		// UserUpdatepwd sends the user id held in CommonConfigs.USER_ID, so it is set before the
		// screen is built.
		CommonConfigs.USER_ID = newUser(phone, "old1").getString("user_id");
		UserUpdatepwd screen = Robolectric.buildActivity(UserUpdatepwd.class).setup().get();

		submit(screen, screen.findViewById(R.id.rightIV), PASSWORDS, "old1", "new2", "new2");

		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// rspCode 0000 from a direct server login proves that the new password took effect.
		assertEquals("0000", login(phone, "new2").getJSONObject(0).getString("rspCode"));
		assertEquals("密码错误", login(phone, "old1").getJSONObject(0).getString("rspDesc"));
	}

	@Test
	public void changePasswordRefusesBadFormsAndAWrongOldPassword() throws Exception {
		// The seeded account's id; only the last row reaches the server, which answers 原密码错误.
		CommonConfigs.USER_ID = "1";
		UserUpdatepwd screen = Robolectric.buildActivity(UserUpdatepwd.class).setup().get();
		String[][] cases = { { "", "b2", "b2", "原始密码不能为空!" }, { "a1", "", "", "新密码不能为空!" },
				{ "a1", "b2", "", "确认密码不能为空!" }, { "a1", "b2", "b3", "新密码和确认密码不一致!" },
				{ "a1", "a1", "a1", "新密码和原始密码不能一样!" }, { "wrong", "b2", "b2", "原密码错误" } };
		for (String[] c : cases) {
			assertNull(ShadowDialog.getLatestDialog());
			submit(screen, screen.findViewById(R.id.rightIV), PASSWORDS, c);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	/** Registers a new account on the server and returns the user fields of its login answer. */
	static JSONObject newUser(String phone, String password) throws Exception {
		// The nickname ends with the number's last four digits, taking an eleven-digit phone.
		UserBean bean = new UserBean();
		bean.setNikeName("测试" + phone.substring(7));
		bean.setUserName(phone);
		bean.setUserPass(password);
		new User().registersByUser(bean);
		// Element 1 of the login answer is the user object with user_id and nikename.
		return login(phone, password).getJSONObject(1);
	}

	/** The server's login answer, [head, user]. */
	static JSONArray login(String phone, String password) throws Exception {
		UserBean bean = new UserBean();
		bean.setUserName(phone);
		bean.setUserPass(password);
		// The reply's result field holds the answer array as JSON text.
		return new JSONArray(new User().loginByUser(bean).optString("result"));
	}

	/** Gets a code, then logs in through the screen. */
	static void login(LoginActivity login, String phone, String password) throws Exception {
		// The click fills the code field, which submit then reads back as the third value.
		login.findViewById(R.id.btn_validate).performClick();
		submit(login, login.findViewById(R.id.btn_login), LOGIN, phone, password, text(login, R.id.editText_validate));
	}

	/** Types values into the fields ids, taps button and, when that started a request, waits for its reply. */
	static void submit(Activity activity, View button, int[] ids, String... values) throws Exception {
		// ids and values are paired by index, so values needs at least ids.length entries.
		for (int i = 0; i < ids.length; i++) {
			((TextView) activity.findViewById(ids[i])).setText(values[i]);
		}
		button.performClick();
		// The latest dialog may be one already closed by an earlier submission, so the test waits
		// only while it is still showing.
		final Dialog progress = ShadowDialog.getLatestDialog();
		if (progress != null && progress.isShowing()) {
			TestSupport.waitUntil(() -> !progress.isShowing());
		}
	}

	/** The clickable view showing text, for layout rows that have an onClick but no id. */
	static View byText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects views whose text contains the given text, ignoring case, and returns the first
		// clickable one; when none is clickable it fails with an AssertionError naming the text.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view.isClickable()) {
				return view;
			}
		}
		throw new AssertionError("nothing clickable shows " + text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static SharedPreferences prefs() {
		// The preferences file in which the assertions above find is_login and the user keys.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_pref_name", Context.MODE_PRIVATE);
	}
}
