/*
 * A ScrollView whose single child can be dragged past the top or bottom edge and springs back on
 * release, with callbacks for a far-enough release and for the scroll position. When the scroll
 * sits at an edge and the pull is in an allowed direction, dispatchTouchEvent moves the child by
 * half the finger's travel, capped at a third of the child's height. boundBack animates the child
 * home and fires the pull-down or pull-up listener. onLayout records the resting bounds that both
 * of these use. After a touch ends, a Handler polls scrollY and reports it until the value stops
 * changing.
 */
package com.bralalio.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可上拉下拉回弹、带滚动监听的ScrollView
 * 
 */
public class PullScrollView extends ScrollView {

	/**
	 * Y of the touch that the current pull is measured from; it is moved along on each ACTION_MOVE
	 * until an edge is reached.
	 */
	private float startY;
	/**
	 * Displacement last applied to the child in pixels, positive when pulled down; boundBack reads
	 * it to pick the listener.
	 */
	private int offset;
	/**
	 * Turn off the upward or downward pull: both false allows both directions, and both true
	 * allows neither.
	 */
	private boolean notCanDown,notCanUp;
	private View contentView;
	/**
	 * Child bounds at rest, refreshed on every layout; both the drag and the spring-back position
	 * the child relative to these.
	 */
	private Rect originalRect = new Rect();
	/**
	 * The child moves half as far as the finger.
	 */
	private static final float MOVE_FACTOR = 0.5f;
	private boolean canPullDown = false;
	private boolean canPullUp = false;
	private boolean isMoved = false;
	private static final int ANIM_TIME = 300;

	public PullScrollView(Context context) {
		super(context);
		fadeEdge();
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fadeEdge();
	}

	public void setNotCanUp(boolean notCanUp) {
		this.notCanUp = notCanUp;
	}

	public void setNotCanDown(boolean notCanDown) {
		this.notCanDown = notCanDown;
	}

	public void fadeEdge() {
		// Build.VERSION.SDK is the API level as a string; from Gingerbread on, the platform's own
		// over-scroll effect is turned off.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD)
			setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	protected void onFinishInflate() {
		// Only the first child is tracked; with no child, dispatchTouchEvent passes every event
		// straight to ScrollView.
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (contentView != null) {
			originalRect.set(contentView.getLeft(), contentView.getTop(),
					contentView.getRight(), contentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		// A touch at or beyond this view's top or bottom edge ends any pull and is consumed
		// without reaching ScrollView.
		boolean isYout = ((ev.getY() >= this.getHeight()) || (ev.getY() <= 0)) ? true
				: false;
		if (isYout) {
			if (isMoved) {
				boundBack();
			}
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Edge state is sampled at press, so a pull can begin at once only if the scroll
			// already sits at an edge.
			canPullDown = isCanPullDown();
			canPullUp = isCanPullUp();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Not at an edge yet: the reference point follows the finger and the edges are
			// re-checked, so the pull is measured from where the edge is reached, not from the
			// press.
			if (!canPullDown && !canPullUp) {
				startY = ev.getY();
				canPullDown = isCanPullDown();
				canPullUp = isCanPullUp();
				break;
			}
			int nowY = (int) (ev.getY() - startY);
			// Caps the travel at a third of the child's height; e.g. a 900 px child limits nowY to
			// ±300, so the child moves at most 150 px.
			if (nowY > contentView.getHeight() / 3
					|| nowY < -contentView.getHeight() / 3) {
				nowY = nowY > 0 ? contentView.getHeight() / 3 : -contentView.getHeight() / 3;
			}
			boolean movedable = false;
			if (!notCanUp && !notCanDown) { // 可上拉下拉
				// When the content fits inside the view both flags are true, so either direction
				// moves the child.
				if ((canPullDown && nowY > 0) || (canPullUp && nowY < 0)
						|| (canPullUp && canPullDown)) {
					movedable = true;
				}
			} else if (!notCanUp && notCanDown) {// 只可以上拉
				if (canPullUp && nowY < 0) {
					movedable = true;
				}
			} else if (notCanUp && !notCanDown) {
				if (canPullDown && nowY > 0) {
					movedable = true;
				}
			}
			if (movedable) {
				offset = ((int) (nowY * MOVE_FACTOR));
				contentView.layout(originalRect.left, originalRect.top + offset,
						originalRect.right, originalRect.bottom + offset);
				// Marks that the child has left originalRect, so boundBack has work to do.
				isMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			boundBack();
			break;
		}
		// Events still reach ScrollView, so normal scrolling carries on alongside the pull.
		return super.dispatchTouchEvent(ev);
	}

	private void boundBack() {
		if (isMoved) {
			TranslateAnimation anim = new TranslateAnimation(0, 0,
					contentView.getTop(), originalRect.top);
			anim.setDuration(ANIM_TIME);
			contentView.startAnimation(anim);
			contentView.layout(originalRect.left, originalRect.top,
					originalRect.right, originalRect.bottom);
			// Release threshold is a third of the height times 0.5 times 0.5; for a 900 px child
			// that is 300 × 0.25 = 75, so the offset must pass 75 px, half of the 150 px maximum.
			int offLength = (int) (contentView.getHeight() / 3 * MOVE_FACTOR * 0.5f);
			if (offset > offLength) {
				if (onPullDownListener != null) {
					onPullDownListener.onReleasePullDown(offset);
				}
			} else if (offset < -offLength) {
				if (onPullUpListener != null) {
					onPullUpListener.onReleasePullUp(offset);
				}
			}

			// Cleared so the next gesture samples the edges again at press.
			canPullDown = false;
			canPullUp = false;
			isMoved = false;
		}
	}

	private boolean isCanPullDown() {
		// True at the very top, or when the content's bottom is already inside the visible area.
		return getScrollY() == 0
				|| contentView.getHeight() < getHeight() + getScrollY();
	}

	private boolean isCanPullUp() {
		// True when the content's bottom is visible, including content shorter than the view.
		return contentView.getHeight() <= getHeight() + getScrollY();
	}

	private OnPullDownListener onPullDownListener;
	private OnPullUpListener onPullUpListener;
	private OnScrollListener onScrollListener;

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.onPullDownListener = listener;
	}

	public void setOnPullUpListener(OnPullUpListener listener) {
		this.onPullUpListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	public interface OnPullDownListener {
		void onReleasePullDown(int offset);
	}

	public interface OnPullUpListener {
		void onReleasePullUp(int offset);
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	// 滚动未停止时持续轮询scrollY并回调
	private Handler handler = new Handler() {
		// Re-posts itself every 5 ms while scrollY keeps changing; the run that finds it unchanged
		// reports the settled value and stops.
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}

		}
	};

	/**
	 * Shared by onTouchEvent and the poller; every touch event updates it, so polling compares
	 * against the latest position seen.
	 */
	private int lastScrollY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(lastScrollY = this.getScrollY());
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// A fling can keep scrolling after release, so polling begins 20 ms later.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}
}
