/*
 * Reads and writes product introduction text and its version number through PrefsHelper, keeping
 * one int and one string per product, for the two products keyed ldz and lhq, in a single
 * preference file.
 */
package com.bralalio.util;

import android.content.Context;

import com.bralalio.http.PrefsHelper;

/**
 * 产品介绍数据保存类
 * 
 */
public class ProductInfoPrefs {

	/**
	 * All keys below live in this one preference file, apart from other stored settings.
	 */
	private static final String PREF_NAME = "ProductInfo";

	/**
	 * Each product has a version key and a text key; setting one does not change the other, so
	 * callers must write both to keep them matched.
	 */
	private static final String LDZ_VERSION_KEY = "ldzIntroduceVersion";
	private static final String LDZ_INTRODUCE_KEY = "ldzIntroduce";

	private static final String LHQ_VERSION_KEY = "lhqIntroduceVersion";
	private static final String LHQ_INTRODUCE_KEY = "lhqIntroduce";

	public static void setLdzIntroduceVersion(Context context, int introduceVersion) {
		PrefsHelper.putInt(context, PREF_NAME, LDZ_VERSION_KEY, introduceVersion);

	}

	/**
	 * When nothing has been stored, the result is whatever default PrefsHelper.getInt returns.
	 */
	public static int getLdzIntroduceVersion(Context context) {
		return PrefsHelper.getInt(context, PREF_NAME, LDZ_VERSION_KEY);
	}

	public static void setLdzIntroduce(Context context, String introduce) {
		PrefsHelper.putString(context, PREF_NAME, LDZ_INTRODUCE_KEY, introduce);
	}

	public static String getLdzIntroduce(Context context) {
		return PrefsHelper.getString(context, PREF_NAME, LDZ_INTRODUCE_KEY);
	}

	public static void setLhqIntroduceVersion(Context context, int introduceVersion) {
		PrefsHelper.putInt(context, PREF_NAME, LHQ_VERSION_KEY, introduceVersion);

	}

	/**
	 * Read independently of the text, so a stored version says nothing by itself about whether
	 * introduction text is present.
	 */
	public static int getLhqIntroduceVersion(Context context) {
		return PrefsHelper.getInt(context, PREF_NAME, LHQ_VERSION_KEY);
	}

	public static void setLhqIntroduce(Context context, String introduce) {
		PrefsHelper.putString(context, PREF_NAME, LHQ_INTRODUCE_KEY, introduce);
	}

	public static String getLhqIntroduce(Context context) {
		return PrefsHelper.getString(context, PREF_NAME, LHQ_INTRODUCE_KEY);
	}
}
