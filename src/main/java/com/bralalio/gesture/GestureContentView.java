/*
 * Draws a 3×3 grid of circles and turns one touch stroke into a code string. onSizeChanged places
 * the centres and sets the radius. onTouchEvent collects the touched points in order and, on
 * finger-up, hands the code to the callback; it compares the code with the stored password only in
 * verify mode and only when the callback returns true. onDraw reads the same selection list and
 * draws the path only when the stored showGesturePath flag allows.
 */
package com.bralalio.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralalio.http.UserInfoStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格视图，点的序号从左上0到右下8
 */
public class GestureContentView extends View {

	private boolean mVerifyMode;// 是否为验证模式
	private String mPassword;// 已保存的手势密码
	private GestureCallbacks.GestureCallback mCallback;
	private boolean mShowPath;// 是否显示手势轨迹

	private float[] mPointX = new float[9];
	private float[] mPointY = new float[9];
	private float mRadius;
	/**
	 * Indices 0..8 in the order they were touched. Each appears at most once, so a code never
	 * repeats a digit.
	 */
	private List<Integer> mSelected = new ArrayList<Integer>();
	private float mTouchX, mTouchY;
	/**
	 * True between finger-down and finger-up; during that time onDraw adds a trailing line to the
	 * finger.
	 */
	private boolean mDrawing;

	private Paint mPointPaint;
	private Paint mSelectedPaint;
	private Paint mLinePaint;

	public GestureContentView(Context context, boolean verifyMode, String password,
			GestureCallbacks.GestureCallback callback) {
		super(context);
		mVerifyMode = verifyMode;
		mPassword = password;
		mCallback = callback;
		mShowPath = UserInfoStore.isShowGesturePath(context);
		mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPointPaint.setStyle(Paint.Style.STROKE);
		mPointPaint.setStrokeWidth(3);
		mPointPaint.setColor(Color.parseColor("#d6d6d6"));
		mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSelectedPaint.setColor(Color.parseColor("#f67350"));
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStrokeWidth(6);
		mLinePaint.setColor(Color.parseColor("#f67350"));
	}

	/**
	 * 把自己添加到父容器中，大小与父容器一致
	 */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 九宫格为正方形，高度不超过宽度
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Height is capped at the width, so a container 1080 wide and 1500 tall measures
		// 1080×1080.
		setMeasuredDimension(w, Math.min(w, h));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 九宫格取宽高中较小的一边，居中
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2;
		float top = (h - cell * 3) / 2;
		for (int i = 0; i < 9; i++) {
			mPointX[i] = left + cell * (i % 3) + cell / 2;
			mPointY[i] = top + cell * (i / 3) + cell / 2;
		}
		mRadius = cell / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new stroke starts from an empty selection, so the previous code is discarded.
			mSelected.clear();
			mDrawing = true;
			addPoint();
			break;
		case MotionEvent.ACTION_MOVE:
			addPoint();
			break;
		case MotionEvent.ACTION_UP:
			mDrawing = false;
			if (!mSelected.isEmpty()) {
				StringBuilder code = new StringBuilder();
				for (Integer i : mSelected) {
					code.append(i);
				}
				// The callback runs first. If it returns false the comparison is skipped, and
				// outside verify mode the code only goes to the callback.
				if (mCallback.onGestureCodeInput(code.toString()) && mVerifyMode) {
					if (code.toString().equals(mPassword)) {
						mCallback.checkedSuccess();
					} else {
						mCallback.checkedFail();
					}
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * 手指经过某个点（点半径的1.5倍之内）时把它加入密码
	 */
	private void addPoint() {
		for (int i = 0; i < 9; i++) {
			float dx = mTouchX - mPointX[i];
			float dy = mTouchY - mPointY[i];
			// Squared distances avoid a square root. 2.25 is 1.5 squared, so with radius 75 a
			// touch within 112.5 px of a centre selects that point.
			if (dx * dx + dy * dy < mRadius * mRadius * 2.25f && !mSelected.contains(i)) {
				mSelected.add(i);
			}
		}
	}

	/**
	 * 清除绘制的手势
	 * @param delayTime 延迟的毫秒数
	 */
	public void clearDrawStatus(long delayTime) {
		// The clearing is posted to the view's message queue, so it runs on the UI thread after
		// delayTime ms.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				mSelected.clear();
				invalidate();
			}
		}, delayTime);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(mPointX[i], mPointY[i], mRadius, mPointPaint);
		}
		// With the path hidden only the empty circles are drawn, so the entered code is not shown
		// on screen.
		if (!mShowPath) {
			return;
		}
		for (int n = 0; n < mSelected.size(); n++) {
			int i = mSelected.get(n);
			canvas.drawCircle(mPointX[i], mPointY[i], mRadius / 3, mSelectedPaint);
			if (n > 0) {
				int last = mSelected.get(n - 1);
				canvas.drawLine(mPointX[last], mPointY[last], mPointX[i], mPointY[i], mLinePaint);
			}
		}
		if (mDrawing && !mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			canvas.drawLine(mPointX[last], mPointY[last], mTouchX, mTouchY, mLinePaint);
		}
	}

}
