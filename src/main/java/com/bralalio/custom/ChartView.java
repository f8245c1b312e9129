/*
 * Draws a seven-point line chart with gridlines, axis labels and a legend-style title, and shows a
 * touched point's value in a popup. Each draw recomputes axis lengths, origin and steps from the
 * view size, then yCoord maps each data string to a y pixel against the first two y labels. A
 * touch rebuilds point coordinates the same way, hit-tests them and stores the index so the next
 * draw enlarges that dot. setData rewrites the y labels from the data range.
 */
package com.bralalio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.util.MoneyFormatUtils;

import java.util.Arrays;

/**
 * 绘图
 * 
 */
public class ChartView extends View {

	private String[] xLabel = { "12-11", "12-12", "12-13", "12-14", "12-15",
			"12-16", "12-17" };
	private String[] yLabel = { "2.900", "2.925", "2.950", "2.975", "3.000" };
	private String[] data = { "2.98", "2.99", "2.99", "2.98", "2.92", "2.94",
			"2.95" };

	private float xLength; // X-轴长度
	private float yLength; // Y-轴长度
	private float xPoint; // X-轴原点
	private float yPoint; // Y-轴原点
	private float xScale; // X-轴刻度
	private float yScale; // Y-轴刻度

	private Paint mChartPaint;
	private Paint mDataPaint;

	private String title = "";

	/**
	 * Filled only by getDataCoord on each touch; the chart code assumes exactly seven points
	 * throughout.
	 */
	private float[][] dataCoords = new float[7][2]; // 7个数据点的坐标（x,y）
	private boolean isClicked = false;
	private int clickedIndex = -1; // 被点击的数据点序号

	/**
	 * 弹出框
	 */
	private PopupWindow pw;

	public ChartView(Context context) {
		super(context);
		init();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mChartPaint = new Paint();
		mDataPaint = new Paint();
		mDataPaint.setAntiAlias(true);
		mDataPaint.setColor(Color.parseColor("#fd8505"));
		
		mChartPaint.setAntiAlias(true);
		mChartPaint.setColor(Color.parseColor("#dedcd8"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initParams();
		// Sizes follow xScale, an eighth of the width: an 800 px wide view gives 25 px text and a
		// 5 px data stroke.
		mDataPaint.setTextSize(xScale / 4);
		mChartPaint.setTextSize(xScale / 4);
		
		mDataPaint.setStrokeWidth(xScale / 20);
		mChartPaint.setStrokeWidth(xScale / 50);

		// 绘制Y-轴
		for (int i = 0; (i * yScale) < yLength; i++) {
			canvas.drawLine(xPoint, yPoint - i * yScale, xPoint
					+ xLength, yPoint - i * yScale, mChartPaint);
			try {
				mChartPaint.setTextSize(xScale / 3);
				mChartPaint.setColor(Color.parseColor("#999999"));
				canvas.drawText(yLabel[i], xPoint - xScale, yPoint - i
						* yScale + yScale / 16, mChartPaint);
				mChartPaint.setColor(Color.parseColor("#dedcd8"));
				mChartPaint.setTextSize(xScale / 4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 绘制X-轴
		canvas.drawLine(xPoint, yPoint, xPoint + xLength, yPoint, mChartPaint);
		// xLength is 7 xScale, so i runs 0 to 6, one tick and point per entry, starting 0.3 xScale
		// right of the origin.
		for (int i = 0; (i * xScale) < xLength; i++) {
			canvas.drawLine(xPoint * 1.3f + i * xScale, yPoint, xPoint
					* 1.3f + i * xScale, yPoint + 10, mChartPaint);
			try {

				mChartPaint.setColor(Color.parseColor("#999999"));
				canvas.drawText(xLabel[i], xPoint * 1.3f + i * xScale
						- xScale / 3, yPoint + yScale / 3, mChartPaint);
				mChartPaint.setColor(Color.parseColor("#dedcd8"));
				// A segment joins the previous point only when both values parse, since yCoord
				// returns -999 for text that is not a number.
				if (i > 0 && yCoord(data[i - 1]) != -999
						&& yCoord(data[i]) != -999) {
					canvas.drawLine(xPoint * 1.3f + (i - 1) * xScale,
							yCoord(data[i - 1]), xPoint * 1.3f + i * xScale,
							yCoord(data[i]), mDataPaint);
				}
				// 如果该点被点击，则圆点变大
				if (isClicked && i == clickedIndex) {
					canvas.drawCircle(xPoint * 1.3f + i * xScale,
							yCoord(data[i]), xScale / 9, mDataPaint);
				} else {
					canvas.drawCircle(xPoint * 1.3f + i * xScale,
							yCoord(data[i]), xScale / 12, mDataPaint);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 绘制显示标题
		mDataPaint.setTextSize(xScale / 3);
		// The title is shifted right by 4/5 xScale so a line-dot-line marker, 2/3 xScale wide,
		// fits on its left at half the text height above the baseline.
		Rect rect = new Rect();
		mDataPaint.getTextBounds(title, 0, title.length(), rect);
		float txtWidth = rect.width();
		float txtHeight = rect.height();
		canvas.drawText(title, this.getWidth() / 2 - txtWidth / 2 + 4 * xScale
				/ 5, this.getHeight() * 11 / 12, mDataPaint);
		canvas.drawLine(this.getWidth() / 2 - txtWidth / 2, this.getHeight() * 11/ 12 - txtHeight/2, this.getWidth() / 2
						- txtWidth / 2 + xScale / 3, this.getHeight() * 11 / 12- txtHeight/2, mDataPaint);
		canvas.drawCircle(this.getWidth() / 2 - txtWidth / 2 + xScale / 3, this.getHeight() * 11/ 12 - txtHeight/2, xScale / 12, mDataPaint);
		canvas.drawLine(this.getWidth() / 2 - txtWidth / 2 + xScale / 3, this.getHeight() * 11 / 12 - txtHeight/2,
				this.getWidth() / 2 - txtWidth / 2 + xScale * 2 / 3, this.getHeight() * 11 / 12 - txtHeight/2, mDataPaint);
		
	}

	private float yCoord(String d) {
		float ret = -999f;
		float num = 0f;
		try {
			num = Float.parseFloat(d);
		} catch (Exception e1) {
			return ret;
		}
		try {
			// Linear map where each step from yLabel[0] to yLabel[1] is yScale pixels: with labels
			// 2.900 and 2.925, the value 2.95 lands at yPoint - 2 yScale.
			ret = yPoint
					- (num - Float.parseFloat(yLabel[0]))
					* yScale
					/ (Float.parseFloat(yLabel[1]) - Float
							.parseFloat(yLabel[0]));
		} catch (Exception e) {
			e.printStackTrace();
			ret = num;
		}
		return ret;
	}

	/**
	 * 初始化坐标轴长度、原点和刻度
	 */
	private void initParams() {
		// getWidth and getHeight are ints, so these divisions truncate before the float store.
		xLength = this.getWidth() * 7 / 8;
		yLength = this.getHeight() * 3 / 4;
		xPoint = this.getWidth() / 8;
		yPoint = yLength;
		xScale = this.getWidth() / 8;
		yScale = this.getHeight() / 6;
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onDraw never fills dataCoords, so coordinates are rebuilt here from the current size and
		// data before hit-testing.
		getDataCoord();

		float x = event.getX();
		float y = event.getY();

		int hitIndex = -1;
		// The first point in index order within half a step on both axes wins.
		for (int i = 0; i < 7; i++) {
			float dx = dataCoords[i][0];
			float dy = dataCoords[i][1];

			float offsetX = Math.abs(x - dx);
			// 点击距离在xScale/2内=可点击
			if (offsetX < xScale / 2) {
				float offsetY = Math.abs(y - dy);
				// 点击距离在yScale/2内=可点击
				if (offsetY < yScale / 2) {
					hitIndex = i;
					break;
				}
			}
		}

		// A hit consumes the event; a miss clears the index, redraws with no enlarged dot and
		// falls back to default handling.
		if (hitIndex != -1) {
			isClicked = true;
			clickedIndex = hitIndex;
			this.invalidate();
			showDataDetails(hitIndex);
			return true;
		} else {
			clickedIndex = -1;
			invalidate();
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 显示数据点详细信息
	 * 
	 * @param clickedIndex
	 */
	private void showDataDetails(int clickedIndex) {
		if (pw != null) {
			pw.dismiss();
		}
		TextView tv = new TextView(this.getContext());
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.drawable.shape_lhq_income_7_trend_pop);
		tv.setPadding(20, 0, 20, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setText(data[clickedIndex] + "%");
		pw = new PopupWindow(tv, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// 设置背景，无该句不能消失
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		pw.setFocusable(false);
		pw.setOutsideTouchable(true);

		// showAsDropDown offsets from the view's bottom-left, so subtracting the height measures y
		// from the top: half a step left of the point, yScale/3 below it.
		int x = (int) dataCoords[clickedIndex][0] - (int) (xScale * 0.5f);
		int y = (int) dataCoords[clickedIndex][1] - this.getHeight() + (int) (yScale / 3);
		pw.showAsDropDown(this, x, y);

		pw.update();
	}

	/**
	 * 随着数据点坐标转变，获取重新计算后的7个数据点的坐标（x,y）
	 */
	private void getDataCoord() {
		for (int i = 0; i < 7; i++) {
			dataCoords[i][0] = xPoint * 1.3f + i * xScale;
			dataCoords[i][1] = yCoord(data[i]);
		}
	}

	public String[] getXLabel() {
		return xLabel;
	}

	public void setXLabel(String[] xLabel) {
		this.xLabel = xLabel;
	}

	public String[] getYLabel() {
		return yLabel;
	}

	public void setYLabel(String[] yLabel) {
		this.yLabel = yLabel;
	}

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;

		// 获取数字序列中最值，以此来重新计算y轴值
		double[] dataNum = new double[7];
		for (int j = 0; j < data.length; j++) {
			dataNum[j] = Double.parseDouble(data[j]);
		}
		// Sorting puts the minimum at index 0 and the maximum at 6; data must hold at most seven
		// numbers, each parseable.
		Arrays.sort(dataNum);

		// Labels centre on the midpoint with a step of (range + 0.04)/4: data 2.92 to 2.99 gives a
		// midpoint of 2.955 and a step near 0.0275, spanning about 2.900 to 3.010.
		double dataMiddle = Double.parseDouble(MoneyFormatUtils
				.formatThreeDecimals((dataNum[6] + dataNum[0]) / 2));
		double dataDiviser = Double.parseDouble(MoneyFormatUtils
				.formatThreeDecimals(((dataNum[6] - dataNum[0]) + 0.04) / 4));
		// These writes go into the existing yLabel array, so an array handed to setYLabel is
		// changed in place.
		yLabel[0] = "" + (dataMiddle - dataDiviser * 2);
		yLabel[1] = "" + (dataMiddle - dataDiviser);
		yLabel[2] = "" + (dataMiddle);
		yLabel[3] = "" + (dataMiddle + dataDiviser);
		yLabel[4] = "" + (dataMiddle + dataDiviser * 2);

		// 格式化y刻度值
		for (int i = 0; i < yLabel.length; i++) {
			yLabel[i] = MoneyFormatUtils.formatThreeDecimals(yLabel[i]);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 刷新 画板
	 */
	public void fresh() {
		this.postInvalidate();
	}

}
