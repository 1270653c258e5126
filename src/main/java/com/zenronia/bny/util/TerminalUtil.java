package com.zenronia.bny.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device and SIM information.
 */
public class TerminalUtil {

	/**
	 * The device id, or "" when there is none or the system refuses it.
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * True when the SIM card is ready.
	 */
	public static boolean isCanUseSim(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
