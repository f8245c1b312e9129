/*
 * Draws a wedge starting at 272 degrees whose sweep grows by one degree on each 10 ms timer tick,
 * then paints a white disc over its middle so a ring shows. The timer task raises the shared angle
 * on its own thread and posts redraws, and onDraw parses the colour string again on each frame.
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

@SuppressLint("DrawAllocation")
public class ArcView extends View {
	private Timer timer;
	private float size = 0f;//扇形的角度值

	private Paint paint; // 画笔
	private String color = "#fbb52c"; // 饼图的颜色
	
	public ArcView(Context context) {
		super(context);
		init(context);
	}
	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 设置饼图的颜色
	 * 
	 * @param color
	 * 		format "#FFFFFF"
	 */
	public void setColor(String color){
		this.color = color;
	}
	
	public void init(Context context){
		paint = new Paint();
		paint.setColor(Color.parseColor(color));
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// 通过canvas实现绘图
		RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		paint.setColor(Color.parseColor(color));
		
		canvas.drawArc(rect, 272, size, true, paint);
		paint.setColor(Color.WHITE);
		// Radius 3/8 of the width leaves a rim of width/8; an 80 px square view gives a 30 px disc
		// inside a 40 px wedge.
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
				3f * this.getWidth() / 8, paint);
		
	}
	
	/**
	 * 执行绘图动画
	 */
	public void runAnim() {
		// A second call stops the running timer first, so only one timer moves the angle.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new MyTask(), 0, 10);
	}
	
	class MyTask extends TimerTask{
		@Override
		public void run() {
			ArcView.this.size += 1;
			// The timer stops after the tick that makes size 359, roughly 3.6 s after start.
			if(size > 358){
				if(timer != null){
					timer.cancel();
				}
			}
			// The redraw is posted because this runs on the Timer thread, not the UI thread.
			ArcView.this.postInvalidate();
		}
	}
}
