/*
 * Shows the user's holdings in one savings product: it reads the stored user id, posts it in a
 * signed request, parses the JSON reply into an LHQ bean and fills the header texts, badges and
 * dividers from it. getNetData runs from onCreate, onResume, a pull-down release and a tap on the
 * load view, so a fresh start sends two requests (onCreate, then onResume). Each reply sets every
 * text and visibility again from scratch. The last parsed reply is kept in mLHQ, which the info
 * dialog reads and the details screen receives as an extra. onClick either acts in place or builds
 * an Intent that is started at its end.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.LHQ;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.PullScrollView;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LHQActivity extends BaseActivity implements View.OnClickListener,
		PullScrollView.OnPullDownListener, PullScrollView.OnPullUpListener {

	/**
	 * 昨日年华收益
	 */
	private TextView mZuoRiNianHua;
	/**
	 * 昨日万分收益
	 */
	private TextView mTvWanIncome;
	/**
	 * 真爱粉
	 */
	private TextView mTvFance;
	/**
	 * 加息券
	 */
	private TextView mTvJXQ;
	/**
	 * 加息券的时间
	 */
	private TextView mTvDate;
	/**
	 * 该日期容器
	 */
	private LinearLayout mDateContainer;
	/**
	 * 显示排队的总额
	 */
	private TextView mQueueMoney;
	/**
	 * 排队分钱
	 */
	private LinearLayout mQueueContainer;
	/**
	 * 自动刷新的控件
	 */
	private PullScrollView mPullScrollView;
	/**
	 * 立即购买
	 */
	private Button mBtnBuy;
	/**
	 * 立即赎回
	 */
	private Button mBtnRedeem;
	/**
	 * 显示当前用户余额
	 */
	private TextView mTvMoneyForPeo;
	/**
	 * 昨日收益
	 */
	private TextView mTvYIncome;
	/**
	 * 累计收益
	 */
	private TextView mTvAccumulate;
	/**
	 * 换起圈
	 */
	private LoadView mLoadView;
	/**
	 * 供顶部左右能点击的昨日收益
	 */
	private LinearLayout mLlYIncome;
	/**
	 * 供顶部左右能点击的累计收益
	 */
	private LinearLayout mLlAccumulate;
	/**
	 * 昨日年华收益
	 */
	private TextView mTvYYIncome;
	/**
	 * 供顶部左右能点击的总资产
	 */
	private LinearLayout mLlTotalMoney;
	/**
	 * 总资产
	 */
	private TextView mTvTotalMoney;
	/**
	 * 查看交易记录
	 */
	private LinearLayout mTradeRecordContainer;
	/**
	 * 箭头指示器
	 */
	private FrameLayout mHintView;
	/**
	 * 顶部的返回
	 */
	private ImageView mIvTitleBack;
	/**
	 * 标题的名字
	 */
	private TextView mTvTitleName;
    /**
     * 顶部的问好
     */
    private ImageView mIvTitleProblem;
	/**
	 * 加息券这一行
	 */
	private View mTvJXQLine;
	/**
	 * 真爱粉这行
	 */
	private View mTvFanceLine;
	/**
	 * 查看服务协议
	 */
	private LinearLayout mLlChaKan;
	/**
	 * 定期收益和累积收益的线条
	 */
	private View mViewLine;
	/**
	 * 收益中的特权本金
	 */
	private TextView mTvTQBJ;
	/**
	 * 用户id
	 */
	private String userId;

	/**
	 * Last parsed reply, null until the first fromJson in setPageContent returns. It is assigned
	 * before any field is read, so a reply that parses but then fails on a missing or bad field
	 * still replaces it.
	 */
	private LHQ mLHQ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhq);
		overridePendingTransition(R.anim.anim_ldz_detail_enter, R.anim.anim_ldz_detail_outter);
		// Must run before getNetData, because it sets userId and mLoadView; with userId still null
		// the request would be skipped.
		inint();
		getNetData(userId);
	}

	private void getNetData(String userId) {
		// With an empty or null id nothing happens, not even the load animation. userId is only
		// assigned in inint, so an id stored later is not seen by this instance.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		mLoadView.startLoadAnim();
		String url = "https://u.wallet.example/api/apiCurrent";

		SignedRequest request = new SignedRequest();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m_id", userId);// 用户id

		request.send(url, map, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				// setPageContent runs before loadSuccess. A reply it cannot read, such as an error
				// reply without content.current or one with an empty number, shows the failure view,
				// whose tap retries.
				try {
					setPageContent(result);
					mLoadView.loadSuccess();
				} catch (RuntimeException e) {
					mLoadView.loadFailure();
				}
			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("LQH登录界面网络请求失败：  " + error);
				mLoadView.loadFailure();
			}

		});
	}

	@SuppressLint("SimpleDateFormat")
	private void setPageContent(String result) {
		// Each getter chain below goes through content and current; if either is absent the
		// NullPointerException reaches the RuntimeException catch in onSuccess.
		mLHQ = new Gson().fromJson(result, LHQ.class);

		String pro_name = mLHQ.getContent().getCurrent().getPro_name();// 项目名称

		String compound = mLHQ.getContent().getCurrent().getCompound();// 昨日年华收益（复利）

		String current_wan_income = mLHQ.getContent().getCurrent().getCurrent_wan_income();// 昨日万分收益（元）

		String lovefans_value = mLHQ.getContent().getCurrent().getLovefans_value();// 真爱粉添加比例

		String m_seed = mLHQ.getContent().getCurrent().getM_seed();// 是否为真爱粉
																	// 1表示已经为真爱粉

		String ar_value = mLHQ.getContent().getCurrent().getAr_value();// 加息券（百分比）

		String ar_day = mLHQ.getContent().getCurrent().getAr_day();// 加息券剩余天数

		String ar_endtime = mLHQ.getContent().getCurrent().getAr_endtime();// 加息券到期时间

		String current_total_money = mLHQ.getContent().getCurrent()
				.getCurrent_total_money();// 用户余额

		String current_yesterday_income = mLHQ.getContent().getCurrent()
				.getCurrent_yesterday_income();// 昨日收益（元）

		String current_mine_income_total = mLHQ.getContent().getCurrent()
				.getCurrent_mine_income_total();// 累计收益（元）

		String current = mLHQ.getContent().getCurrent().getCurrent();// 总资产（元）

		String in_smoney = mLHQ.getContent().getCurrent().getIn_smoney();// 特权本金，0-不是特权本金
																			// 大于0是特权本金

		String wait_money = mLHQ.getContent().getCurrent().getWait_money();// 排队总额

		// Amounts go through formatTwoDecimals, while the percentages lovefans_value and ar_value
		// are shown as received.
		mQueueMoney
				.setText(MoneyFormatUtils.formatTwoDecimals(wait_money));

		// 显示
		mTvTitleName.setText(pro_name);// 项目名称
		mTvYYIncome.setText(MoneyFormatUtils.formatTwoDecimals(compound));// 年华收益
		mTvWanIncome.setText("万份收益" + MoneyFormatUtils.formatTwoDecimals(current_wan_income) + "元");// 万份收益

		// 判断是否为真爱粉
		if (m_seed.equals("1")) {// 真爱粉显示
			mTvFance.setVisibility(View.VISIBLE);
			mTvFanceLine.setVisibility(View.VISIBLE);
			mTvFance.setText("真爱粉+" + lovefans_value + "%");// 显示真爱粉额
		} else {// 非真爱粉隐藏真爱粉
			mTvFance.setVisibility(View.GONE);
			mTvFanceLine.setVisibility(View.GONE);
		}

		// 判断加息券
		if (Float.parseFloat(ar_value) <= 0 || Float.parseFloat(ar_day) <= 0) {// 没有加息券
			mTvJXQ.setVisibility(View.GONE);
			mTvJXQLine.setVisibility(View.GONE);
			mDateContainer.setVisibility(View.GONE);
		} else {// 有加息券，显示
			mTvJXQ.setVisibility(View.VISIBLE);
			mTvJXQLine.setVisibility(View.VISIBLE);
			mDateContainer.setVisibility(View.VISIBLE);
			mTvJXQ.setText("加息券+" + ar_value + "%");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Appending "000" to the text multiplies the number by 1000 before parsing, e.g.
			// "1500000000" becomes 1500000000000 milliseconds for Date; a null ar_endtime would
			// become "null000" and fail parseLong. The date is formatted in the device's default
			// time zone.
			String date = format.format(new Date(Long
					.parseLong(ar_endtime + "000")));
			mTvDate.setText(date);
		}
		mTvMoneyForPeo.setText("￥ "
				+ MoneyFormatUtils.formatTwoDecimals(current_total_money));// 余额
		mTvYIncome
				.setText(MoneyFormatUtils.formatTwoDecimals(current_yesterday_income));// 昨日收益
		mTvAccumulate
				.setText(MoneyFormatUtils.formatTwoDecimals(current_mine_income_total));// 累计收益
		mTvTotalMoney.setText(MoneyFormatUtils.formatTwoDecimals(current));// 总资产

		// 判断是否有特权本金
		if (Double.parseDouble(in_smoney) > 0) {
			mTvTQBJ.setVisibility(View.VISIBLE);
			mTvTQBJ.setText("收益中的特权本金（元）："+ MoneyFormatUtils.formatTwoDecimals(in_smoney));
		} else {
			mTvTQBJ.setVisibility(View.GONE);
		}

		// 判断是否有加息券或者特权本金
		if (Double.parseDouble(in_smoney) == 0
				&& (Float.parseFloat(ar_value) == 0 || Float.parseFloat(ar_day) == 0)) {
			// This hides the divider only when there is no privileged principal and the coupon
			// rate or days is exactly zero. Any other refresh shows it again.
			mViewLine.setVisibility(View.GONE);
		} else {
			mViewLine.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Binds every view field and listener; views are looked up inside the title, head and bottom
	 * includes, except mZuoRiNianHua, the pull view and the load view, which are found from the
	 * activity root. setPageContent relies on these fields being set.
	 */
	private void inint() {

		View title = findViewById(R.id.include_pro_lhq_title);
		View head = findViewById(R.id.include_pro_lhq_head);
		View bottom = findViewById(R.id.include_pro_lhq_bottom);

		mTvTitleName = (TextView) title.findViewById(R.id.tv_pro_title_name);
		// Fixed title shown until a reply replaces it with pro_name.
		mTvTitleName.setText("懒活期");
		mIvTitleBack = (ImageView) title.findViewById(R.id.iv_pro_title_back);
        mIvTitleProblem = (ImageView) title.findViewById(R.id.iv_pro_title_wenhao);

		mTvYYIncome = (TextView) head
				.findViewById(R.id.tv_pro_lhq_yesterday_year_income);

		mTvWanIncome = (TextView) head.findViewById(R.id.tv_pro_lhq_wan_income);
		mTvFance = (TextView) head.findViewById(R.id.tv_pro_lhq_love);
		mTvFanceLine = head.findViewById(R.id.view_pro_lhq_fance_line);
		mTvJXQ = (TextView) head.findViewById(R.id.tv_pro_lhq_jiaxiquan);
		mTvJXQLine = head.findViewById(R.id.view_pro_lhq_jiaxiquan_line);
		mTvMoneyForPeo = (TextView) head.findViewById(R.id.tv_pro_lhq_all_money);
		mTvYIncome = (TextView) head.findViewById(R.id.tv_pro_lhq_zuorihsouyi);
		mTvAccumulate = (TextView) head
				.findViewById(R.id.tv_pro_lhq_leijishouyi);
		mTvTotalMoney = (TextView) head.findViewById(R.id.tv_pro_lhq_zongzichan);
		mTvDate = (TextView) head.findViewById(R.id.tv_pro_lhq_date);
		mTvTQBJ = (TextView) head.findViewById(R.id.tv_pro_lhq_tequanbenjin);

		mLlYIncome = (LinearLayout) head.findViewById(R.id.ll_pro_lhq_zuorihsouyi);
		mLlAccumulate = (LinearLayout) head
				.findViewById(R.id.ll_pro_lhq_leijishouyi);
		mLlTotalMoney = (LinearLayout) head
				.findViewById(R.id.ll_pro_lhq_zongzichan);
		mLlChaKan = (LinearLayout) head
				.findViewById(R.id.ll_pro_lhq_chakanfuwuxieyi);

		mBtnBuy = (Button) bottom.findViewById(R.id.btn_pro_buy);
		mBtnRedeem = (Button) bottom.findViewById(R.id.btn_pro_redeem);

		mHintView = (FrameLayout) head.findViewById(R.id.fl_pro_lhq_hint);
		mDateContainer = (LinearLayout) head
				.findViewById(R.id.ll_pro_lhq_date_container);// 领取日期
		mViewLine = head.findViewById(R.id.view_pro_lhq_line);
		mQueueContainer = (LinearLayout) head
				.findViewById(R.id.ll_pro_lhq_paiduifene);// 排队分钱
		mQueueMoney = (TextView) head
				.findViewById(R.id.tv_pro_lhq_paiduifene);// 排队分钱总额
		mTradeRecordContainer = (LinearLayout) head.findViewById(R.id.ll_pro_lhq_chakanjiaoyijilu);
		mZuoRiNianHua = (TextView) findViewById(R.id.tv_pro_lhq_yesterday_year_income_name);
		mQueueContainer.setOnClickListener(this);
		mTradeRecordContainer.setOnClickListener(this);
		mZuoRiNianHua.setOnClickListener(this);

		// 设置自动刷新的控件
		mPullScrollView = (PullScrollView) findViewById(R.id.pullScroll_pro_lhq);
		mPullScrollView.setNotCanDown(true);

		// Read once here and reused by every reload, including the tap, pull-down and onResume
		// paths.
		userId = UserInfoStore.getUserId(LHQActivity.this);

		mLoadView = (LoadView) findViewById(R.id.view_pro_lhq_load);

		// The load view is clickable so a tap on it, for example on the failure view, calls
		// getNetData again.
		mLoadView.setOnClickListener(this);
		mLlYIncome.setOnClickListener(this);
		mLlAccumulate.setOnClickListener(this);
		mLlTotalMoney.setOnClickListener(this);
		mLlChaKan.setOnClickListener(this);

		mIvTitleBack.setOnClickListener(this);
		mIvTitleProblem.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
		mBtnRedeem.setOnClickListener(this);
		mPullScrollView.setOnPullUpListener(this);
		mPullScrollView.setOnPullDownListener(this);
		mHintView.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Stays null for branches that act in place (back, reload, dialogs) and for ids without a
		// case; only a non-null intent is started below.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_pro_title_back:// 返回
			finish();
			break;
		case R.id.view_pro_lhq_load:
			getNetData(userId);
			break;
		case R.id.btn_pro_buy:
			intent = new Intent(LHQActivity.this, LHQBuyActivity.class);
			break;
		case R.id.btn_pro_redeem:
			// Redeem opens only when the user is real-name verified; otherwise the bank card
			// dialog appears and no screen is started.
			if (UserInfoStore.isRealName(LHQActivity.this)) {
				intent = new Intent(LHQActivity.this, LHQRedeemActivity.class);
			} else {
				hintBindBankCard();
			}
			break;
		case R.id.iv_pro_title_wenhao:// 问号
            intent = new Intent(LHQActivity.this, ComProblemActivity.class);
            // The target screen gets the product's display name under this key; the other branches
            // use their own keys such as "pro_name", "trade" and "agreement".
            intent.putExtra("pro_type", "懒活期");
			break;
		case R.id.tv_pro_lhq_yesterday_year_income_name:// 昨日年华收益具体内容
			showInfoWindown();
			break;
		case R.id.ll_pro_lhq_leijishouyi: {// 累计收益
			intent = new Intent(LHQActivity.this, IncomeRecordActivity.class);
			intent.putExtra("pro_name", "懒活期");
		}
			break;
		case R.id.ll_pro_lhq_paiduifene:// 排队分钱
			intent = new Intent(LHQActivity.this, LHQQueueActivity.class);
			break;
		case R.id.ll_pro_lhq_chakanjiaoyijilu: {// 查看交易记录
			intent = new Intent(LHQActivity.this, TradeRecordActivity.class);
			intent.putExtra("trade", "懒活期购买");
		}
			break;
		case R.id.ll_pro_lhq_chakanfuwuxieyi:// 查看服务协议
			intent = new Intent(LHQActivity.this, AgreementActivity.class);
			// The agreement address is built from the user id read from UserInfoStore at tap time,
			// not from the cached userId field.
			intent.putExtra("agreement", "https://u.wallet.example//wxprocurrent?m_id="+ UserInfoStore.getUserId(this));
			break;
		case R.id.fl_pro_lhq_hint:// 查看详情
			intent = new Intent(LHQActivity.this, LHQDetailActivity.class);
			Bundle bundle = new Bundle();
			// Passes the last parsed reply under the key "LHQ", as the pull-up path also does.
			bundle.putSerializable("LHQ", mLHQ);
			intent.putExtras(bundle);
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * Confirm opens the bank binding screen and then dismisses the dialog; cancel only dismisses
	 * it.
	 */
	private void hintBindBankCard(){
		final MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage("您好，您还没有绑定银行卡，为方便您的充值和提现等操作，建议您先去绑定银行卡哦！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LHQActivity.this, BankAuthActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/*
	 * 显示详情
	 */
	private void showInfoWindown() {
		// 数据尚未加载成功时没有可显示的内容
		if (mLHQ == null) {
			return;
		}
		// Unlike the page fields, these two values are read from the stored mLHQ when tapped, so
		// they reflect the last reply that parsed.
		final MyDialog.Builder builder = new MyDialog.Builder(
				LHQActivity.this);

		String pro_baseearning_one = mLHQ.getContent().getCurrent().getPro_baseearning_one();// 昨日单利年华收益
		String current_wanfen = mLHQ.getContent().getCurrent().getCurrent_wanfen() + "元";// 万分收益

		// The simple rate is followed by "%" and the per ten thousand income already carries "元"
		// from the line above.
		builder.setMessage("由于懒活期采用复利计息，所以复利会比单利年化收益高一点。\n● 昨日单利年化收益： "
				+ pro_baseearning_one + "%\n● 昨日万份收益： " + current_wanfen);

		builder.setPositiveButton("我知道了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/*
	 * 下拉刷新接口
	 * 
	 * @see com.bralalio.custom.PullScrollView.OnPullDownListener#
	 * onReleasePullDown(int)
	 */
	public void onReleasePullDown(int offset) {
		// Reloads with the cached userId; offset is not used.
		getNetData(userId);
	}

	/*
	 * 下拉上拉接口
	 * 
	 * @see com.bralalio.custom.PullScrollView.OnPullUpListener#onReleasePullUp
	 * (int)
	 */
	public void onReleasePullUp(int y) {
		// Opens the details only for a pull up past one eighth of the screen height. Example:
		// height 1920 gives a threshold of -240, so y = -300 opens the details and y = -200 does
		// nothing.
		if (y < -getWindowManager().getDefaultDisplay().getHeight() / 8) {
			// A Handler made here binds to the main thread's looper, so handleMessage runs on the
			// UI thread and can start the activity.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					Intent intent = new Intent(LHQActivity.this,
							LHQDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("LHQ", mLHQ);
					intent.putExtras(bundle);
					startActivity(intent);
				};
			};
			// Sends one empty message with what 0, delayed 300 ms; mLHQ is read when the message
			// is handled, not at release time.
			handler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/*
	 * 任何情况需要刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the foreground, for example after the buy or redeem
		// screens close, so amounts are refreshed from the server.
		getNetData(userId);// 请求网站抓取用户信息
	}

}
