/*
 * Extends ListView without changing any drawing, measuring or event handling; it only declares a
 * context field beside the three standard constructors.
 */
package com.bralalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	private Context context;

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.context = context;
	}

}
