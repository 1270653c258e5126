package com.zenronia.bny.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts another screen of the app.
 */
public class ActivityJumpUtil {

	public static void jumpToTargetUI(Context ctx, Class<?> target) {
		jumpToTargetUI(ctx, target, null);
	}

	/**
	 * extras, when not null, are put on the intent.
	 */
	public static void jumpToTargetUI(Context ctx, Class<?> target, Bundle extras) {
		Intent intent = new Intent(ctx, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		ctx.startActivity(intent);
	}
}
