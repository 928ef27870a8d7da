package com.velvalia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in the app's preference file "velvalia" (e.g. "show_loading").
 */
public class PreferencesUtils {

	private static final String NAME = "velvalia";

	public static void setPreference(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getPreference(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
}
