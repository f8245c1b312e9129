/*
 * A row of four indicator dots inflated from a layout; setCurrentIndex dims all four to 30% alpha
 * and makes the dot at the given index fully opaque.
 */
package com.bralalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralalio.R;

public class TabPointView extends LinearLayout {
	
	private View mView;
	private View indicator0;
	private View indicator1;
	private View indicator2;
	private View indicator3;

	public TabPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public TabPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabPointView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// Inflated with attachToRoot true, so the call returns this view itself, and the lookups
		// below search the inflated children.
		mView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_tab_point, this, true);
		getChildView();
	}
	
	private void getChildView() {
		indicator0 = mView.findViewById(R.id.v_tab_point_0);
		indicator1 = mView.findViewById(R.id.v_tab_point_1);
		indicator2 = mView.findViewById(R.id.v_tab_point_2);
		indicator3 = mView.findViewById(R.id.v_tab_point_3);
	}
	
	public void setCurrentIndex(int index){
		// All dots are reset first, so the previously active dot does not stay bright.
		indicator0.setAlpha(0.3f);
		indicator1.setAlpha(0.3f);
		indicator2.setAlpha(0.3f);
		indicator3.setAlpha(0.3f);
		// Any index outside 0 to 3 leaves all four dots dimmed.
		switch(index){
		case 0: 
			indicator0.setAlpha(1f);
			break;
		case 1:
			indicator1.setAlpha(1f);
			break;
		case 2:
			indicator2.setAlpha(1f);
			break;
		case 3:
			indicator3.setAlpha(1f);
			break;
		}
	}
	
}
