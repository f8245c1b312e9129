/*
 * A Scroller whose every scroll runs for mDuration milliseconds, because the five-argument
 * startScroll discards the duration it is given and the four-argument one forwards to super with
 * mDuration.
 */
package com.bralalio.custom;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定滚动时间的Scroller，通过反射替换ViewPager的mScroller来控制翻页速度
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 1500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * Affects only scrolls started afterwards; until it is called, the value is 1500.
	 */
	public void setmDuration(int duration) {
		mDuration = duration;
	}

}
