/*
 * Shows a not-logged-in product screen built from one FinaNotLoginData passed in the fragment's
 * arguments. onCreateView inflates the layout and reads the data, then init looks up the views,
 * sends every click to the login screen and fills three panels. The top panel's button and
 * captions depend on is_buy and status. In the pre-order status, a background thread counts
 * seconds down and posts each value to countDownHandler, which updates the button on the main
 * thread and switches the panel to its purchasable state at zero. The isBuy field is shared
 * between setStarProData and the handler.
 */
package com.bralalio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.activity.GoLoginActivity;
import com.bralalio.bean.FinaNotLoginData;
import com.bralalio.util.DensityUtil;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class FinaNotLoginLdzFragment extends Fragment implements View.OnClickListener {
	// The "what" code for countdown ticks; the sending thread and countDownHandler must use the
	// same value.
	protected static final int COUNT_DOWN = 0;
	/**
	 * 当前货币基金
	 */
	private RelativeLayout rlLhq;
	/**
	 * 理财期
	 */
	private RelativeLayout rlLdq;
	/**
	 * 七天年化
	 */
	private TextView mTvLhqPercent;
	/**
	 * 七天年化
	 */
	private TextView mTvLhqString;
	/**
	 * 渐升期
	 */
	private TextView mTvLhqName;
	/**
	 * 理财期名称
	 */
	private TextView mTvLdqName;
	/**
	 * 理财期最小收益
	 */
	private TextView mTvLdqMin;
	/**
	 * 理财期最大收益
	 */
	private TextView mTvLdqMax;
	/**
	 * 理财期底纹文字
	 */
	private TextView mTvLdqString;
	// Set once in onCreateView and read by every fill method and by countDownHandler; all of them
	// assume it and its nested content objects are non-null.
	private FinaNotLoginData mData;
	private TextView mTvStarName;
	private TextView mTvStarNab0;
	private TextView mTvStarNab1;
	private TextView mTvStarNab2;
	private TextView mTvStarNab3;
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
	private TextView mTvStarFudong;
	/**
	 * 购买按钮
	 */
	private Button mBtnStarBuy;
	private View mView;
	// Holds the is_buy flag as text, with "0" and "1" as the handled values; countDownHandler
	// overwrites it with "1" when the countdown ends.
	private String isBuy;
	/**
	 * 本期提前结束时间
	 */
	private TextView mTvStarNext;
	/**
	 * 本期额度
	 */
	private LinearLayout mLlStarLast;
	/**
	 * 本期额度
	 */
	private TextView mTvStarLastLeft;
	/**
	 * 本期中间额度
	 */
	private TextView mTvStarLastCenter;
	/**
	 * 本期额度
	 */
	private TextView mTvStarLastRight;
	/**
	 * 理财终
	 */
	private LinearLayout mLlStar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate first, because init finds every child view through mView.
		mView = inflater.inflate(
				R.layout.fragment_notlogin_fina_star_ldz, container, false);
		// The caller must store a Serializable FinaNotLoginData under this key; mData has to be
		// set before init, since init ends by filling the views from it.
		mData = (FinaNotLoginData) getArguments().getSerializable("FinaNotLoginData");
		init();
		return mView;
	}

	// Finds all views, registers this fragment as their click listener, then fills them; the fill
	// call must come last because it writes into the views just found.
	private void init() {
		// find
		mTvStarName = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_name);
		mTvStarNab0 = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_nab_0);
		mTvStarNab1 = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_nab_1);
		mTvStarNab2 = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_nab_2);
		mTvStarNab3 = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_nab_3);
		mTvStarDetail = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_detail);
		mTvStarPercent = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_percent);
		mTvStarFudong = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_fudongfenhong);
		mBtnStarBuy = (Button) mView.findViewById(R.id.btn_notlogin_ldz_star_buy);
		mTvStarNext = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_next);
		mLlStarLast = (LinearLayout) mView.findViewById(R.id.ll_notlogin_ldz_star_last);
		mTvStarLastLeft = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_last_left);
		mTvStarLastCenter = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_last_center);
		mTvStarLastRight = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_last_right);
		mLlStar = (LinearLayout) mView.findViewById(R.id.ll_notlogin_ldz_star_center);
		rlLhq = (RelativeLayout) mView.findViewById(R.id.rl_notlogin_ldz_star_lhq);
		mTvLhqName = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_lhq);
		mTvLhqPercent = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_lhq_percent);
		mTvLhqString = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_lhq_string);
		rlLdq = (RelativeLayout) mView.findViewById(R.id.rl_notlogin_ldz_star_ldq);
		mTvLdqName = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_ldq_name);
		mTvLdqMin = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_ldq_min);
		mTvLdqMax = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_ldq_max);
		mTvLdqString = (TextView) mView.findViewById(R.id.tv_notlogin_ldz_star_ldq_string);
		// setOnClick
		mLlStar.setOnClickListener(this);
		mTvStarDetail.setOnClickListener(this);
		mBtnStarBuy.setOnClickListener(this);
		rlLhq.setOnClickListener(this);
		rlLdq.setOnClickListener(this);
		mTvStarDetail.setOnClickListener(this);
		setData();
	}

	/**
	 * 赋值
	 */
	private void setData() {
		// Each fill method reads its own section of mData's content (star product, current,
		// regular) and writes only to its own views.
		setStarProData();
		setLhqData();
		setLdqData();
	}

	/**
	 * 渐升期赋值
	 */
	private void setLdqData() {
		// Reads only the regular section; each string is shown as received, with no formatting.
		String proName = mData.getContent().getRegular().getPro_name();
		String percent0 = mData.getContent().getRegular()
				.getPro_baseearning_one();
		String percent1 = mData.getContent().getRegular()
				.getPro_baseearning_two();
		String bottomString = mData.getContent().getRegular().getPro_string();
		mTvLdqName.setText(proName);
		mTvLdqMin.setText(percent0);
		mTvLdqMax.setText(percent1);
		mTvLdqString.setText(bottomString);

	}

	/**
	 * 理财期赋值
	 */
	private void setLhqData() {
		// The current section's compound value is shown unformatted, with no percent sign added.
		String proName = mData.getContent().getCurrent().getPro_name();
		String percent = mData.getContent().getCurrent().getCompound();
		String bottomString = mData.getContent().getCurrent().getPro_string();
		mTvLhqName.setText(proName);
		mTvLhqPercent.setText(percent);
		mTvLhqString.setText(bottomString);
	}

	/**
	 * 理财星赋值
	 */
	private void setStarProData() {
		// nab
		String starNab = mData.getContent().getStar_product().getPro_nab();
		// The nab text must hold at least four pieces separated by "%"; for example "a%b%c%d"
		// gives a, b, c, d, while fewer pieces throw ArrayIndexOutOfBoundsException.
		String[] starNabs = starNab.split("%");
		mTvStarNab0.setText(starNabs[0]);
		// Pieces go to the views in the order 0, 3, 2, 1, so piece 1 lands in mTvStarNab3 and
		// piece 3 in mTvStarNab1.
		mTvStarNab3.setText(starNabs[1]);
		mTvStarNab2.setText(starNabs[2]);
		mTvStarNab1.setText(starNabs[3]);

		// percent
		String starPercent = mData.getContent().getStar_product()
				.getPro_baseearning_one();
		mTvStarPercent.setText(starPercent + "%");

		String type = mData.getContent().getStar_product().getButton_str();
		isBuy = mData.getContent().getStar_product().getIs_buy();
		int status = mData.getContent().getStar_product().getStatus();
		String nextTime = mData.getContent().getStar_product()
				.getNext_buy_time();
		// Both amounts are formatted here, but only one is shown: the total in status 5, the buy
		// total when is_buy is "1".
		String totalMoney = MoneyFormatUtils.formatTwoDecimals(mData
				.getContent().getStar_product().getPro_amounttotal());
		String buyTotal = MoneyFormatUtils.formatTwoDecimals(mData.getContent()
				.getStar_product().getBuy_total());
		// 倒计时
		String starCountNum = mData.getContent().getStar_product()
				.getStart_count_num();
		// The countdown start arrives as text and must parse as an int, or NumberFormatException
		// aborts the whole fill. The next buy time below is in seconds, and appending "000" turns
		// it into milliseconds, so "12" becomes 12000.
		int countNum = Integer.parseInt(starCountNum);
		// 购买时间
		String buyTime = new SimpleDateFormat("MM-dd HH:mm")
				.format(new Date(Long.parseLong(nextTime + "000")));

		// isBuy must be non-null; a value other than "0" or "1" leaves the panel as the layout
		// defines it, and with "0" only statuses 2 to 5 change anything.
		if (isBuy.equals("0")) {
			switch (status) {
			// Statuses 2 and 3 render identically: greyed percent texts, the button_str text on a
			// grey background, the next purchase time, and a hidden quota row.
			case 2:// 本期结束-公告中
				mTvStarPercent.setTextColor(Color.parseColor("#b2b2b2"));
				mTvStarFudong.setTextColor(Color.parseColor("#b2b2b2"));
				mBtnStarBuy.setText(type);
				mBtnStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
				mTvStarNext.setText("下期购买时间: " + buyTime);
				mLlStarLast.setVisibility(View.GONE);
				break;
			case 3:// 锁定中
				mTvStarPercent.setTextColor(Color.parseColor("#b2b2b2"));
				mTvStarFudong.setTextColor(Color.parseColor("#b2b2b2"));
				mBtnStarBuy.setText(type);
				mBtnStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
				mTvStarNext.setText("下期购买时间: " + buyTime);
				mLlStarLast.setVisibility(View.GONE);
				break;
			case 4:// 已结束
				mTvStarPercent.setTextColor(Color.parseColor("#b2b2b2"));
				mTvStarFudong.setTextColor(Color.parseColor("#b2b2b2"));
				// Status 4 keeps the layout's button text, uses a different background and sets
				// the button height to 60dp converted to pixels.
				mBtnStarBuy.setBackgroundResource(R.drawable.btn_frag_ldz_buy_over);
				mBtnStarBuy.getLayoutParams().height = DensityUtil.dip2px(getActivity(), 60.0F);
				mTvStarNext.setText("下期购买时间: " + buyTime);
				mLlStarLast.setVisibility(View.GONE);
				break;
			case 5:// 可预约-预约中
				mBtnStarBuy.setText(type);
				mBtnStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
				Calendar cal = Calendar.getInstance();
				// The weekday is taken in the GMT+8 zone whatever the device zone is, so Tuesday
				// shows the next-day text, Wednesday the same-day text, and any other day the
				// Wednesday text.
				cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
				int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				if (dayOfWeek == Calendar.TUESDAY) {// 周二
					mTvStarNext.setText("明日9:00准时开抢");
				} else if (dayOfWeek == Calendar.WEDNESDAY) {// 周三
					mTvStarNext.setText("今日9:00准时开抢");
				} else {// 其他
					mTvStarNext.setText("周三9:00准时开抢");
				}
				mTvStarLastLeft.setText("本期额度: ");
				mTvStarLastCenter.setText(totalMoney);
				mTvStarLastRight.setText("元");
				// Only this status starts the countdown; the quota row shows the formatted total
				// until the handler replaces it at zero.
				setCountDown(countNum);
				break;
			}
		} else if (isBuy.equals("1")) {// 可购买
			mBtnStarBuy.setText(type);
			mBtnStarBuy.setBackgroundResource(R.drawable.selector_finan_ldz_btn_buy);
			mTvStarNext.setVisibility(View.GONE);
			// 本期额度
			mTvStarLastLeft.setText("当前可够金额：");
			mTvStarLastCenter.setText(buyTotal);
			mTvStarLastRight.setText("元");
		}

	}

	// Seconds remaining; set by setCountDown and decremented only by the background thread.
	private int time;

	/**
	 * 倒计时
	 */
	private void setCountDown(int countNum) {

		time = countNum;
		// The sleeping loop runs on its own thread so the main thread is not blocked; the view
		// changes go through countDownHandler because views may only be changed on the main
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (time > -1) {// 没到0呢，就一直减
					Message msg = Message.obtain();
					msg.what = COUNT_DOWN;
					// arg1 carries a copy of the current count, so the handler never reads time
					// itself.
					msg.arg1 = time;
					countDownHandler.sendMessage(msg);
					// An interrupt only prints the stack trace; the loop still decrements and goes
					// on.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
				}

			}
		}).start();

	}

	/**
	 * 修改倒计时text
	 */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Handler() with no looper binds to the looper of the thread that constructs the
			// fragment, so handleMessage runs there.
			switch (msg.what) {
			case COUNT_DOWN:
				int secondsLeft = msg.arg1;
				// At zero the panel switches to its purchasable state; the amount shown is
				// pro_amounttotal as received, without MoneyFormatUtils.
				if (secondsLeft == 0) { //时间走完了，可买了
					isBuy ="1";
					mBtnStarBuy.setText("立即加入");
					mBtnStarBuy.setBackgroundResource(R.drawable.selector_finan_ldz_btn_buy);
					mTvStarNext.setVisibility(View.GONE);
					String buyTotal = mData.getContent()
							.getStar_product().getPro_amounttotal();
					// 本期额度
					mTvStarLastLeft.setText("当前可够金额：");
					mTvStarLastCenter.setText(buyTotal);
					mTvStarLastRight.setText("元");
				} else if (secondsLeft < 301) {// 只要小于五分钟，就显示倒计时
					String duration = TimeFormatter.getInstance()
							.formatDuration(secondsLeft);
					mBtnStarBuy.setText(duration);
				}
				break;
			}
		};
	};

	/**
	 * 统一监听
	 */
	@Override
	public void onClick(View v) {
		// Every view, whatever its id, reaches the default branch and opens the login screen.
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
