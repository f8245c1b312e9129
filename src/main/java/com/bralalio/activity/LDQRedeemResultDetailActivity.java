/*
 * Shows the details of a submitted redeem, using the JSON string passed in the result extra: the
 * submit time, the expected arrival time, and the amount that will move to the balance, all read
 * from content.out. The back icon and the button both just close the screen.
 */
package com.bralalio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LDQRedeemResultDetailActivity extends Activity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mFirstContent;
	private TextView mSecondContent;
	private TextView mHint;
	private Button mReturnAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldqredeem_result_detail);
		init();
	}

	private void init() {
		mBack = (ImageView) findViewById(R.id.iv_ldq_result_title_back);
		mFirstContent = (TextView) findViewById(R.id.tv_act_ldq_result_detail_first_content);
		mSecondContent = (TextView) findViewById(R.id.tv_act_ldq_result_detail_second_content);
		mHint = (TextView) findViewById(R.id.tv_act_ldq_result_detail_hint);
		mReturnAccount = (Button) findViewById(R.id.btn_act_ldq_result_detail);
		String flow = getIntent().getStringExtra("mflow");
		// A malformed result or a missing key sends show into its JSONException branch, and the
		// three text views keep their layout text.
		String result=getIntent().getStringExtra("result");
		mBack.setOnClickListener(this);
		mReturnAccount.setOnClickListener(this);
		show(flow, result);
	}

	/**
	 * 显示提交成功后的各个提示
	 * 第一行申请提交成功、时间
	 * 第二行：预计赎回到帐时间(T+3)
	 * 第三行：赎回完成后，xx元将转入您的余额账户
	 * @param result
	 */
	private void show(String flow, String result) {
		//获取content节点的jsonobject
		try {
			// curtime and dtime are read as strings of seconds and converted by dateFormat; money
			// is shown exactly as received.
			JSONObject ldJson=new JSONObject(result);
			JSONObject content=ldJson.getJSONObject("content");
			JSONObject out=content.getJSONObject("out");
			String ltime=out.getString("curtime");
			String dtime=out.getString("dtime");
			String money=out.getString("money");

			mFirstContent.setText("申请提交成功" + "\n"+ dateFormat(ltime));
			mSecondContent.setText("预计赎回到账时间(T+3)\n"+dateFormat(dtime));
			mHint.setText("赎回完成后，"+money+"元将转入您的余额账户");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ldq_result_title_back:
			finish();
			break;
		case R.id.btn_act_ldq_result_detail:
			finish();
			break;
		}

	}

	// 秒级时间戳补成毫秒后格式化
	private String dateFormat(String dateString) {
		// Appending "000" turns seconds into milliseconds as text, so "1000" becomes 1000000 ms,
		// which SimpleDateFormat then formats in the device's default time zone. A non-numeric
		// string throws NumberFormatException, which the JSONException catch in show does not
		// handle.
		long timeLong = Long.parseLong(dateString + "000");
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeLong));
	}
}
