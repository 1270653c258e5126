package com.zenronia.bny;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Waits for the app's worker threads and the farm server stand-in: runs the main looper until a
 * condition holds.
 */
public class TestSupport {

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not met in 20 s");
	}

	/** A phone number that no earlier run has registered on the server stand-in. */
	public static String newPhone() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}
}
