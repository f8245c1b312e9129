/*
 * Shows a second not-logged-in product screen from the FinaNotLoginData in the fragment arguments.
 * onCreateView inflates the layout and reads the data, then init finds the views, sends each click
 * to the login screen and fills three panels from the star product, custom and regular sections.
 * There is no timer or status handling here; every text is set once, when the view is created.
 */
package com.bralalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.activity.GoLoginActivity;
import com.bralalio.bean.FinaNotLoginData;
import com.bralalio.util.MoneyFormatUtils;

public class FinaNotLoginLhqFragment extends Fragment implements View.OnClickListener {
	/**
	 * 当前货币基金
	 */
	private RelativeLayout rlLdz;
	/**
	 * 理财期头布局
	 */
	private RelativeLayout rlLdq;
	/**
	 * 七天年化
	 */
	private TextView mTvLdzPercent;
	/**
	 * 七天年化
	 */
	private TextView mTvLdzString;
	/**
	 * 渐升期
	 */
	private TextView mTvLdzName;
	
	
	
	/**
	 * 理财期
	 */
	private TextView mTvLdqName;
	/**
	 * 最小年收益
	 */
	private TextView mTvLdqMin;
	/**
	 * 最大年收益
	 */
	private TextView mTvLdqMax;
	/**
	 * 额外两个背景文字
	 */
	private TextView mTvLdqString;
	/**
	 * Set in onCreateView before init; the fill methods assume it and its nested sections are
	 * non-null.
	 */
	private FinaNotLoginData mData;
	private TextView mTvStarName;
	private TextView mTvStarNab0;
	private TextView mTvStarNab1;
	private TextView mTvStarNab2;
	/**
	 * 查看详情
	 */
	private TextView mTvStarDetail;
	/**
	 * 年收益百分比
	 */
	private TextView mTvStarPercent;
	/**
	 * 浮动分红
	 */
	private TextView mTvStarString;
	/**
	 * 购买按钮
	 */
	private Button mBtnStarBuy;
	private View mView;

	/**
	 * 可销售金额
	 */
	private TextView mTvStarMoney;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_notlogin_fina_star_lhq, container, false);
		// Uses the same argument key as the countdown fragment, and must be set before init fills
		// the views.
		mData = (FinaNotLoginData) getArguments().getSerializable("FinaNotLoginData");
		init();
		return mView;
	}

	/**
	 * The lookups must precede setData, which writes into these views.
	 */
	private void init() {
		// find
		mTvStarName = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_name);
		mTvStarNab0 = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_nab_0);
		mTvStarNab1 = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_nab_1);
		mTvStarNab2 = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_nab_2);
		mTvStarDetail = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_detail);
		mTvStarPercent = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_percent);
		mTvStarString = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_string);
		mBtnStarBuy = (Button) mView.findViewById(R.id.btn_notlogin_lhq_star_buy);
		mTvStarMoney = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_total_money);
		
		
		

		rlLdz = (RelativeLayout) mView.findViewById(R.id.rl_notlogin_lhq_star_ldz);
		mTvLdzName = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_ldz);
		mTvLdzPercent = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_ldz_percent);
		mTvLdzString = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_ldz_string);
		rlLdq = (RelativeLayout) mView.findViewById(R.id.rl_notlogin_lhq_star_ldq);
		mTvLdqName = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_ldq_name);
		mTvLdqMin = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_ldq_min);
		mTvLdqMax = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_ldq_max);
		mTvLdqString = (TextView) mView.findViewById(R.id.tv_notlogin_lhq_star_ldq_string);
		
		// setOnClick
		mTvStarDetail.setOnClickListener(this);
		// Only these four views get a listener; every other view ignores clicks.
		mBtnStarBuy.setOnClickListener(this);
		rlLdz.setOnClickListener(this);
		rlLdq.setOnClickListener(this);
		
		
		setData();
	}

	/**
	 * 赋值
	 */
	private void setData() {
		// Each of the three fill methods writes to its own views, so they do not depend on one
		// another.
		setStarProData();// 理财首页
		setLdzData();//状态起息
		setLdqData();//理财期
	}

	/**
	 * 理财期赋值
	 */
	private void setLdqData() {
		// The regular section's values are shown as received, with no formatting.
		String proName = mData.getContent().getRegular().getPro_name();
		String minString = mData.getContent().getRegular().getPro_baseearning_one();
		String maxString = mData.getContent().getRegular().getPro_baseearning_two();
		String bottomString = mData.getContent().getRegular().getPro_string();
		mTvLdqName.setText(proName);
		mTvLdqMin.setText(minString);
		mTvLdqMax.setText(maxString);
		mTvLdqString.setText(bottomString);
		
	}

	/**
	 * 渐生期赋值
	 */
	private void setLdzData() {
		// Reads the custom section; the percent value is shown without an added percent sign.
		String proName = mData.getContent().getCustom().getPro_name();//名称
		String percent = mData.getContent().getCustom().getPro_baseearning();//百分比
		String bottomString = mData.getContent().getCustom().getPro_string();//底纹文字
		mTvLdzName.setText(proName);
		mTvLdzPercent.setText(percent);
		mTvLdzString.setText(bottomString);
	}

	
	
	/**
	 * 理财星赋值
	 */
	private void setStarProData() {
		// nab
		String starNab = mData.getContent().getStar_product().getPro_nab();
		// Needs at least three "%"-separated pieces; "a%b%c" maps a, b, c to views 0, 1, 2 in
		// order, extra pieces are ignored, and fewer throw ArrayIndexOutOfBoundsException.
		String[] starNabs = starNab.split("%");
		mTvStarNab0.setText(starNabs[0]);
		mTvStarNab1.setText(starNabs[1]);
		mTvStarNab2.setText(starNabs[2]);
		// percent
		String starPercent = mData.getContent().getStar_product().getCompound();
		// bottom string
		String starString = mData.getContent().getStar_product().getPro_string();
		// button type
		String type = mData.getContent().getStar_product().getButton_str();
		// 总额度
		String totalMoney = MoneyFormatUtils.formatTwoDecimals(mData.getContent().getStar_product().getCurrent_total_money());

		//赋值
		mTvStarPercent.setText(starPercent+"%");
		// The star percent above is the compound value with "%" appended, so "4.5" shows as
		// "4.5%".
		mTvStarString.setText(starString);
		// The button text comes straight from button_str, with no state-dependent styling.
		mBtnStarBuy.setText(type);
		// The current total is formatted by MoneyFormatUtils and prefixed with the yuan sign.
		mTvStarMoney.setText("¥"+totalMoney);
	}

	/**
	 * 统一监听
	 */
	@Override
	public void onClick(View v) {
		// Every click, whatever the view's id, reaches the default branch and opens login.
		switch (v.getId()) {
		default:
			goLogin();
			break;
		}
	}

	/**
	 * 登录
	 */
	private void goLogin() {
		// Uses getActivity() as the context, so the fragment must be attached when a click
		// arrives.
		startActivity(new Intent(getActivity(), GoLoginActivity.class));
	}

	

}
