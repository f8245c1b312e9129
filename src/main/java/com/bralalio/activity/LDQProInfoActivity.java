/*
 * Fetches the product parameters, and on a reply whose code is "1001" hands it to show, which
 * fills the rate, term, amount and date fields and then calls showProInfo to append one
 * name-and-description row per entry of desc_regular. Any other code only shows the server message
 * in a toast. Dates pass through formatTime, and three lines use fixed text instead of server
 * values. The load view repeats the request when tapped, and the question icon opens the
 * common-problems screen.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.LDQProParamsData;
import com.bralalio.custom.LoadView;
import com.bralalio.util.ViewInflater;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 项目详情
 */
public class LDQProInfoActivity extends BaseActivity implements OnClickListener {
	private View mBack;// 返回键
	private String status; // 产品状态
	private TextView mProName;// 项目名称
	private TextView mNianHua;// 年化收益
	private TextView mQiXian;// 计划期限
	private TextView mKaiFangEDu;// 开放额度
	private TextView mShengYuKeTou;// 剩余可投
	private TextView mQiShiRi;// 起始日
	private TextView mJieShuRi;// 结束日
	private TextView mJiXiRi;// 计息日
	private TextView mHuanKuanRi;// 还款日
	private TextView mBaoZhangFangShi;// 保障方式
	private TextView mLiuDongXing;// 流动性
	private TextView mHuanKuanFangShi;// 还款方式

	private LoadView mLoadView;// 加载控件
	private LinearLayout mChanPingShuoMing;// 产品说明
	private ImageView mProblem;// 常见问题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldqpro_params);

		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		// 找出控件
		mBack = findViewById(R.id.view_act_ldqpro_params_title_back);// 返回键
		mProName = (TextView) findViewById(R.id.tv_act_ldqpro_params_pro_name);// 项目名称
		mNianHua = (TextView) findViewById(R.id.tv_act_ldqpro_params_nianhuashouyi);// 年化收益
		mQiXian = (TextView) findViewById(R.id.tv_act_ldqpro_params_jihuaqixian);// 计划期限
		mKaiFangEDu = (TextView) findViewById(R.id.tv_act_ldqpro_params_kaifangedu);// 开放额度
		mShengYuKeTou = (TextView) findViewById(R.id.tv_act_ldqpro_params_shengyuketou);// 剩余可投
		mQiShiRi = (TextView) findViewById(R.id.tv_act_ldqpro_params_jiaruqishiri);// 起始日
		mJieShuRi = (TextView) findViewById(R.id.tv_act_ldqpro_params_jiarujieshuri);// 结束日
		mJiXiRi = (TextView) findViewById(R.id.tv_act_ldqpro_params_chenglijixiri);// 计息日
		mHuanKuanRi = (TextView) findViewById(R.id.tv_act_ldqpro_params_daoqihuankuanri);// 还款日
		mBaoZhangFangShi = (TextView) findViewById(R.id.tv_act_ldqpro_params_baozhangfangshi);// 保障方式
		mLiuDongXing = (TextView) findViewById(R.id.tv_act_ldqpro_params_liudongxing);// 流动性
		mHuanKuanFangShi = (TextView) findViewById(R.id.tv_act_ldqpro_params_huankuanfangshi);// 还款方式
		mLoadView = (LoadView) findViewById(R.id.loadView_act_ldqpro_params);// LoadView
		mChanPingShuoMing = (LinearLayout) findViewById(R.id.ll_act_ldqpro_params_chanpingshuoming);// 产品说明

		mProblem = (ImageView) findViewById(R.id.iv_act_ldqpro_params_wenhao);// 问号

		mProblem.setOnClickListener(this);
		// 添加点击事件
		mLoadView.setOnClickListener(this);
		mBack.setOnClickListener(this);

		// init ends with the request, so the fields stay empty until a reply arrives.
		getNetData();

	}

	// 产品说明的方法
	private void showProInfo(List<LDQProParamsData.Content.Data.Info> desc_regular) {
		for (LDQProParamsData.Content.Data.Info info : desc_regular) {
			String name = info.getName();
			String description = info.getDescription();
			String shownDescription = "　　"
					+ description.replace("@", "\n　　").replace("&#43;", "+");
			View itemView = ViewInflater.inflate(this,
					R.layout.view_pro_introduce_item);
			TextView nameTv = (TextView) itemView
					.findViewById(R.id.tv_pro_detail_item_name);
			TextView descriptionTv = (TextView) itemView
					.findViewById(R.id.tv_pro_detail_item_description);
			nameTv.setText(name);
			descriptionTv.setText(shownDescription);

			mChanPingShuoMing.addView(itemView);
		}
	}

	private void getNetData() {
		mLoadView.startLoadAnim();
		SignedRequest request = new SignedRequest();
		request.send("https://api.example/api/apiRegularBuy", null,
				new SignedRequest.ResultCallback() {

					@Override
					public void onSuccess(String result) {
						// loadSuccess runs before the code is checked, so a reply with an error
						// code still ends the load state and only a toast shows the message.
						mLoadView.loadSuccess();
						LDQProParamsData paramsData = new Gson().fromJson(result,
								LDQProParamsData.class);

						String code = paramsData.getCode();
						String msg = paramsData.getMsg();

						// Only code "1001" is treated as success; any other code shows msg and
						// leaves the fields unfilled.
						if (!code.equals("1001")) {
							ToastUtil.show(LDQProInfoActivity.this, msg);
						} else {
							show(paramsData);
						}

					}

					@Override
					public void onFailure(String strMsg) {
						// On failure the load view is set to its failure state; tapping it calls
						// getNetData again.
						mLoadView.loadFailure();
					}
				});
	}

	/**
	 * Amounts get two decimals and a yuan suffix, the rate a percent sign, the term a day suffix,
	 * and the four dates go through formatTime.
	 */
	protected void show(LDQProParamsData paramsData) {
		String pro_name = paramsData.getContent().getData().getPro_name();
		String pro_baseearning = paramsData.getContent().getData()
				.getPro_baseearning();
		String pro_day = paramsData.getContent().getData().getPro_day();
		String pro_amounttotal = paramsData.getContent().getData()
				.getPro_amounttotal();
		String buy_total = paramsData.getContent().getData().getBuy_total();
		String pro_buytime = paramsData.getContent().getData().getPro_buytime();
		String pro_breathday = paramsData.getContent().getData().getPro_breathday();
		// Reads the same getter as pro_breathday, so the end-date field and the interest-date
		// field show the same day.
		String pro_breathday1 = paramsData.getContent().getData().getPro_breathday();
		String pro_endtime = paramsData.getContent().getData().getPro_endtime();

		List<LDQProParamsData.Content.Data.Info> desc_regular = paramsData.getContent().getData()
				.getDesc_regular();
		
		status = paramsData.getContent().getData().getProduct_status();
		
		mProName.setText(pro_name);
		mNianHua.setText(pro_baseearning + "%");
		mQiXian.setText(pro_day + "天");
		mKaiFangEDu.setText(MoneyFormatUtils.formatTwoDecimals(pro_amounttotal)
				+ "元");
		mShengYuKeTou.setText(MoneyFormatUtils.formatTwoDecimals(buy_total)
				+ "元");
		mQiShiRi.setText(formatTime(pro_buytime));
		mJieShuRi.setText(formatTime(pro_breathday));
		mJiXiRi.setText(formatTime(pro_breathday1));
		mHuanKuanRi.setText(formatTime(pro_endtime));
		// These three lines are fixed text and do not come from the reply.
		mBaoZhangFangShi.setText("100%本息保障");
		mLiuDongXing.setText("锁定31天，31天后可退出");
		mHuanKuanFangShi.setText("到期一次性结算收益");

		showProInfo(desc_regular);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_act_ldqpro_params_title_back:
			finish();
			break;
		case R.id.loadView_act_ldqpro_params: // 重新加载
			getNetData();
			break;
		case R.id.iv_act_ldqpro_params_wenhao:
			Intent ldqconprm = new Intent(LDQProInfoActivity.this,
					ComProblemActivity.class);
			// The common-problems screen receives the product title as its pro_type extra.
			ldqconprm.putExtra("pro_type", "懒定期");
			startActivity(ldqconprm);
			break;
		}

	}

	// 时间戳转时间
	@SuppressLint("SimpleDateFormat")
	public String formatTime(String time) {
		// Seconds become milliseconds by appending "000": "1500000000" becomes 1500000000000, then
		// formatted as yyyy-MM-dd in the default time zone. A non-numeric string makes parseLong
		// throw.
		time += "000";
		long millis = Long.parseLong(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(millis));

	}

}
