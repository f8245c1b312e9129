package com.e.a.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.e.a.a.c_2;

/**
 * Stand-in for the image loader library's load callback, called on the main thread.
 */
public abstract class a_2<T extends View> {

	/**
	 * 加载完成
	 */
	public abstract void a(T container, String uri, Bitmap bitmap, c_2 config, b_2 from);

	/**
	 * 加载失败
	 */
	public abstract void a(T container, String uri, Drawable failedDrawable);
}
