/*
 * Shows announcement titles one at a time in a ViewFlipper. startPubNotices stores the list and,
 * on its first call, inflates the header layout and starts the flipper. It then rebuilds one
 * single-line TextView per announcement, so a later call with a new list only replaces the titles.
 * Clicking a title reports its list position to an OnNoticeClickListener if one is set.
 */
package com.bralalio.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bralalio.R;
import com.bralalio.bean.FindData;

import java.util.List;

/**
 * 发现页滚动公告
 * 
 */
@SuppressLint("InflateParams") public class PublicNoticeView extends LinearLayout {
	
	private Context mContext;
	
	private View scrollTitleView;
	
	private ViewFlipper viewFlipper;
	
	/**
	 * Set by startPubNotices before bindNotices reads it, so bindNotices must not run before a
	 * non-null list has been given.
	 */
	private List<FindData.Content.Ann> annList;
	
 	public PublicNoticeView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public PublicNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.mContext = context;
	}
	
	protected void bindNotices(){
		// Clears the old titles first, so a refreshed list replaces the titles instead of
		// appending to them.
		viewFlipper.removeAllViews();
		for(int i = 0 ; i < annList.size() ; i++){
			String info = annList.get(i).getArt_title();
			TextView text = new TextView(mContext);
			text.setSingleLine();
			text.setText(info);
			text.setTextSize(14);
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setTextColor(Color.parseColor("#666666"));
			text.setGravity(Gravity.CENTER_VERTICAL);
			// Each listener captures its index i, the title's position in annList at bind time.
			text.setOnClickListener(new NoticeTitleOnClickListener(i));
			// Each title fills the flipper, which shows one child at a time.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewFlipper.addView(text ,layoutParams);
		}
	}
	
	/**
	 * Public, but each call adds another header view; startPubNotices only calls it while
	 * viewFlipper is still null.
	 */
	public void bindLinearLayout() {
		// Inflated with a null root, so the layout's own root layout params are not applied and
		// the params below are used instead.
		scrollTitleView = LayoutInflater.from(mContext).inflate(R.layout.view_find_pub_notify_item, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(scrollTitleView, layoutParams);
		viewFlipper = (ViewFlipper) scrollTitleView.findViewById(R.id.flipper_scrollTitle);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pub_notify_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pub_notify_out));
		// Flipping starts before any titles exist; bindNotices adds the children right after this
		// returns.
		viewFlipper.startFlipping();
	}
	
	public void startPubNotices(List<FindData.Content.Ann> list) {
		this.annList = list;
		// The header is added once; a refreshed list only replaces the titles in its flipper.
		if (viewFlipper == null) {
			bindLinearLayout();
		}
		bindNotices();
	}
	
	OnNoticeClickListener onNoticeClickListener;
	
	public interface OnNoticeClickListener{
		 void onNoticeClick(int position);
	 }
	
	public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
		this.onNoticeClickListener = onNoticeClickListener;
	}
	
	/**
	 * An inner class that reads the outer listener field at click time, so a listener set after
	 * binding still receives clicks.
	 */
	class NoticeTitleOnClickListener implements View.OnClickListener {
	
		private int position;
		
		public NoticeTitleOnClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if (onNoticeClickListener != null) {
				onNoticeClickListener.onNoticeClick(position);
			}
		}
	}
}
