/*
 * Shows the outcome of a redemption request. init reads the "mflow" and "result" intent extras and
 * wires both close controls. show parses the content.out object of result to fill a timeline: the
 * submission time, an optional middle step and the expected completion time. An mflow of "1" gives
 * the two-step balance layout with the middle container hidden. Any other value, including null,
 * gives the three-step bank card layout. dateFormat turns each server timestamp into readable
 * text.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 乐活期赎回结果页面
 */
public class LHQRedeemResultDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mFirstContent;
	private ImageView mBack;
	private TextView mMiddleContent;
	private TextView mThirdContent;
	private TextView mHint;
	private Button mReturnAccount;
	private FrameLayout mMiddleContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhqresult_detail);
		init();
	}

	private void init() {

		mBack = (ImageView) findViewById(R.id.iv_lhq_result_title_back);
		mFirstContent = (TextView) findViewById(R.id.tv_act_lhq_result_detail_first_content);
		mMiddleContent = (TextView) findViewById(R.id.tv_act_lhq_result_detail_middle_content);
		mThirdContent = (TextView) findViewById(R.id.tv_act_lhq_result_detail_third_content);
		mMiddleContainer = (FrameLayout) findViewById(R.id.fl_act_lhq_result_detail_middle_container);
		mHint = (TextView) findViewById(R.id.tv_act_lhq_result_detail_hint);
		mReturnAccount = (Button) findViewById(R.id.btn_act_lhq_result_detail);

		// 获取data数据
		String mflow = getIntent().getStringExtra("mflow");
		String result = getIntent().getStringExtra("result");

		mBack.setOnClickListener(this);
		mReturnAccount.setOnClickListener(this);

		show(mflow, result);
	}

	private void show(String mflow, String result) {
		try {
			// If any of the four keys is missing under content.out, a JSONException is thrown and
			// only logged, so the views keep whatever text the layout gave them.
			JSONObject json = new JSONObject(result);
			json = json.getJSONObject("content").getJSONObject("out");

			String curTime = json.getString("curtime");
			String arriTime = json.getString("dtime");
			String passTime = json.getString("banktime");
			String money = json.getString("money");

			mFirstContent.setText("申请提交成功，正在为您匹配投资者..." + "\n"
					+ dateFormat(curTime));

			// A null or empty mflow falls through to the bank card branch.
			if (!TextUtils.isEmpty(mflow) && mflow.equals("1")) {
				// 余额
				mMiddleContainer.setVisibility(View.GONE);
				mMiddleContent.setVisibility(View.GONE);
				// 显示预计到账时间，中间的时间隐藏
				mThirdContent.setText("预计赎回完成时间" + "\n"
						+ dateFormat(arriTime));
				mHint.setText("赎回完成后，" + money + "元将转入您的余额账户");

			} else {
				// Visibility is set in both branches, so the layout's default visibility never
				// decides which path is shown.
				mMiddleContainer.setVisibility(View.VISIBLE);
				// 其他支付方式
				mMiddleContent.setVisibility(View.VISIBLE);
				mMiddleContent.setText("预计赎回完成时间" + "\n"
						+ dateFormat(passTime));
				mThirdContent.setText("预计提现到账时间" + "\n"
						+ dateFormat(arriTime));
				mHint.setText("完成后，" + money + "元将直接转入您的认证银行卡");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lhq_result_title_back:
			finish();
			break;
		case R.id.btn_act_lhq_result_detail:
			finish();
			break;

		default:
			break;
		}
	}

	// 处理时间
	private String dateFormat(String string_date) {
		// Timestamps arrive in seconds, and appending three zeros makes milliseconds: "1500000000"
		// becomes 1500000000000 before it is parsed.
		string_date += "000";
		long long_time = Long.parseLong(string_date);
		Date date = new Date(long_time);
		// SimpleDateFormat uses the device's default time zone, so the same timestamp can display
		// differently on devices set to different zones.
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sfd.format(date);
	}

}
