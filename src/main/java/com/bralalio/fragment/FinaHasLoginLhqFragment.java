/*
 * Shows one featured product and two sub-products for a signed-in user, all read from a
 * FinaHasLoginData passed in the fragment arguments. onCreateView inflates the layout, then init
 * looks up the views and wires four click targets, then setText fills those views from the data
 * and finishes with setBuyState. The views found in init are the shared state that setText and
 * onClick rely on, so init has to run before either of them. Each of the four click targets opens
 * its own activity through onClick.
 */
package com.bralalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.activity.LDQActivity;
import com.bralalio.activity.LDZActivity;
import com.bralalio.activity.LHQActivity;
import com.bralalio.activity.LHQBuyActivity;
import com.bralalio.bean.FinaHasLoginData;
import com.bralalio.util.MoneyFormatUtils;

public class FinaHasLoginLhqFragment extends Fragment implements OnClickListener
{
	private View mView;
	private FinaHasLoginData mFinaHasLoginData;

	/* 热门产品 */
	private TextView mStarName;
	/**
	 * Three tag slots, filled in order by setText from the pieces of the featured product's tag
	 * string.
	 */
	private TextView[] mStarTag = new TextView[3];
	private TextView mStarPercente;
	private TextView mStarTotal;
	private TextView mStarAccumulat;
	private RelativeLayout mDetail;
	private Button mStarBuy;
	private View mStarView;

	/* 第一个子产品 */
	private TextView mSecondProName;
	private TextView mSecondProPercent;
	private TextView mSecondProInfo;
	private TextView mSecondProTotal;
	private TextView mSecondProAccumulate;

	/* 第二个子产品 */
	private TextView mThirdProName;
	private TextView mThirdProPercent;
	private TextView mThirdProInfo;
	private TextView mThirdProTotal;
	private TextView mThirdProAccumulate;

	/* 进入下级界面 */
	private RelativeLayout mProOne;
	private RelativeLayout mProTwo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_haslogin_fina_star_lhq, container, false);
		// The arguments must carry a FinaHasLoginData under this key, because every text on the
		// screen is read from it.
		mFinaHasLoginData = (FinaHasLoginData)getArguments().getSerializable("FinaHasLoginData");

		// init must come first, since setText writes into the views that init looks up.
		init();
		setText();

		return mView;
	}

	private void init()
	{
		/* 热门产品 */
		mStarName = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_star_produce_name);
		mStarTag[0] = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_tag_0);
		mStarTag[1] = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_tag_1);
		mStarTag[2] = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_tag_2);
		mStarPercente = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_star_percent_first);
		mStarTotal = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_star_total_money);
		mStarAccumulat = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_star_accumulate_income);
		mDetail = (RelativeLayout)mView.findViewById(R.id.rl_finan_haslogin_lhq_star_detail);
		mStarBuy = (Button)mView.findViewById(R.id.btn_finan_haslogin_lhq_buy);
		mStarView = mView.findViewById(R.id.view_finan_haslogin_lhq_star_percent_bg);

		/* 子产品一 */
		mSecondProName = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_1_name);
		mSecondProPercent = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_1_percent_tag);
		mSecondProInfo = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_1_introduce_2);
		mSecondProTotal = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_1_total_money);
		mSecondProAccumulate = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_1_accumulate_income);

		/* 子产品二 */
		mThirdProName = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_2_name);
		mThirdProPercent = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_2_percent_first);
		mThirdProInfo = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_2_introduce);
		mThirdProTotal = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_2_total_money);
		mThirdProAccumulate = (TextView)mView.findViewById(R.id.tv_finan_haslogin_lhq_produce_2_accumulate_income);

		/* 进入下级界面 */
		mProOne = (RelativeLayout)mView.findViewById(R.id.rl_frag_haslogin_lhq_produce_1);
		mProTwo = (RelativeLayout)mView.findViewById(R.id.rl_finan_hastlogin_lhq_produce_2);

		// All four targets share this fragment as their listener, and onClick tells them apart by
		// view id.
		mProOne.setOnClickListener(this);
		mProTwo.setOnClickListener(this);
		mStarBuy.setOnClickListener(this);
		mDetail.setOnClickListener(this);
	}

	private void setText()
	{
		/* 热门 */
		String starNameStr = "热门推荐产品·" + mFinaHasLoginData.getContent().getStar_product().getPro_name();
		String starTag = mFinaHasLoginData.getContent().getStar_product().getPro_nab();
		// Splitting on the percent sign turns a tag string such as "a%b%c" into three pieces, and
		// the loop below puts piece i into slot i of mStarTag.
		String[] tags = starTag.split("%");
		// Concatenating with an empty string converts the compound value to its text form for the
		// TextView.
		String starPercent = "" + mFinaHasLoginData.getContent().getStar_product().getCompound();
		String starTotal = mFinaHasLoginData.getContent().getStar_product().getStar();
		String starAccum = mFinaHasLoginData.getContent().getStar_product().getStar_mine_income_total();

		// The product name is shown after a fixed prefix that ends in a middle dot.
		mStarName.setText(starNameStr);
		int i = 0, len = tags.length;
		for (; i < len; i++)
			mStarTag[i].setText(tags[i]);
		mStarPercente.setText(starPercent);
		// Money amounts go through MoneyFormatUtils.formatTwoDecimals before display, and both
		// sub-products below do the same.
		mStarTotal.setText(MoneyFormatUtils.formatTwoDecimals(starTotal));
		mStarAccumulat.setText(MoneyFormatUtils.formatTwoDecimals(starAccum));

		/* 第一个子产品 */
		String secondProName = mFinaHasLoginData.getContent().getCustom().getPro_name();
		String secondProPercentTag = mFinaHasLoginData.getContent().getCustom().getPro_baseearning();

		// The enlarged span covers everything except the appended percent sign: "5.2" becomes
		// "5.2%", length 4, so characters 0 to 3 ("5.2") are drawn at 1.6 times size and "%" stays
		// at normal size.
		SpannableString secondProPercentSS = new SpannableString(secondProPercentTag + "%");
		secondProPercentSS.setSpan(new RelativeSizeSpan(1.6f), 0, secondProPercentSS.length() - 1,
			Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		String secondProInfo = mFinaHasLoginData.getContent().getCustom().getPro_string();
		String secondProTotal = mFinaHasLoginData.getContent().getCustom().getCustom();
		String secondProAccumulate = mFinaHasLoginData.getContent().getCustom().getCustom_mine_income_total();

		mSecondProName.setText(secondProName);
		mSecondProPercent.setText(secondProPercentSS);
		mSecondProInfo.setText("| " + secondProInfo);
		mSecondProTotal.setText(MoneyFormatUtils.formatTwoDecimals(secondProTotal));
		mSecondProAccumulate.setText(MoneyFormatUtils.formatTwoDecimals(secondProAccumulate));

		/* 第二个子产品 */
		String thirdProName = mFinaHasLoginData.getContent().getRegular().getPro_name();
		String thirdProPercent1 = mFinaHasLoginData.getContent().getRegular().getPro_baseearning_one();
		mFinaHasLoginData.getContent().getRegular().getPro_baseearning_two();
		String thirdProInfo = mFinaHasLoginData.getContent().getRegular().getPro_string();
		String thirdProTotal = mFinaHasLoginData.getContent().getRegular().getOrder_all_money();
		String thirdProAccu = mFinaHasLoginData.getContent().getRegular().getOrder_al_earn();

		mThirdProName.setText(thirdProName);

		// This uses the same layout as the first sub-product: only the first base-earning value is
		// shown, with the number enlarged and the trailing percent sign at normal size.
		SpannableString thirdProPercentSS = new SpannableString(thirdProPercent1 + "%");
		thirdProPercentSS.setSpan(new RelativeSizeSpan(1.6f), 0, thirdProPercentSS.length() - 1,
			Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mThirdProPercent.setText(thirdProPercentSS);

		mThirdProInfo.setText("| " + thirdProInfo);
		mThirdProTotal.setText(MoneyFormatUtils.formatTwoDecimals(thirdProTotal));
		mThirdProAccumulate.setText(MoneyFormatUtils.formatTwoDecimals(thirdProAccu));

		setBuyState();
	}

	private void setBuyState()
	{
		// Sets the buy button and the percent background drawables in code, then takes the button
		// label from the featured product data rather than from the layout.
		mStarBuy.setBackgroundResource(R.drawable.selector_finan_lhq_btn_buy);
		mStarView.setBackgroundResource(R.drawable.lhq_percent_bg);

		String btonStr = mFinaHasLoginData.getContent().getStar_product().getButton_str();
		mStarBuy.setText(btonStr);
	}

	@Override
	public void onClick(View v)
	{
		// Stays null for any id not handled below, so a click from an unlisted view starts
		// nothing.
		Intent intent = null;
		// The featured product's detail area and buy button open LHQActivity and LHQBuyActivity,
		// while the two sub-product rows open LDZActivity and LDQActivity.
		switch (v.getId())
		{
			case R.id.rl_finan_haslogin_lhq_star_detail:
				intent = new Intent(getActivity(), LHQActivity.class);
			break;

			case R.id.btn_finan_haslogin_lhq_buy:
				intent = new Intent(getActivity(), LHQBuyActivity.class);
			break;

			case R.id.rl_frag_haslogin_lhq_produce_1:
				intent = new Intent(getActivity(), LDZActivity.class);
			break;

			case R.id.rl_finan_hastlogin_lhq_produce_2:
				intent = new Intent(getActivity(), LDQActivity.class);
			break;

			default:
			break;
		}

		if (intent != null)
			getActivity().startActivity(intent);
	}

}
