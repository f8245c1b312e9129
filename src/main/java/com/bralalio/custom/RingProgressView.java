/*
 * Draws a 240-degree gauge arc with its opening at the bottom, then animates a second arc over it
 * up to the fraction set by setScale. startAnima runs a Timer every 15 ms that grows currAngle by
 * one degree and posts a redraw, and it cancels once the angle passes 240 × scale. onDraw sizes
 * the ring from the view's width.
 */
package com.bralalio.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class RingProgressView extends View {
	
	private float center;//圆心
	private float radius;//半径
	private float width;//圆弧的宽度
	private float maxAngle;
	private float currAngle;
	/**
	 * Fraction of the 240-degree arc to fill, e.g. 0.5 fills 120 degrees; 0 makes startAnima do
	 * nothing.
	 */
	private float scale;
	private Paint paint = new Paint();

	public void setScale(float scale) {
		this.scale = scale;
	}

	public RingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setStyle(Paint.Style.STROKE);//设置风格为空心弧线
		paint.setStrokeCap(Paint.Cap.ROUND);//设置弧线原角
		paint.setAntiAlias(true);//设置画笔抗锯齿
	}
	
	@SuppressLint("DrawAllocation") 
	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		center = getWidth() / 2;//圆心位置
		// The stroke is a twentieth of the width; e.g. a 400 px view gives center 200, stroke 20
		// and radius 180.
		width = getWidth() / 20;//圆弧的宽度
		radius = center - width;//半径
		
		paint.setStrokeWidth(width);//设置圆环的宽度
		paint.setColor(Color.parseColor("#df5e3a"));//设置圆环的颜色
		RectF oval = new RectF(center - radius, center - radius, center + radius
				, center + radius - width / 2);//用于确定椭圆弧的形状，由上下左右四个点的位置决定
		// Starts at 150 degrees and sweeps 240 clockwise to 30, leaving the bottom 120 degrees
		// open.
		canvas.drawArc(oval, 150, 240, false, paint);//画背景圆弧

		paint.setStrokeWidth(width);
		paint.setColor(Color.parseColor("#fec010"));
		canvas.drawArc(oval, 150, currAngle, false, paint);
	}
	
	public void startAnima(){
		if(scale == 0){
			return;
		}
		maxAngle = 240 * scale;
		
		final Timer  timer = new Timer();
		// First tick runs at once, then one every 15 ms, so 120 degrees takes about 1.8 s.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Checked before the increment in the same run, so for maxAngle 120 the timer is
				// cancelled when currAngle reaches 121, and this run still lifts it to 122.
				if(currAngle > maxAngle && timer != null){
					timer.cancel();
				}
				currAngle += 1;
				RingProgressView.this.postInvalidate();
			}
		}, 0, 15);
	}
}
