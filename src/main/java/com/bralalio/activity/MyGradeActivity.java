/*
 * Shows the signed-in user's grade screen. onCreate inflates the layout and calls init, which
 * binds the views, wires the back arrow and then fills them from UserInfoStore through setData.
 * The VIP flag alone chooses between two fixed sets of icon, percentage and grade label, and the
 * phone number is shown either way.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.UserInfoStore;
import com.bralalio.base.BaseActivity;

/**
 * 我的等级
 */
public class MyGradeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView	mIvBack;
	private TextView	mTvPercent;
	private TextView	mTvGrade;
	private ImageView	mIvIcon;
	private TextView	mTvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_grade);
		init();
	}

	private void init() {
		mIvBack = (ImageView) findViewById(R.id.iv_my_grade_title_back);
		mTvPercent = (TextView) findViewById(R.id.tv_my_grade_percent);
		mTvGrade = (TextView) findViewById(R.id.tv_my_grade_vip_grade);
		mIvIcon = (ImageView) findViewById(R.id.iv_my_grade_icon);
		mTvPhone = (TextView) findViewById(R.id.tv_my_grade_phone);
		mIvBack.setOnClickListener(this);
		setData();
	}

	private void setData() {
		// Read once per creation, so the screen shows the stored state at the moment it opens and
		// is not refreshed while it stays open.
		boolean vip = UserInfoStore.isVip(this);
		String phoneNumber = UserInfoStore.getPhoneNumber(this);
		mTvPhone.setText(phoneNumber);
		if (vip == true) {
			mIvIcon.setBackgroundResource(R.drawable.pers_user_img_big_lovefans);
			mTvPercent.setText("1.5%");
			mTvGrade.setText("真爱粉");
		} else {
			mIvIcon.setBackgroundResource(R.drawable.pers_user_img_big);
			mTvPercent.setText("0%");
			mTvGrade.setText("普通会员");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_my_grade_title_back:
				finish();
				break;

			default:
				break;
		}

	}

}
