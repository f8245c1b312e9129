package com.umeng.socialize;

import android.app.ProgressDialog;

/**
 * Stand-in for the Umeng share SDK's global settings: only the progress dialog the app sets.
 */
public class Config {

	public static ProgressDialog dialog;
}
