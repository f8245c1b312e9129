/*
 * Shows the user's asset breakdown from a TotalAssetsData passed under the extras key
 * "TotalAssetsData". onCreate runs init before show, because show reads mData and writes to the
 * views that init binds. show parses the three money strings, sums them for the total and formats
 * each figure through MoneyFormatUtils.formatTwoDecimals. init also gives the ArcView a fixed
 * color and starts its animation.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.TotalAssetsData;
import com.bralalio.custom.ArcView;
import com.bralalio.util.MoneyFormatUtils;

/**
 * 个人资产活动页
 */
public class ProAssetsActivity extends BaseActivity implements View.OnClickListener {

	/** 定期资产 **/
	private TextView			mLDQAssets;
	/** 活期资产 **/
	private TextView			mLHQAssets;
	private ArcView				mAv;
	private View				mBack;
	private TextView			mLDZAssets;
	private TotalAssetsData		mData;
	/** 总的资产 **/
	private TextView			mProAssets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_assets);
		init();
		show();
	}

	private void init() {
		mLDQAssets = (TextView) findViewById(R.id.tv_act_pro_assets_ldq);
		mLHQAssets = (TextView) findViewById(R.id.tv_act_pro_assets_lhq);
		mLDZAssets = (TextView) findViewById(R.id.tv_act_pro_assets_ldz);
		mProAssets = (TextView) findViewById(R.id.tv_act_pro_assets_money);

		mData = (TotalAssetsData) getIntent().getExtras().getSerializable("TotalAssetsData");

		mBack = findViewById(R.id.view_act_pro_assets_back);

		mAv = (ArcView) findViewById(R.id.av_act_pro_assets);
		mAv.setColor("#ff7800");
		mAv.runAnim();
		mBack.setOnClickListener(this);
	}


	private void show() {
		String current = mData.getContent().getMoney().getCurrent();
		String regular = mData.getContent().getMoney().getRegular();
		String custom = mData.getContent().getMoney().getCustom();
		// Each string must parse as a double, or parseDouble throws. For example, current "100.5",
		// regular "200" and custom "0" give 300.5, which is turned back into the string "300.5"
		// for formatting.
		double sum = Double.parseDouble(current) + Double.parseDouble(regular) + Double.parseDouble(custom);
		mProAssets.setText(MoneyFormatUtils.formatTwoDecimals(sum + ""));
		mLHQAssets.setText(MoneyFormatUtils.formatTwoDecimals(current));
		mLDQAssets.setText(MoneyFormatUtils.formatTwoDecimals(regular));
		mLDZAssets.setText(MoneyFormatUtils.formatTwoDecimals(custom));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_act_pro_assets_back:
				finish();
				break;

			default:
				break;
		}
	}
}
