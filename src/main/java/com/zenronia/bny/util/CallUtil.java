/*
 * Places a phone call through an ACTION_CALL intent once the SIM check passes, and silently does
 * nothing for a null or empty number.
 */
package com.zenronia.bny.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtil {

	public static void call(String phone, Context ctx) {
		if (!TerminalUtil.isCanUseSim(ctx)) {
			ToastUtil.showToast(ctx, "请检查sim卡是否就绪");
			return;
		}
		if (phone != null && !phone.equals("")) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone.trim()));
			ctx.startActivity(intent);
		}
		
	}
}
