package com.bralalio.http;

import com.umeng.socialize.PlatformConfig;

/**
 * 分享平台配置：微信、QQ空间、新浪微博
 */
public class SharePlatformConfig {

	/**
	 * Registers an id and key pair for each of WeChat, QQ Zone and Sina Weibo with the social
	 * SDK's PlatformConfig.
	 */
	public static void configure() {
		PlatformConfig.setWeixin("wx_app_id", "wx_app_secret");
		PlatformConfig.setQQZone("qq_app_id", "qq_app_key");
		PlatformConfig.setSinaWeibo("sina_app_key", "sina_app_secret");
	}
}
