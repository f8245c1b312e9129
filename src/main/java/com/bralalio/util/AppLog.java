package com.bralalio.util;

import android.util.Log;

public class AppLog {
	
	/**
	 * Private and never reassigned here, so all four methods always log under the tag "bralalio".
	 */
	private static boolean ENABLED = true;
	
	public static void debug(String msg) {
		if (ENABLED)
			Log.d("bralalio", msg);
	}
	
	public static void info(String msg) {
		if (ENABLED)
			Log.i("bralalio", msg);
	}
	
	public static void error(String msg) {
		if (ENABLED)
			Log.e("bralalio", msg);
	}
	
	public static void warning(String msg) {
		if (ENABLED)
			Log.w("bralalio", msg);
	}
	
}
