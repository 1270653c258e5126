/*
 * Runs UpdateManager inside a Robolectric MainActivity against the server in four cases: a manual
 * check when the app is current, an older installed version that is offered the update and then
 * downloads and installs it, a check the server refuses, and a check without a network. The checks
 * answer on other threads, so each test polls with waitUntil for a toast, a dialog or a started
 * activity. checkRunning tells when every thread running UpdateManager's nested classes has ended,
 * so a check begun by the activity itself cannot answer after the assertions.
 */
package com.zenronia.bny.util;

import static com.zenronia.bny.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ProgressBar;

import com.zenronia.bny.R;
import com.zenronia.bny.view.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The version check at start and by hand, the update dialog, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Test
	public void automaticCheckIsSilentWhenCurrentManualCheckSaysSo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		new UpdateManager(main, false).checkSoftwareUpdate();
		waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> !checkRunning()); // the automatic check from onCreate has answered too
		// Exactly one toast means the other check, which also found the app current, added none.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the manual check's progress dialog
	}

	@Test
	public void olderAppIsOfferedTheServerVersionAndInstallsTheDownload() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric's mutable PackageInfo for the app's own package; versionCode 0 makes the app
		// older than the version the server offers.
		PackageInfo installed = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
		installed.versionName = "0.9";
		installed.versionCode = 0;
		// The install file is checked below to lie in the external storage directory, so storage
		// is marked as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new UpdateManager(main, false).checkSoftwareUpdate();
		// While the check runs, the latest dialog is its ProgressDialog; once it is something
		// else, the answer dialog is showing.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.update_tip), shadowOf(notice).getTitle().toString());
		assertTrue(shadowOf(notice).getMessage().toString().startsWith("当前版本:0.9\n最新版本:1.0\n"));

		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper by the click, so the download dialog exists
		// before it is read.
		shadowOf(main.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.check_update), shadowOf(download).getTitle().toString());
		assertTrue(download.findViewById(R.id.progress) instanceof ProgressBar);
		// An install intent is started only after the download, so its appearance marks the end of
		// the transfer.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// UpdateManager keeps the storage path of the test that loaded it; Robolectric names it the same way
		assertEquals(Environment.getExternalStorageDirectory().getName(), apk.getParentFile().getName());
		// Byte-for-byte comparison with the apk in stubs/server; the path is relative, so the test
		// must run from the repository root.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/bny.apk")), Files.readAllBytes(apk.toPath()));
		assertFalse(download.isShowing());
	}

	@Test
	public void refusedManualCheckShowsWhyAndHidesItsProgress() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the other check first, so its toast cannot be taken for this check's answer.
		waitUntil(() -> !checkRunning()); // the automatic check from onCreate
		// getVerCode's answer when the package is not found
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = -1;
		new UpdateManager(main, false).checkSoftwareUpdate();
		// Read at once, before the answer can arrive, so this is the check's progress dialog.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());

		waitUntil(() -> "版本号错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void offlineCheckOffersTheNetworkSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		new UpdateManager(main, true).checkSoftwareUpdate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.sure), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();

		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.settings.WirelessSettings", settings.getComponent().getClassName());
	}

	/** True while a version check thread of UpdateManager is still running. */
	static boolean checkRunning() {
		// Scans the stack of every live thread for a frame whose class name starts with
		// UpdateManager plus "$", meaning a nested or anonymous class of it; a frame of
		// UpdateManager itself does not count.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(UpdateManager.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}
}
