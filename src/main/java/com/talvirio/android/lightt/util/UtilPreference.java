/*
 * Reads and writes single values in one private SharedPreferences file named by PREFERENCE_NAME.
 * Every call reopens it through getPreferences, and each save commits its one change before
 * returning.
 */
package com.talvirio.android.lightt.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取：缺少的字符串为 null，整数为 -1，布尔值为 false
 */
public class UtilPreference {
	private static final String PREFERENCE_NAME = "lightt";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void saveString(Context context, String key, String value) {
		// commit, unlike apply, blocks until the write is done; its success flag is not looked at
		// here.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getIntValue(Context context, String key) {
		return getPreferences(context).getInt(key, -1);
	}

	public static void saveInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
