package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's share targets: the ones the app uses.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS, SINA
}
