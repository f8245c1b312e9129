/*
 * Shows a breakdown of frozen amounts taken from a TotalAssetsData object passed in the intent
 * extras under "TotalAssetsData". init must run before show because it binds the text views and
 * reads mData, which show then formats. init also starts the ArcView through runAnim, and the back
 * view simply delegates to onBackPressed.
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
 * 查看冻结现金明细界面
 */
public class FreezeCashActivity extends BaseActivity implements View.OnClickListener{

	private View mBack;
	private ArcView mAv;
	private TotalAssetsData mData;
	private TextView mFreezeMoney,mFreezeCash,mFreezeLDZ,mFreezeLDQ,mFreezeSpecial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeze_cash);
		init();
		show();
	}

	/**
	 * 用从上一页接收的数据显示数据
	 */
	private void show() {
		String freezeMoney=mData.getContent().getMoney().getJintan_freeze();
		String freezeCash=mData.getContent().getMoney().getCash_freeze();
		String freezeLDZ=mData.getContent().getMoney().getLdz_freeze();
		String freezeLDQ=mData.getContent().getMoney().getOrder_nb_freeze();
		String freezeSpecial=mData.getContent().getMoney().getSmoney_fin();
		// The first amount is shown bare; the four parts below it get the "● ¥" prefix, each
		// formatted to two decimals by MoneyFormatUtils.
		mFreezeMoney.setText(MoneyFormatUtils.formatTwoDecimals(freezeMoney));
		mFreezeCash.setText("● ¥"+MoneyFormatUtils.formatTwoDecimals(freezeCash));
		mFreezeLDZ.setText("● ¥"+MoneyFormatUtils.formatTwoDecimals(freezeLDZ));
		mFreezeLDQ.setText("● ¥"+MoneyFormatUtils.formatTwoDecimals(freezeLDQ));
		mFreezeSpecial.setText("● ¥"+MoneyFormatUtils.formatTwoDecimals(freezeSpecial));
	}
	
	/**
	 * 初始化视图，获得从上一页传来的数据
	 */
	private void init() {
		mFreezeMoney = (TextView) findViewById(R.id.tv_act_freeze_cash_money);
		mFreezeCash = (TextView) findViewById(R.id.tv_act_freeze_cash_freeze);
		mFreezeLDZ = (TextView) findViewById(R.id.tv_act_freeze_cash_ldz);
		mFreezeLDQ = (TextView) findViewById(R.id.tv_act_freeze_cash_ldq);
		mFreezeSpecial = (TextView) findViewById(R.id.tv_act_freeze_cash_tequanbenjin);
		mBack=findViewById(R.id.view_freeze_cash_back);
		mBack.setOnClickListener(this);
		Bundle bundle=getIntent().getExtras();
		// Precondition: the starting intent must carry this object, because show dereferences
		// mData with no null check.
		mData=(TotalAssetsData) bundle.getSerializable("TotalAssetsData");
		mAv = (ArcView) findViewById(R.id.av_freeze);
		mAv.runAnim();
	}

	@Override
	public void onClick(View v) {
		if (v==mBack) {
			onBackPressed();
		}
	}
}
