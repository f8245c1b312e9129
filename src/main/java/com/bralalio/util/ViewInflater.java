/*
 * Inflates a layout resource into a new view tree with no parent, using the inflater obtained from
 * the given context.
 */
package com.bralalio.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewInflater {

	/**
	 * <功能描述>布局填充器
	 * @param context 上下文
	 * @param layoutResID 布局栏Id
	 */
	public static View inflate(Context context, int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(layoutResID, null);
	}
	
}
