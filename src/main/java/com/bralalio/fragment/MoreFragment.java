/*
 * Shows the More tab and turns a tap on either row into starting the about-us or invite-friends
 * activity. onCreateView inflates the layout before calling init, because init looks the rows up
 * in mView.
 */
package com.bralalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralalio.R;
import com.bralalio.activity.AboutUsActivity;
import com.bralalio.activity.ShareActivity;
import com.bralalio.base.PageTrackFragment;

/**
 * 更多页面：关于我们、邀请好友
 */
public class MoreFragment extends PageTrackFragment implements View.OnClickListener {

	private View mView;
	private RelativeLayout mRlAboutUs;
	private RelativeLayout mRlShare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_more, container, false);
		init();
		return mView;
	}

	/** 初始化控件 */
	private void init() {
		mRlAboutUs = (RelativeLayout) mView.findViewById(R.id.rl_frag_more_about_us);
		mRlShare = (RelativeLayout) mView.findViewById(R.id.rl_frag_more_share);
		// The fragment itself is the listener, so onClick must handle every id registered here.
		mRlAboutUs.setOnClickListener(this);
		mRlShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关于我们
		case R.id.rl_frag_more_about_us:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		// 邀请好友
		case R.id.rl_frag_more_share:
			startActivity(new Intent(getActivity(), ShareActivity.class));
			break;
		// Only the two rows above are registered, so any other id is ignored.
		default:
			break;
		}
	}
}
