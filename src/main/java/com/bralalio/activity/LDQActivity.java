/*
 * Shows one fixed-term product together with the current user's figures for it. requestData
 * fetches a detail record for the stored user id and keeps the parsed result in mLdq. Its success
 * callback calls setData, which fills the amounts, dates, progress ring and buy button, then calls
 * showProInfo to fill two lines by status. The status field is shared with onClick, which opens
 * the buy screen only for status 1 or 5. Taps on the other rows open detail screens or a rate
 * dialog.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.LDQ;
import com.bralalio.json.BeanParser;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.RingProgressView;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * timeFormat builds its SimpleDateFormat without a Locale, so dates follow the device's default
 * locale and time zone; the annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class LDQActivity extends BaseActivity implements OnClickListener {
	private ImageView mIvTitleBack;
	private TextView mTvtitleName;
	private ImageView mIvTitleWenhao;
	private RingProgressView mRpv;
	private TextView mTvName;
	private TextView mTvProDay;
	private TextView mTvDetail;
	private TextView mTvPercent;
	private TextView mTvLovefans;
	private TextView mTvDaishoushouyi;
	private TextView mTvLeijishouyi;
	private LinearLayout mLlLeijishouyi;
	/**
	 * Last parsed detail reply; null until the first request succeeds, and replaced whole by each
	 * later reply. setData, showProInfo and showIncome7Percent all read from it.
	 */
	private LDQ mLdq;
	private Button mBtnBuy;
	private LoadView mLoadView;
	private TextView mTvZongzichan;
	private LinearLayout mLlZongzichan;
	private TextView mTvdaishoubenjin;
	private TextView mTvJiaruzhongshouyi;
	private LinearLayout mLlJiaruzhongshouyi;
	private TextView mTvShengyugoumaishijian;
	private TextView mTvDangqiankegouedu;
	private TextView mTvJiaruzhongjine;
	private TextView mTvZuijinyibi;
	private LinearLayout mLlZuijinyibi;
	/**
	 * Product status from the last reply, 0 before any arrives; values 1 and 5 mark the product as
	 * open to buy, both for the button's look and for its click.
	 */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldq);

		init();
	}

	private void init() {
		// 初始化标题栏
		View titleView = findViewById(R.id.include_ldq_title);
		mIvTitleBack = (ImageView) titleView
				.findViewById(R.id.iv_pro_title_back);
		mTvtitleName = (TextView) titleView
				.findViewById(R.id.tv_pro_title_name);
		mTvtitleName.setText("懒定期");
		mIvTitleWenhao = (ImageView) titleView
				.findViewById(R.id.iv_pro_title_wenhao);
		mIvTitleWenhao.setVisibility(View.GONE);

		mRpv = (RingProgressView) findViewById(R.id.view_pro_ldq_yuanhu);
		mTvName = (TextView) findViewById(R.id.tv_ldq_name);
		mTvProDay = (TextView) findViewById(R.id.tv_pro_ldq_days);
		mTvDetail = (TextView) findViewById(R.id.tv_ldq_detail);
		mTvPercent = (TextView) findViewById(R.id.tv_pro_ldq_percent);
		mTvLovefans = (TextView) findViewById(R.id.tv_pro_ldq_lovefans);
		mTvShengyugoumaishijian = (TextView) findViewById(R.id.tv_pro_ldq_string);
		mTvDangqiankegouedu = (TextView) findViewById(R.id.tv_pro_ldq_dangqiankegouedu);
		mTvDaishoushouyi = (TextView) findViewById(R.id.tv_pro_ldq_daishoushouyi);
		mTvLeijishouyi = (TextView) findViewById(R.id.tv_pro_ldq_leijishouyi);
		mLlLeijishouyi = (LinearLayout) findViewById(R.id.ll_pro_ldq_leijishouyi);
		mTvZongzichan = (TextView) findViewById(R.id.tv_pro_ldq_zongzichan);
		mLlZongzichan = (LinearLayout) findViewById(R.id.ll_pro_ldq_zongzichan);
		mTvdaishoubenjin = (TextView) findViewById(R.id.tv_pro_ldq_daishoubenjin);
		mTvJiaruzhongjine = (TextView) findViewById(R.id.tv_pro_ldq_jiaruzhongjine);
		mTvJiaruzhongshouyi = (TextView) findViewById(R.id.tv_pro_ldq_jiaruzhongshouyi);
		mLlJiaruzhongshouyi = (LinearLayout) findViewById(R.id.ll_pro_ldq_jiaruzhongshouyi);

		mLlZuijinyibi = (LinearLayout) findViewById(R.id.ll_ldq_zuijinyibidaoqishijian);
		mTvZuijinyibi = (TextView) findViewById(R.id.tv_ldq_zuijinyibidaoqishijian);
		mBtnBuy = (Button) findViewById(R.id.btn_ldq_buy_state);
		mLoadView = (LoadView) findViewById(R.id.loadView_ldq);

		mIvTitleBack.setOnClickListener(this);
		mTvDetail.setOnClickListener(this);
		mLlLeijishouyi.setOnClickListener(this);
		mLlZongzichan.setOnClickListener(this);
		mLlJiaruzhongshouyi.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
		mLoadView.setOnClickListener(this);

		mLoadView.startLoadAnim();
		requestData();
	}

	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		// The only parameter is the stored user id, so the reply is specific to that user.
		params.put("m_id", UserInfoStore.getUserId(LDQActivity.this));
		SignedRequest request = new SignedRequest();
		request.send("https://api.example/api/apiRegularDetail", params, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				// The reply replaces mLdq before setData runs, since setData reads every value
				// from it; loadSuccess is called only after the fields are filled.
				mLdq = BeanParser.parseLDQ(result);
				setData();
				mLoadView.loadSuccess();
			}

			@Override
			public void onFailure(String strMsg) {
				AppLog.debug("网络异常：" + strMsg);
				mLoadView.loadFailure();
			}
		});

	}

	/**
	 * Amounts pass through MoneyFormatUtils.formatTwoDecimals and the next maturity through
	 * timeFormat, and the status picks the button background and the two status lines. Expects
	 * mLdq to be set, so it runs only from the success callback.
	 */
	protected void setData() {
		String pro_name = mLdq.getContent().getData().getPro_name();
		String pro_day = mLdq.getContent().getData().getPro_day();
		String pro_baseearning = mLdq.getContent().getData().getPro_baseearning();
		String daishoushouyi = MoneyFormatUtils.formatTwoDecimals(mLdq
				.getContent().getData().getOrder_wait_earn());
		String leijishouyi = MoneyFormatUtils.formatTwoDecimals(mLdq
				.getContent().getData().getOrder_al_earn());
		String zongzichan = MoneyFormatUtils.formatTwoDecimals(mLdq
				.getContent().getData().getOrder_all_money());
		String jiaruzhongjine = MoneyFormatUtils.formatTwoDecimals(mLdq
				.getContent().getData().getOrder_nb_freeze());
		String daishoubenjin = MoneyFormatUtils.formatTwoDecimals(mLdq
				.getContent().getData().getPlan_money());
		String jiaruzhongshouyi = MoneyFormatUtils.formatTwoDecimals(mLdq
				.getContent().getData().getPlan_money_income());

		// Formatted even when the time is "0"; in that case the result is not shown, because the
		// check further down picks the fixed no-maturity text instead.
		String zuijinyibidaoqishijian = timeFormat(mLdq.getContent().getData()
				.getDaqi_time());
		status = mLdq.getContent().getData().getProduct_status();
		mLdq.getContent().getData().getPro_id();
		String button_str = mLdq.getContent().getData().getButton_str();
		String m_seed = mLdq.getContent().getData().getM_seed();
		
		mTvName.setText(pro_name);
		mTvProDay.setText("计划天数：" + pro_day + "天");
		mTvPercent.setText(pro_baseearning);

		// The extra label is shown only when m_seed is exactly "1"; any other value hides it.
		if (m_seed.equals("1")) {
			mTvLovefans.setVisibility(View.VISIBLE);
		} else {
			mTvLovefans.setVisibility(View.GONE);
		}
		mTvDaishoushouyi.setText(daishoushouyi);
		mTvLeijishouyi.setText(leijishouyi);
		mTvZongzichan.setText(zongzichan);
		mTvdaishoubenjin.setText(daishoubenjin);
		mTvJiaruzhongjine.setText(jiaruzhongjine);
		mTvJiaruzhongshouyi.setText(jiaruzhongshouyi);

		// A maturity time of "0" gets the fixed text saying nothing is about to mature, in place
		// of a formatted date.
		if (mLdq.getContent().getData().getDaqi_time().equals("0")) {
			mTvZuijinyibi.setText("最近一笔到期：无即将到期投资");
		} else {
			mTvZuijinyibi.setText("最近一笔到期：" + zuijinyibidaoqishijian);
		}

		mBtnBuy.setText(button_str);

		// Statuses 1 and 5 get the active background; onClick uses the same test to decide whether
		// the tap opens the buy screen, so the two must change together.
		if (status == 1 || status == 5) {
			mBtnBuy.setBackgroundResource(R.drawable.selector_pro_buy_bg_yes);
		} else {
			mBtnBuy.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
		}
		showProInfo(status);

		// 认购百分比
		double proAmountTotal = Double.parseDouble(mLdq.getContent().getData()
				.getPro_amounttotal());
		double yigoumaijine = Double.parseDouble(mLdq.getContent().getData()
				.getBuy_total());
		// Fraction already bought, for the ring: buy_total 2500 of pro_amounttotal 10000 gives
		// 0.25. Both strings must parse as numbers or parseDouble throws; a zero total yields
		// Infinity, or NaN when both are zero.
		float scale = (float) (yigoumaijine / proAmountTotal);
		mRpv.setScale(scale);
		mRpv.startAnima();

	}

	/**
	 * Statuses 1 and 5 show the remaining hours from limit_time, 3 and 4 show the server's pro_str
	 * text, and any other status leaves both lines as they were.
	 */
	private void showProInfo(int status) {
		String pro_amounttotal = mLdq.getContent().getData().getPro_amounttotal();
		String yigoumaijine = MoneyFormatUtils.formatTwoDecimals(mLdq
				.getContent().getData().getBuy_total());
		String lastTime = mLdq.getContent().getData().getLimit_time();
		String pro_str = mLdq.getContent().getData().getPro_str();
		String xiaqibuytime = timeFormat(mLdq.getContent().getData()
				.getNext_buy_time());

		switch (status) {

		case 1:
			mTvDangqiankegouedu.setText("当前可购额度：" + yigoumaijine + "(元)");
			mTvShengyugoumaishijian.setText("剩余购买时间：" + lastTime + "小时");
			break;
		case 3:
			mTvShengyugoumaishijian.setText(pro_str);
			if (TextUtils.isEmpty(xiaqibuytime)) {
				mTvDangqiankegouedu.setText("当前可购额度：" + yigoumaijine + "(元)");
			} else {
				mTvDangqiankegouedu.setText("下期购买时间：" + xiaqibuytime);
			}
			break;
		case 4:
			mTvShengyugoumaishijian.setText(pro_str);
			mTvDangqiankegouedu.setText("当前可购额度：" + yigoumaijine + "(元)");
			break;
		case 5:
			mTvDangqiankegouedu.setText("本期额度：" + pro_amounttotal + "(元)");
			mTvShengyugoumaishijian.setText("剩余购买时间：" + lastTime + "小时");
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pro_title_back:
			finish();
			break;
		case R.id.btn_ldq_buy_state:
			// The click is ignored unless the last reply set status 1 or 5; before any reply
			// arrives status is 0 and nothing opens.
			if (status == 1 || status == 5) {
				Intent buyIntent = new Intent(LDQActivity.this,
						LDQBuyActivity.class);
				startActivity(buyIntent);
			}
			break;
		case R.id.tv_ldq_detail:
			// 查看项目详情
			Intent intent = new Intent(LDQActivity.this,
					LDQProInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_pro_ldq_leijishouyi: // 累计收益
			Intent incomeIntent = new Intent(LDQActivity.this,
					IncomeRecordActivity.class);
			incomeIntent.putExtra("pro_name", "懒定期");
			startActivity(incomeIntent);
			break;
		case R.id.ll_pro_ldq_zongzichan: // 总资产
			Intent assetsIntent = new Intent(LDQActivity.this,
					LDQAssetsDetailActivity.class);
			startActivity(assetsIntent);
			break;
		case R.id.ll_pro_ldq_jiaruzhongshouyi: // 加入中收益
			showIncome7Percent();
			break;
		// Tapping the load view restarts the animation and repeats the request, which is how a
		// failed load is retried.
		case R.id.loadView_ldq:
			mLoadView.startLoadAnim();
			requestData();
			break;

		}

	}

	/**
	 * Shows the r7_rate value from mLdq, with a percent sign appended, in a dialog whose single
	 * button only dismisses it.
	 */
	private void showIncome7Percent() {
		MyDialog.Builder builder = new MyDialog.Builder(LDQActivity.this);
		builder.setMessage("7日年化收益率："
				+ mLdq.getContent().getData().getR7_rate() + "%");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Turns a Unix time in seconds, given as a string, into a date: appending "000" multiplies it
	 * by 1000, so "1500000000" becomes 1500000000000 milliseconds. A non-numeric string makes
	 * parseLong throw NumberFormatException.
	 */
	private String timeFormat(String time) {
		time += "000";
		long millis = Long.parseLong(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(new Date(millis));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLoadView.startLoadAnim();
		requestData();
	}
}
