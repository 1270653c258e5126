package com.zenronia.bny.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.zenronia.bny.R;
import com.zenronia.bny.TestSupport;
import com.zenronia.bny.util.UpdateManager;
import com.zenronia.bny.view.BlcActivity;
import com.zenronia.bny.view.BmzActivity;
import com.zenronia.bny.view.LoginActivity;
import com.zenronia.bny.view.MainActivity;
import com.zenronia.bny.view.PigDiagnosisActivity;
import com.zenronia.bny.view.XmrgoActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest {

	@Test
	public void myPigFarmAsksToLogInFirst() {
		MainActivity main = appsTab(false);
		main.findViewById(R.id.ll_my_pig_farm).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myPigFarmWithoutTheFarmAppDownloadsAndInstallsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity main = appsTab(true);
		main.findViewById(R.id.ll_my_pig_farm).performClick();
		assertEquals("请您先安装邦养猪app!", ShadowToast.getTextOfLatestToast());

		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		assertEquals(main.getString(R.string.upload_byz_app),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		File apk = new File((String) staticField(UpdateManager.class, "saveFileName"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/byz.apk")), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void myPigFarmOpensTheInstalledFarmApp() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo farmApp = new PackageInfo();
		farmApp.packageName = "com.zenronia.byz";
		shadowOf(pm).installPackage(farmApp);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.zenronia.byz";
		launcher.activityInfo.name = "com.zenronia.byz.activity.SplashActivity";
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.zenronia.byz"), launcher);

		MainActivity main = appsTab(true);
		main.findViewById(R.id.ll_my_pig_farm).performClick();

		Intent farm = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName("com.zenronia.byz", "com.zenronia.byz.activity.MainActivity"),
				farm.getComponent());
		assertEquals("byz.action.INIT", farm.getAction());
		assertTrue(farm.getBooleanExtra("is_from_bny", false));
		assertEquals("1", farm.getStringExtra("islogin"));
	}

	@Test
	public void otherRowsOpenTheirScreensOrTheDownloadPage() {
		MainActivity main = appsTab(true);
		int[] rows = { R.id.ll_bsc, R.id.ll_my_investment, R.id.ll_zbzd, R.id.ll_bmz };
		Class<?>[] screens = { XmrgoActivity.class, BlcActivity.class, PigDiagnosisActivity.class, BmzActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		for (int row : new int[] { R.id.ll_my_business, R.id.ll_my_distribution }) {
			main.findViewById(row).performClick();
			Intent page = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("http://203.0.113.10/soft/app/", page.getDataString());
		}
		main.findViewById(R.id.ll_zjbx).performClick();
		assertEquals("只在四川乐山县实施", ShadowToast.getTextOfLatestToast());
	}

	/** MainActivity on the apps tab, with the saved login state. */
	private static MainActivity appsTab(boolean loggedIn) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_pref_name", Context.MODE_PRIVATE).edit()
				.putBoolean("is_login", loggedIn).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_3).performClick();
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	private static Object staticField(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
