/*
 * Draws a four-slice ring chart. Each slice's size is set as a percentage and stored divided by
 * 100. onDraw lays the slices clockwise one after another from the 180-degree (left) point, then
 * paints a white circle over the centre to turn the pie into a ring. The setters only store
 * values, and fresh() requests the redraw; postInvalidate lets it be called from any thread.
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

/**
 * 饼状图UI组件
 * 
 *
 */
@SuppressLint("DrawAllocation") public class PieChartView extends View {
	
	/**
	 * Fractions of the full circle, 0.25 each by default; nothing normalises them, so a sum above
	 * 1 makes slices overlap and a sum below 1 leaves a gap.
	 */
	private float bankFinanceSize = 0.25f;
	private float assetsManageSize = 0.25f;
	private float trustSize = 0.25f;
	private float fundsSize = 0.25f;
	
	/**
	 * Parsed with Color.parseColor at draw time, so a string it cannot parse throws in onDraw
	 * rather than in the setter.
	 */
	private String bankFinanceColor = "#0ba892";
	private String assetsManageColor = "#3f7abb";
	private String trustColor = "#fec010";
	private String fundsColor = "#f8734f";
	
	private Paint paint;

	/**
	 * Takes a percentage: 40 becomes 0.4, which is a 144-degree slice.
	 */
	public void setBankFinanceSize(float bankFinanceSize) {
		this.bankFinanceSize = bankFinanceSize / 100;
	}
	
	public void setAssetsManageSize(float assetsManageSize) {
		this.assetsManageSize = assetsManageSize / 100;
	}

	public void setTrustSize(float trustSize) {
		this.trustSize = trustSize / 100;
	}
	
	public void setFundsSize(float fundsSize) {
		this.fundsSize = fundsSize / 100;
	}
	
	public void setBankFinanceColor(String bankFinanceColor) {
		this.bankFinanceColor = bankFinanceColor;
	}
	
	public void setAssetsManageColor(String assetsManageColor) {
		this.assetsManageColor = assetsManageColor;
	}

	public void setTrustColor(String trustColor) {
		this.trustColor = trustColor;
	}

	public void setFundsColor(String fundsColor) {
		this.fundsColor = fundsColor;
	}

	public PieChartView(Context context) {
		super(context);

		init();
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}
	
	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The oval fills the whole view, so a non-square view draws an ellipse.
		RectF rect = new RectF(0, 0, getWidth(), getHeight());

		paint.setColor(Color.parseColor(bankFinanceColor));
		// Slice order is bank finance, trust, assets, funds, each starting where the previous one
		// ended; e.g. bank 0.4 and trust 0.3 start the trust slice at 180 + 144 = 324 degrees and
		// sweep 108.
		canvas.drawArc(rect, 180, 360 * bankFinanceSize, true, paint);

		paint.setColor(Color.parseColor(trustColor));
		canvas.drawArc(rect, 180 + 360 * bankFinanceSize, 360 * trustSize, true, paint);

		paint.setColor(Color.parseColor(assetsManageColor));
		canvas.drawArc(rect, 180 + 360 * (bankFinanceSize + trustSize), 360 * assetsManageSize, true, paint);

		paint.setColor(Color.parseColor(fundsColor));
		canvas.drawArc(rect, 180 + 360 * (bankFinanceSize + trustSize + assetsManageSize), 360 * fundsSize, true, paint);

		paint.setColor(Color.WHITE );
		// The hole's radius is a quarter of the width, which is half the outer radius for a square
		// view.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 4, paint);
	}
	
	public void fresh(){
		this.postInvalidate();
	}
}
