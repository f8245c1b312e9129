package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Stand-in for the xUtils image loader's load callback, called on the main thread.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	/**
	 * 加载完成
	 */
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	/**
	 * 加载失败
	 */
	public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
