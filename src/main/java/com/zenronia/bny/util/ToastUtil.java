/*
 * All overloads end in the three-argument one; the other two fix LENGTH_SHORT, and the int version
 * first resolves a string resource through the context.
 */
package com.zenronia.bny.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts.
 */
public class ToastUtil {

	public static void showToast(Context ctx, String text) {
		showToast(ctx, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context ctx, int resId) {
		showToast(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context ctx, String text, int duration) {
		Toast.makeText(ctx, text, duration).show();
	}
}
