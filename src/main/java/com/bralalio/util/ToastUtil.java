/*
 * Shows the given text as a short toast; the caller must pass a usable context.
 */
package com.bralalio.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 弹出短提示
	 */
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
