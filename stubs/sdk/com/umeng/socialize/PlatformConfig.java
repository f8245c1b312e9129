package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * Stand-in for the Umeng share SDK's platform keys: it keeps the app keys set for each target.
 * WeChat keys serve WeChat and Moments, QQ keys serve QQ and Qzone; SMS needs none.
 */
public class PlatformConfig {

	private static final HashMap<SHARE_MEDIA, String> sKeys = new HashMap<SHARE_MEDIA, String>();

	public static void setWeixin(String appId, String appSecret) {
		sKeys.put(SHARE_MEDIA.WEIXIN, appId);
		sKeys.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
	}

	public static void setQQZone(String appId, String appKey) {
		sKeys.put(SHARE_MEDIA.QQ, appId);
		sKeys.put(SHARE_MEDIA.QZONE, appId);
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		sKeys.put(SHARE_MEDIA.SINA, appKey);
	}

	static boolean isConfigured(SHARE_MEDIA platform) {
		return platform == SHARE_MEDIA.SMS || sKeys.get(platform) != null;
	}
}
