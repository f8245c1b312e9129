/*
 * Wraps a ProgressBar in a RelativeLayout that starts hidden. show() makes the layout visible,
 * turns on the hosting Activity's progress bar and makes the layout clickable, while dismiss()
 * hides it again. The Context passed in must be an Activity, because show() casts it.
 */
package com.bralalio.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bralalio.R;

/**
 * title: 自定义进度条
 */
public class MyProgressBar extends RelativeLayout {
	private Context context;
	private ProgressBar mBar;
	/**
	 * inflate with attach true returns this layout itself, so view and this are the same object.
	 */
	private View view;

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyProgressBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.view_myprogress_bar, this, true);
		mBar = (ProgressBar) view.findViewById(R.id.pb_myprogress_bar);
		
		// Starts hidden until show() is called.
		this.setVisibility(View.GONE);
	}

	public void show() {
		view.setVisibility(View.VISIBLE);
		((Activity) context).setProgressBarVisibility(true);
		// A clickable layout consumes taps within its bounds while it is visible, so they do not
		// reach views beneath it.
		this.setClickable(true);
	}

	public void dismiss() {
		view.setVisibility(View.GONE);
	}
}
