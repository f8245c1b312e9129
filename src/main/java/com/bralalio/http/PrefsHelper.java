/*
 * Static helpers that read or write one value in a named private preferences file. Writes commit
 * synchronously.
 */
package com.bralalio.http;

import android.content.Context;

/**
 * 按文件名读写SharedPreferences
 */
public class PrefsHelper {

	public static void putInt(Context context, String name, String key, int value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String name, String key) {
		// A missing key reads as 0, so a stored 0 cannot be told apart from an unset key.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void putString(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String name, String key) {
		// A missing key reads as null.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}
}
