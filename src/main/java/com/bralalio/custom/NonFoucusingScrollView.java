/*
 * A ScrollView whose onRequestFocusInDescendants reports success without passing focus on, so a
 * focus request entering this view gives none of its children the chance to take focus.
 */
package com.bralalio.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 不获取focus的ScrollView
 * 
 */

public class NonFoucusingScrollView extends ScrollView {

	public NonFoucusingScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NonFoucusingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonFoucusingScrollView(Context context) {
		super(context);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		// 什么都不做，这个的屏蔽将不给子控件focus的机会
		return true;
	}
}
