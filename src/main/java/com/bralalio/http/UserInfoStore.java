/*
 * Keeps version, login, account, gesture and user-state values in one private preferences file,
 * each behind a typed getter and setter. Every write commits synchronously. Missing strings read
 * as null and missing booleans as false, except showGesturePath, which defaults to true.
 * clearUserInfo wipes the whole file and then writes the two version values back.
 */
package com.bralalio.http;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息
 */
public class UserInfoStore {

	private static final String NAME = "userinfo";

	/**
	 * Every accessor reopens the file by the same name, so all of them share one store.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key) {
		return sp(context).getString(key, null);
	}

	private static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	private static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	// 版本
	public static String getAppVersion(Context context) { return getString(context, "appVersion"); }
	public static void setAppVersion(Context context, String version) { putString(context, "appVersion", version); }
	public static boolean isIgnoreAppVersion(Context context) { return getBoolean(context, "ignoreAppVersion"); }
	public static void setIgnoreAppVersion(Context context, boolean ignore) { putBoolean(context, "ignoreAppVersion", ignore); }

	// 登录状态与账户
	public static boolean isLoggedIn(Context context) { return getBoolean(context, "loggedIn"); }
	public static void setLoggedIn(Context context, boolean loggedIn) { putBoolean(context, "loggedIn", loggedIn); }
	public static String getUsername(Context context) { return getString(context, "username"); }
	public static void setUsername(Context context, String username) { putString(context, "username", username); }
	public static String getPhoneNumber(Context context) { return getString(context, "phoneNumber"); }
	public static void setPhoneNumber(Context context, String phone) { putString(context, "phoneNumber", phone); }
	public static void setPassword(Context context, String password) { putString(context, "password", password); }
	/**
	 * This is the id MyTicketFragment sends as m_id. It reads null until it is set, and again
	 * after clearUserInfo.
	 */
	public static String getUserId(Context context) { return getString(context, "userId"); }
	public static void setUserId(Context context, String userId) { putString(context, "userId", userId); }

	// 手势密码
	public static boolean isGesturePasswordSet(Context context) { return getBoolean(context, "gesturePasswordSet"); }
	public static void setGesturePasswordSet(Context context, boolean set) { putBoolean(context, "gesturePasswordSet", set); }
	public static String getGesturePassword(Context context) { return getString(context, "gesturePassword"); }
	public static void setGesturePassword(Context context, String password) { putString(context, "gesturePassword", password); }
	/**
	 * Reads directly rather than through getBoolean, so that an unset flag means the path is
	 * shown.
	 */
	public static boolean isShowGesturePath(Context context) { return sp(context).getBoolean("showGesturePath", true); }
	public static void setShowGesturePath(Context context, boolean show) { putBoolean(context, "showGesturePath", show); }

	// 用户状态
	public static boolean isTradePasswordSet(Context context) { return getBoolean(context, "tradePasswordSet"); }
	public static void setTradePasswordSet(Context context, boolean set) { putBoolean(context, "tradePasswordSet", set); }
	public static boolean isVip(Context context) { return getBoolean(context, "vip"); }
	public static void setVipState(Context context, boolean vip) { putBoolean(context, "vip", vip); }
	public static boolean isRealName(Context context) { return getBoolean(context, "realName"); }
	public static void setRealName(Context context, boolean realName) { putBoolean(context, "realName", realName); }

	/**
	 * 退出登录：清除用户信息，只保留版本信息
	 */
	public static void clearUserInfo(Context context) {
		// Both version values are read before the clear because the clear removes them too.
		// Without this step the ignore-version choice would be lost on logout.
		String version = getAppVersion(context);
		boolean ignore = isIgnoreAppVersion(context);
		// Example: afterwards isLoggedIn reads false, getUserId reads null and isShowGesturePath
		// reads true, because each falls back to its default.
		sp(context).edit().clear().commit();
		setAppVersion(context, version);
		setIgnoreAppVersion(context, ignore);
	}
}
