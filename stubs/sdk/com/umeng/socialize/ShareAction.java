package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK's share request. The share targets can't be reached here:
 * share() keeps what was shared (readable with getShared()) and reports to the listener on the
 * main thread, onError when the target has no key in PlatformConfig.
 */
public class ShareAction {

	private static final List<ShareAction> sShared = new ArrayList<ShareAction>();

	private SHARE_MEDIA mPlatform;
	private UMShareListener mListener;
	private UMImage mMedia;
	private String mTitle;
	private String mText;
	private String mTargetUrl;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		mMedia = media;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
		return this;
	}

	public void share() {
		final boolean configured = PlatformConfig.isConfigured(mPlatform);
		if (configured) {
			sShared.add(this);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (configured) {
					mListener.onResult(mPlatform);
				} else {
					mListener.onError(mPlatform, new IllegalStateException("no app key for " + mPlatform));
				}
			}
		});
	}

	public static List<ShareAction> getShared() {
		return sShared;
	}

	public SHARE_MEDIA getPlatform() {
		return mPlatform;
	}

	public UMImage getMedia() {
		return mMedia;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getText() {
		return mText;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}
}
