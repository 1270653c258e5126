package com.zenronia.bny.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file. Puts are staged on a single editor until commit().
 */
public class SharedPreferencesUtil {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPreferencesUtil(Context ctx, String prefName) {
		sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * The stored string, or "" when the key is absent.
	 */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		editor().putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor().putBoolean(key, value);
	}

	public boolean commit() {
		if (editor == null) {
			return true;
		}
		boolean ok = editor.commit();
		editor = null;
		return ok;
	}

	private SharedPreferences.Editor editor() {
		if (editor == null) {
			editor = sp.edit();
		}
		return editor;
	}
}
