/*
 * Page indicator of three dots inflated from a layout; setCurrentIndex resets every dot to the
 * normal drawable and then marks the dot at the given index as focused.
 */
package com.bralalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralalio.R;

/**
 * 轮播下面的指示小点
 *
 */
public class IndicatorView extends LinearLayout {
	
	private View mView;
	
	private View indicator0;
	private View indicator1;
	private View indicator2;

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public IndicatorView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// Attaching to this view makes inflate return this, so child lookups search the inflated
		// dots.
		mView = LayoutInflater.from( getContext()).inflate( R.layout.view_indcator,  this,  true);
		getChildView();
	}
	
	private void getChildView(){
		indicator0 = mView.findViewById(R.id.v_indicator_0);
		indicator1 = mView.findViewById(R.id.v_indicator_1);
		indicator2 = mView.findViewById(R.id.v_indicator_2);
	}
	
	public void setCurrentIndex(int index){
		// Resetting all three first leaves only one focused dot, whichever was focused before.
		indicator0.setBackgroundResource(R.drawable.shape_indicator_circle_point_normal);
		indicator1.setBackgroundResource(R.drawable.shape_indicator_circle_point_normal);
		indicator2.setBackgroundResource(R.drawable.shape_indicator_circle_point_normal);
		switch (index) {
		case 0:
			indicator0.setBackgroundResource(R.drawable.shape_indicator_circle_point_focuse);
			break;
		case 1:
			indicator1.setBackgroundResource(R.drawable.shape_indicator_circle_point_focuse);
			break;
		case 2:
			indicator2.setBackgroundResource(R.drawable.shape_indicator_circle_point_focuse);
			break;
		// Any index outside 0 to 2 leaves all three dots normal.
		default:
			break;
		}
	}

}
