/*
 * Shows the progress of one withdrawal as five steps, each with a time label, under a progress bar
 * image. init resolves the five step views and bar images by resource name and reads the
 * withdrawal id and order number from the intent. getNetData then queries progress by user id and
 * withdrawal id. On code "1001", show picks a bar image and a highlighted step from the status and
 * the per-stage states, and changeColor colours steps up to that index. Tapping the load view
 * repeats the query.
 */
package com.bralalio.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.CashProgressData;
import com.bralalio.custom.LoadView;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 提现进度界面
 * 
 */
public class CashRecordResultDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private View mBack;// 返回按钮
	private TextView mOrderNum;// 单号
	private View mProgressBar;// 进度条
	private TextView[] mStep;// 提现步骤
	private TextView[] mStepTime;// 提现步骤各项的时间
	private int[] picId;// 提现的5步骤的进度条图片Id(,例：R.drawble.progress_bar_1)
	private String cashId;// 提现单号id
	private LoadView mLoadView;
	private String userId;// 用户ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_detail);
		init();
		// Must come after init, because init sets userId and cashId, which the request uses.
		getNetData(userId);
	}

	/**
	 * 数据网络请求，根据用户id和提现单号id，查询提现进度
	 */
	private void getNetData(String id) {
		// With no stored user id no request is made and the load animation is never started.
		if (!TextUtils.isEmpty(id)) {
			mLoadView.startLoadAnim();
			SignedRequest request = new SignedRequest();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("m_id", id);
			params.put("c_id", cashId);
			request.send("https://u.wealth.example/api/apiCashProgress", params,
					new SignedRequest.ResultCallback() {

						@Override
						public void onSuccess(String msg) {
							CashProgressData cashProgressData = new Gson().fromJson(
									msg, CashProgressData.class);
							String code = cashProgressData.getCode();
							String message = cashProgressData.getMsg();
							// The code is compared as a string. Both branches clear the loading
							// state, so a non-1001 reply shows its message over an unfilled
							// progress view.
							if (code.equals("1001")) {
								show(cashProgressData);
								mLoadView.loadSuccess();
							} else {
								ToastUtil.show(CashRecordResultDetailActivity.this, message);
								mLoadView.loadSuccess();
							}

						}

						@Override
						public void onFailure(String msg) {
							AppLog.debug("提现进度网络异常");
							mLoadView.loadFailure();
						}
					});
		}
	}

	/**
	 * 设置进度条背景
	 */
	private void show(CashProgressData cashProgressData) {
		// Stage times are seconds strings passed through formatTime; mark is the remark that can
		// replace a step's time.
		if (cashProgressData != null) {
			int status = Integer.parseInt(""
					+ cashProgressData.getContent().getCash().getC_status());
			String time1 = formatTime(""
					+ cashProgressData.getContent().getCash().getC_time());
			String time2 = formatTime(
					cashProgressData.getContent().getCash().getC_fcheck_time());
			String time3 = formatTime(
					cashProgressData.getContent().getCash().getC_scheck_time());
			String time4 = formatTime(
					cashProgressData.getContent().getCash().getC_tcheck_time());
			String time5 = formatTime(
					cashProgressData.getContent().getCash().getC_drop_time());
			String mark = cashProgressData.getContent().getCash().getC_remark();
			// Nothing on screen changes unless the one, two and three stage objects are all
			// present.
			if (cashProgressData.getContent().getCash().getOne() != null) {
				String state1 = cashProgressData.getContent().getCash().getOne()
								.getWell();
				if (cashProgressData.getContent().getCash().getTwo() != null) {
					String state2 = cashProgressData.getContent().getCash().getTwo()
									.getWell();
					if (cashProgressData.getContent().getCash().getThree() != null) {
						String state3 = cashProgressData.getContent().getCash()
										.getThree().getWell();
						// 第五步沿用第四步的时间
						mStepTime[0].setText(time1);
						mStepTime[1].setText(time2);
						mStepTime[2].setText(time3);
						mStepTime[3].setText(time4);
						mStepTime[4].setText(time4);

						String well_state = "";
						// step is the first of stages one to three whose state is "over": one
						// gives 1, two gives 2, three gives 3. If none is "over", step stays 0 and
						// well_state stays empty.
						int step = 0;
						if (state1.equals("over")) {
							well_state = "over";
							step = 1;

						} else if (state2.equals("over")) {
							well_state = "over";
							step = 2;

						} else if (state3.equals("over")) {
							well_state = "over";
							step = 3;

						}
						// status is used directly as an index into picId, so a negative status
						// throws; statuses 0 to 2 show that bar image and highlight steps up to
						// it.
						if (status < 3) {
							mProgressBar.setBackgroundResource(picId[status]);
							changeColor(status);
						}
						// With status 3 and a stage "over", the fourth image is shown and steps 0
						// to 3 are highlighted. Otherwise the fifth image is shown and all five
						// steps are highlighted.
						if (status == 3) {
							if (well_state.equals("over")) {
								mProgressBar.setBackgroundResource(picId[status]);
								changeColor(status);
							} else {
								mProgressBar
										.setBackgroundResource(picId[status + 1]);
								for (int i = 0; i < 5; i++) {
									mStep[i].setTextColor(Color
											.parseColor("#0da9ef"));
									mStepTime[i].setVisibility(View.VISIBLE);
								}
							}

						}
						// With status 4 the bar follows step, e.g. stage two "over" gives step 2,
						// so progress_bar_3 is shown and steps 0 to 2 are highlighted. With no
						// stage "over", only step 0 is highlighted.
						if (status == 4) {
							mProgressBar.setBackgroundResource(picId[step]);
							changeColor(step);
						}

						// The step that ended the flow shows the remark instead of its time.
						// Statuses above 4 change no bar image but still reach this line.
						if (well_state.equals("over")) {
							mStepTime[step].setText(mark);
						}
					}
				}
			}
		}
	}

	/**
	 * 填充进度条时改变步骤文字的颜色，未填充时置灰
	 * 
	 * @param step 当前步骤索引
	 */
	private void changeColor(int step) {
		// Loops over all five steps. For example, step 2 colours steps 0 to 2 blue and shows their
		// times, then greys steps 3 and 4 and hides their times. INVISIBLE keeps the layout
		// unchanged.
		int count = picId.length;
		for (int i = 0; i < count; i++) {
			if (i <= step) {
				// 按一定顺序填充订单流程
				mStep[i].setTextColor(Color.parseColor("#0da9ef"));
				mStepTime[i].setVisibility(View.VISIBLE);
			} else {
				mStep[i].setTextColor(Color.parseColor("#999999"));
				mStepTime[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 将秒级时间戳格式化为日期字符串，空字符串原样返回
	 * 
	 * @param str
	 *            秒级时间戳
	 */
	private String formatTime(String str) {
		// 创建一个格式化日期对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日期格式
		Date date = null;
		// An empty string is returned unchanged; any other value must be numeric seconds or
		// parseLong throws.
		if (!str.equals("")) {
			// Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
			// 1500000000000. The result is formatted in the device's default time zone.
			date = new Date(Long.parseLong(str + "000"));// 时间戳毫秒
			str = sdf.format(date);
		}
		return str;
	}

	private void init() {
		mLoadView = (LoadView) findViewById(R.id.loadview_act_result_detail);
		mBack = findViewById(R.id.view_act_result_detail_back);
		mProgressBar = findViewById(R.id.view_act_result_detail_bar);
		mStep = new TextView[5];
		mStepTime = new TextView[5];
		picId = new int[5];
		mOrderNum = (TextView) findViewById(R.id.tv_act_result_detail_num);
		Resources r = getResources();
		String packageName = getPackageName();
		int count = picId.length;
		// 获取订单流程步骤对应的图片id
		for (int i = 0; i < count; i++) {
			// Looks up drawables progress_bar_1 to progress_bar_5 and the msg_N and time_N views
			// by name; getIdentifier returns 0 when a name does not exist.
			picId[i] = r.getIdentifier("progress_bar_" + (i + 1), "drawable",
					packageName);
			int idStep = r.getIdentifier("tv_act_result_detail_msg_" + (i + 1),
					"id", packageName);
			int idStepTime = r.getIdentifier("tv_act_result_detail_time_"
					+ (i + 1), "id", packageName);
			mStep[i] = (TextView) findViewById(idStep);
			mStepTime[i] = (TextView) findViewById(idStepTime);
		}
		userId = UserInfoStore.getUserId(this);
		mBack.setOnClickListener(this);
		mLoadView.setOnClickListener(this);

		// "id" is sent as c_id in the progress query; "num" is only displayed, with a fixed
		// fallback when it is empty.
		cashId = getIntent().getStringExtra("id");
		String num = getIntent().getStringExtra("num");
		if (TextUtils.isEmpty(num)) {
			mOrderNum.setText("订单编号：暂无订单编号");
		} else {
			mOrderNum.setText("订单编号：" + num);
		}
	}

	@Override
	public void onClick(View view) {
		// Two separate checks; a tap on the load view retries the query with the id stored in
		// init.
		if (view == mBack) {
			onBackPressed();
		}
		if (view == mLoadView) {
			getNetData(userId);
		}
	}
}
