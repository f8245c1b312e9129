/*
 * Overlay with an image and a message that shows a frame animation while loading, a static failure
 * image, or nothing once loading succeeds. loadFailure acts only after startLoadAnim has set the
 * animation.
 */
package com.bralalio.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;

/**
 * loading 封装 loadView
 *
 */
public class LoadView extends LinearLayout {

	private View mView;
	private ImageView mIv;
	private TextView mTv;
	
	private LinearLayout mAnimaView;
	private AnimationDrawable mLoadingAnim;

	public LoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_anim_load, this, true);
		getChildViews();
	}

	private void getChildViews() {
		mAnimaView = (LinearLayout) mView.findViewById(R.id.view_anima);
		mIv = (ImageView) mView.findViewById(R.id.iv_load);
		mTv = (TextView) mView.findViewById(R.id.tv_load_text);
	}

	/**
	 * 出现 加载动画
	 */
	public void startLoadAnim() {
		this.setVisibility(VISIBLE);
		// While loading, the inner panel takes clicks and the outer view doesn't; loadFailure
		// swaps this so a tap on the whole view is handled.
		setClickable(false);
		mAnimaView.setClickable(true);
		mIv.setBackgroundResource(R.drawable.anim_loading);
		// The cast holds only if anim_loading is a frame-animation drawable.
		mLoadingAnim = (AnimationDrawable) mIv.getBackground();
		mTv.setText("努力加载中，请稍等片刻...");
		mLoadingAnim.start();
	}

	/**
	 * 加载失败
	 */
	public void loadFailure() {
		// Without a prior startLoadAnim there is no animation and nothing changes.
		if (mLoadingAnim != null) {
			mLoadingAnim.stop();
			mIv.setBackgroundResource(R.drawable.loading_no_internet);
			mTv.setText("网速不佳，请检查网络或轻触屏幕刷新！");
			setClickable(true);
			mAnimaView.setClickable(false);
		}
	}

	/**
	 * 加载 成功
	 */
	public void loadSuccess() {
		this.setVisibility(View.GONE);
		// Null when startLoadAnim was never called.
		if (mLoadingAnim != null) {
			mLoadingAnim.stop();
		}
	}

}
