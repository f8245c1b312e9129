/*
 * Shows the receipt of a completed withdrawal, using the CashResult that CashActivity puts in the
 * intent under "mCashResult". init binds the views and reads that object, then setData fills in
 * the order number, amount, fee, credited amount, bank logo with masked card and the transfer
 * time. Both the back icon and the confirm button close the screen.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.CashResult;
import com.bralalio.util.BankInfo;
import com.bralalio.util.MoneyFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CashResultActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvOrderNo, mTvMoney, mTvFee, mTvRealMoney, mTvBankInfo,
			mTvTime;
	private ImageView mIvBankIcon;
	private Button mBtnOkay;
	private CashResult mCashResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_result);
		init();
	}

	private void init() {
		mIvBack = (ImageView) findViewById(R.id.tv_cash_result_title_back);
		mTvOrderNo = (TextView) findViewById(R.id.tv_cash_result_orderNo);
		mTvMoney = (TextView) findViewById(R.id.tv_cash_result_money);
		mTvFee = (TextView) findViewById(R.id.tv_cash_result_fee);
		mTvRealMoney = (TextView) findViewById(R.id.tv_cash_result_realMoney);
		mIvBankIcon = (ImageView) findViewById(R.id.iv_cash_result_bankIcon);
		mTvBankInfo = (TextView) findViewById(R.id.tv_cash_result_backInfo);
		mTvTime = (TextView) findViewById(R.id.tv_cash_result_time);
		mBtnOkay = (Button) findViewById(R.id.btn_cash_result_okay);
		mIvBack.setOnClickListener(this);
		mBtnOkay.setOnClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		// The activity must be started with extras holding this key; with no extras at all,
		// getExtras returns null and this line throws.
		mCashResult = (CashResult) bundle.getSerializable("mCashResult");
		setData();
	}

	private void setData() {
		String orderNum = mCashResult.getContent().getRefor().getCashnum();
		String money = MoneyFormatUtils.formatTwoDecimals(mCashResult
				.getContent().getRefor().getMoney());
		String fee = MoneyFormatUtils.formatTwoDecimals(mCashResult
				.getContent().getRefor().getFee());
		// Formatting the already-formatted fee again gives the string compared against "0.00"
		// below.
		String feeDouble = MoneyFormatUtils.formatTwoDecimals(fee);
		String realMoney = mCashResult.getContent().getRefor().getReal_money();
		realMoney = MoneyFormatUtils.formatTwoDecimals(realMoney);// 实际到账金额
		String bankID = mCashResult.getContent().getRefor().getBc_bank();
		String bc_num = mCashResult.getContent().getRefor().getBc_num();
		String bc_name = mCashResult.getContent().getRefor().getBc_name();
		String time = dateFormat(mCashResult.getContent().getRefor()
				.getTo_time());
		// Joins the bank name, a tab, "尾号" and the card's last four characters; bc_num needs at
		// least four characters or substring throws.
		String bankInfo = bc_name + "\t尾号"
				+ bc_num.substring(bc_num.length() - 4, bc_num.length());
		// The logo resource comes from BankInfo, looked up by bank code.
		int bankLogo = BankInfo.getBankLogo(bankID);
		mTvOrderNo.setText(orderNum);
		mTvMoney.setText(money);
		mTvRealMoney.setText(realMoney);
		mIvBankIcon.setImageResource(bankLogo);
		mTvBankInfo.setText(bankInfo);
		mTvTime.setText(time);
		// A zero fee hides the fee label; INVISIBLE keeps its space in the layout. Any other fee
		// is shown as "手续费：<fee>元/笔".
		if (feeDouble.equals("0.00")) {
			mTvFee.setVisibility(View.INVISIBLE);
		} else {
			mTvFee.setText("手续费：" + fee + "元/笔");
		}
		
	}

	/**
	 * 将从服务器获取的数据格式化
	 * 
	 * @param str
	 *            表示时间的数据
	 * @return 格式化后的时间
	 */
	private String dateFormat(String str) {
		// 创建一个格式化日期对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 日期格式
		// The server time is in seconds, so "000" turns it into milliseconds. It is shown to the
		// minute in the default time zone, and non-numeric text makes parseLong throw.
		Date date = new Date(Long.parseLong(str + "000"));// 时间戳毫秒
		return sdf.format(date);
	}

	@Override
	public void onClick(View v) {
		// The back icon and the confirm button behave the same, both closing the receipt.
		switch (v.getId()) {
		case R.id.tv_cash_result_title_back:
			finish();
			break;
		case R.id.btn_cash_result_okay:
			finish();
			break;
		}
	}
}
