/*
 * Tests the profile screen UserInfoUpdate and the single-field editor PigBaseInfoUpdate, whose
 * flag extra selects the field being edited. Fresh accounts come from AccountTest.newUser and
 * login, and edits go through save. Results are read back from the server by reopening the
 * profile, logging in again or querying PigFarm. The tests overwrite the static CommonConfigs user
 * and farm keys. restoreUser resets them after every test, so the next test starts from user 1 and
 * the seed farm.
 */
package com.zenronia.bny.view;

import static com.zenronia.bny.view.AccountTest.login;
import static com.zenronia.bny.view.AccountTest.newUser;
import static com.zenronia.bny.view.AccountTest.submit;
import static com.zenronia.bny.view.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenronia.bny.R;
import com.zenronia.bny.TestSupport;
import com.zenronia.bny.dialog.TakePicDialog;
import com.zenronia.bny.model.PigFarm;
import com.zenronia.bny.util.CommonConfigs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile screen and its one-field editor against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Primary key of the seeded farm, expected to be named "游客示范猪场" with farmer "张三".
	 */
	static final String SEED_FARM = "1284AA1000000000WX6P";

	@After
	public void restoreUser() {
		// Runs after every test, because the tests overwrite these static fields.
		CommonConfigs.USER_ID = "1";
		CommonConfigs.PK_PIG_FARM = SEED_FARM;
	}

	@Test
	public void profileShowsTheFarmAndTakesAnEditedRow() throws Exception {
		CommonConfigs.PK_PIG_FARM = SEED_FARM;
		CommonConfigs.NIKE_NAME = "老张";
		CommonConfigs.USER_NAME = "13700000001";
		final UserInfoUpdate profile = Robolectric.buildActivity(UserInfoUpdate.class).setup().get();
		assertEquals("老张", text(profile, R.id.tv_nikename_value));
		assertEquals("13700000001", text(profile, R.id.tv_phone_value));
		// The farm fields arrive asynchronously; the wait ends once the farmer text is non-empty.
		TestSupport.waitUntil(() -> text(profile, R.id.tv_farmer_value).length() > 0);
		assertEquals("游客示范猪场", text(profile, R.id.tv_pigfarm_value));
		assertEquals("张三", text(profile, R.id.tv_farmer_value));

		profile.findViewById(R.id.rl_farmer).performClick();

		Intent edit = shadowOf(profile).getNextStartedActivity();
		assertEquals(PigBaseInfoUpdate.class.getName(), edit.getComponent().getClassName());
		// Flag 2 selects the farmer editor, and the current value travels under the "farmer" key.
		assertEquals(2, edit.getIntExtra("flag", 0));
		assertEquals("张三", edit.getStringExtra("farmer"));
		// The returned updateContent replaces the shown value directly, without reloading from the
		// server.
		shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("updateContent", "李四"));
		assertEquals("李四", text(profile, R.id.tv_farmer_value));
	}

	@Test
	public void cameraPictureBecomesTheServedIcon() throws Exception {
		// A new user is created so the uploaded icon is stored under its own id.
		CommonConfigs.USER_ID = newUser(TestSupport.newPhone(), "pw1").getString("user_id");
		// External storage is reported as mounted before the screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserInfoUpdate profile = Robolectric.buildActivity(UserInfoUpdate.class).setup().get();
		profile.findViewById(R.id.rl_icon).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TakePicDialog);

		dialog.findViewById(R.id.tv_take_pic).performClick();

		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		// The camera result carries a small bitmap under "data", the extra used by the standard
		// image-capture intent for its thumbnail.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, photo);
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The icon is fetched by user id; its first two bytes, 0xFF 0xD8, are the JPEG
		// start-of-image marker, so the bitmap was stored as a JPEG.
		HttpURLConnection conn = (HttpURLConnection) new URL(
				"http://www.farm-service.example/Bny/ShowPic?pic=" + CommonConfigs.USER_ID).openConnection();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
	}

	@Test
	public void aNewAccountLoggedInFromTheMeTabEditsItsOwnFarm() throws Exception {
		CommonConfigs.PK_PIG_FARM = SEED_FARM;
		String phone = TestSupport.newPhone();
		JSONObject account = newUser(phone, "pw1");
		// The login screen is started with flag 1, and the login helper signs in the new phone and
		// password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("flag", 1))
				.setup().get();
		login(login, phone, "pw1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_4).performClick();
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(R.id.rl_user_info).performClick();
		// The me tab starts the profile for a result; that same intent is reused to build the
		// profile here and again later.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		UserInfoUpdate profile = Robolectric.buildActivity(UserInfoUpdate.class, open).setup().get();
		profile.findViewById(R.id.rl_pigfarm).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		// The nanoTime suffix makes the name unique, so the wait cannot match a name stored by an
		// earlier run.
		final String name = "钱家猪场" + System.nanoTime();

		save(Robolectric.buildActivity(PigBaseInfoUpdate.class, edit).setup().get(), name);

		final UserInfoUpdate reopened = Robolectric.buildActivity(UserInfoUpdate.class, open).setup().get();
		TestSupport.waitUntil(() -> name.equals(text(reopened, R.id.tv_pigfarm_value)));
		// The edit must land on the new account's own farm, while the seed farm keeps its name.
		assertEquals(name, farm(account.getString("pk_pigfarm")).getString("pigfarm"));
		assertEquals("游客示范猪场", farm(SEED_FARM).getString("pigfarm"));
	}

	@Test
	public void editedFarmerAndIntroductionAreKeptByTheServer() throws Exception {
		JSONObject account = newUser(TestSupport.newPhone(), "pw1");
		CommonConfigs.USER_ID = account.getString("user_id");
		CommonConfigs.PK_PIG_FARM = account.getString("pk_pigfarm");
		final String farmer = "场长" + System.nanoTime();
		final String introduce = "简介" + System.nanoTime();
		// Flag 3 edits the introduction, and the editor is prefilled with the old value.
		PigBaseInfoUpdate edit = editor(3, "introduce", "旧简介");
		assertEquals("旧简介", text(edit, R.id.et_content));

		save(edit, introduce);
		// Both fields are saved before the profile is reopened, so one load must show both.
		save(editor(2, "farmer", "旧场长"), farmer);

		// After saving, the editor finishes with RESULT_OK and returns the new text under
		// updateContent.
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(introduce, shadowOf(edit).getResultIntent().getStringExtra("updateContent"));
		final UserInfoUpdate profile = Robolectric.buildActivity(UserInfoUpdate.class).setup().get();
		TestSupport.waitUntil(() -> introduce.equals(text(profile, R.id.tv_introduce_value))
				&& farmer.equals(text(profile, R.id.tv_farmer_value)));
	}

	@Test
	public void editedNicknameGoesToTheUser() throws Exception {
		String phone = TestSupport.newPhone();
		CommonConfigs.USER_ID = newUser(phone, "pw1").getString("user_id");
		// The modulo keeps the suffix to at most five digits.
		String nikename = "昵称" + System.nanoTime() % 100000;

		save(editor(5, "nikename", "旧名"), nikename);

		// Element 1 of the login answer holds the user's fields.
		assertEquals(nikename, login(phone, "pw1").getJSONObject(1).getString("nikename"));
	}

	@Test
	public void editorRefusesABadPhoneAndEmptyContent() throws Exception {
		// Flag 4 edits the phone number; a ten-digit number is refused with the toast given below.
		PigBaseInfoUpdate phone = editor(4, "phone", "13710001000");
		save(phone, "1371000100");
		assertEquals("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef!", ShadowToast.getTextOfLatestToast());

		PigBaseInfoUpdate farmer = editor(2, "farmer", "张三");
		// The delete icon clears the field; saving empty content is refused with the toast given
		// below.
		farmer.findViewById(R.id.iv_delete).performClick();
		assertEquals("", text(farmer, R.id.et_content));
		farmer.findViewById(R.id.tv_save).performClick();
		assertEquals("\u4fdd\u5b58\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!", ShadowToast.getTextOfLatestToast());

		// Neither refusal may show a dialog or close its editor.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(phone.isFinishing() || farmer.isFinishing());
	}

	private static PigBaseInfoUpdate editor(int flag, String key, String value) {
		// The extra key carrying the current value depends on the field that the flag selects.
		Intent intent = new Intent().putExtra("flag", flag).putExtra(key, value);
		return Robolectric.buildActivity(PigBaseInfoUpdate.class, intent).setup().get();
	}

	private static JSONObject farm(String pk) throws Exception {
		// Element 1 of the search result array holds the farm object.
		return new JSONArray(new PigFarm().search(pk).optString("result")).getJSONObject(1);
	}

	private static void save(PigBaseInfoUpdate edit, String content) throws Exception {
		// AccountTest.submit enters the content into et_content and clicks tv_save.
		submit(edit, edit.findViewById(R.id.tv_save), new int[] { R.id.et_content }, content);
	}
}
