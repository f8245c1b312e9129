/*
 * Draws a water fill inside a circle or a square. onDraw clips to a circle for CIRCLE, fills the
 * area under a sine curve whose level, swing and phase come from three ratio fields, then strokes
 * a border. Every setter stores its value and calls invalidate, so animating a ratio redraws each
 * frame. No wave appears until setShowWave(true), and no border until setBorder gives a width
 * above 0.
 */
package com.bralalio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹控件，由WaveHelper通过属性动画驱动（waveShiftRatio、waterLevelRatio、amplitudeRatio）
 */
public class WaveView extends View {

	public enum ShapeType {
		CIRCLE, SQUARE
	}

	private float mWaveShiftRatio;// 波浪水平偏移 0~1
	private float mWaterLevelRatio = 0.5f;// 水位高度 0~1
	private float mAmplitudeRatio = 0.05f;// 振幅占高度的比例
	private boolean mShowWave;
	private ShapeType mShapeType = ShapeType.CIRCLE;

	private Paint mWavePaint;
	private Paint mBorderPaint;
	private Path mPath = new Path();

	public WaveView(Context context) {
		super(context);
		init();
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mWavePaint.setColor(Color.parseColor("#40ffffff"));
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (mShapeType == ShapeType.CIRCLE) {
			Path clip = new Path();
			clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		// The w > 0 check keeps x / w below from dividing by zero before layout gives the view a
		// size.
		if (mShowWave && w > 0) {
			// 正弦曲线，偏移一个周期即一帧动画
			float level = h * (1f - mWaterLevelRatio);
			float amplitude = h * mAmplitudeRatio;
			mPath.reset();
			mPath.moveTo(0, h);
			for (int x = 0; x <= w; x++) {
				// x / w runs from 0 to 1, so the width holds exactly one period, and the shift
				// moves the phase. With shift 0.25 the curve starts at sin(π/2) = 1, one amplitude
				// below the mean line. Shift 0 and shift 1 give the same curve, so sweeping it
				// from 0 to 1 loops without a jump.
				double angle = 2 * Math.PI * ((float) x / w + mWaveShiftRatio);
				mPath.lineTo(x, level + amplitude * (float) Math.sin(angle));
			}
			mPath.lineTo(w, h);
			mPath.close();
			canvas.drawPath(mPath, mWavePaint);
		}
		float border = mBorderPaint.getStrokeWidth();
		if (border > 0) {
			if (mShapeType == ShapeType.CIRCLE) {
				// A stroke straddles its path, so the radius shrinks by half the width: w = h =
				// 200 with width 4 gives radius 98 and an outer edge at 100, inside the clip.
				canvas.drawCircle(w / 2f, h / 2f, (Math.min(w, h) - border) / 2f, mBorderPaint);
			} else {
				canvas.drawRect(border / 2f, border / 2f, w - border / 2f, h - border / 2f, mBorderPaint);
			}
		}
	}

	public void setWaveShiftRatio(float waveShiftRatio) {
		mWaveShiftRatio = waveShiftRatio;
		invalidate();
	}

	public void setWaterLevelRatio(float waterLevelRatio) {
		mWaterLevelRatio = waterLevelRatio;
		invalidate();
	}

	public void setAmplitudeRatio(float amplitudeRatio) {
		mAmplitudeRatio = amplitudeRatio;
		invalidate();
	}

	public void setShowWave(boolean showWave) {
		mShowWave = showWave;
		invalidate();
	}

	/**
	 * @param width 边框宽度，0为无边框
	 * @param color 边框颜色
	 */
	public void setBorder(int width, int color) {
		mBorderPaint.setStrokeWidth(width);
		mBorderPaint.setColor(color);
		invalidate();
	}

	public void setShapeType(ShapeType shapeType) {
		mShapeType = shapeType;
		invalidate();
	}

}
