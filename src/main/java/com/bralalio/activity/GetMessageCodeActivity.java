/*
 * Runs the first step of a password reset by SMS. The user enters a phone number and asks the
 * server to send a code, then submits that code to be checked before moving on to
 * ResetLoginPasswordActivity. onClick validates the input and starts requestMessageCode or
 * checkMessageCode. The send response supplies requestCode, which the check request sends back as
 * sess_id. A background thread counts down 180 seconds through mHandler, and the flags isClick and
 * isCodeExpired make Next refuse until a code has been requested and its countdown is still
 * running.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.base.BaseActivity;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.TimeFormatter;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCodeActivity extends BaseActivity implements OnClickListener{
	private MyProgressBar mBar;
	private EditText mEtPhone;
	private EditText mEtCode;
	private Button mBtnCode;
	private Button mBtnNext;
	/**
	 * Seconds left in the countdown. The countdown thread writes it, and onDestroy sets it to -1
	 * to end that thread's loop.
	 */
	private int count;
	private View mBack;
	/**
	 * True once the get-code button has been pressed. It is cleared when the countdown reaches
	 * zero, so Next then asks for a new code.
	 */
	private boolean isClick;
	/**
	 * The value of content.code from a successful send response, passed back as sess_id when the
	 * code is checked.
	 */
	private String requestCode = "";
	/**
	 * Starts true so Next is refused until a send succeeds. It is set false on success and true
	 * again when the countdown reaches zero.
	 */
	private boolean isCodeExpired = true;
	/**
	 * The phone number read from the input on the last get or Next click, and sent as mobile in
	 * the send request.
	 */
	private String inputPhoneNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_message_code);
		init();
	}
	/**
	 * 初始化
	 */
	private void init(){
		mBack = findViewById(R.id.view_act_get_message_code_back);
		mEtPhone = (EditText) findViewById(R.id.et_act_get_message_code_phone);
		mEtCode = (EditText) findViewById(R.id.et_act_get_message_code_code);
		mBtnCode = (Button) findViewById(R.id.btn_act_get_message_code_get);
		mBtnNext = (Button) findViewById(R.id.btn_act_get_message_code_next);
		mBtnNext.setOnClickListener(this);
		mBtnCode.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBar = (MyProgressBar) findViewById(R.id.pb_act_get_message_code);
	}
	/**
	 * 判断电话
	 * @param phoneNumber --- 传入的电话号码
	 * @return --- 返回电话是否正确的判断结果
	 */
	public boolean isMobileNum(String phoneNumber) {
		// Accepts exactly 11 digits starting with 13, 15 or 18. After 15, the class allows any
		// digit except 4, so 13812345678 matches but 15412345678 does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");//正则表达式
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}
	/**
	 * 倒计时消息的处理
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is posted, and arg1 carries the seconds left. This runs on the main
			// thread, so it can change the button. At 0 the button is enabled again and the code
			// counts as expired.
			if (msg.what == 0) {
				if (msg.arg1 > 0) {
					mBtnCode.setText(TimeFormatter.getInstance().formatDuration(msg.arg1));
				}else{
					isCodeExpired = true;
					isClick = false;
					mBtnCode.setClickable(true);
					mBtnCode.setText("重新获取验证码");
				}
			}
		}
	};
	/**
	 * 倒计时的处理
	 */
	private void countDown(){
		// Posts 181 messages one second apart, for 180 down to 0, so the code stays usable for
		// about three minutes. The last message, with arg1 0, resets the button.
		count = 180;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (count >= 0) {
					Message message = Message.obtain();
					message.arg1 = count;
					message.what = 0;
					mHandler.sendMessage(message);
					count--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * 请求短信验证码
	 */
	private void requestMessageCode(){
		// Both callbacks dismiss the progress bar, so it never stays up after a response or a
		// failure.
		mBar.show();
		SignedRequest request = new SignedRequest();
		//封装参数
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", inputPhoneNum);
		request.send("https://u.finance.example/api/apiSendSMS", map, new SignedRequest.ResultCallback() {
			
			@Override
			public void onSuccess(String resp) {
				try {
					mBar.dismiss();
					JSONObject json = new JSONObject(resp);
					String code = json.getString("code");
					String msg = json.getString("msg");
					//code为1001,验证码发送成功
					if (code.equals("1001")) {
						JSONObject obj = json.getJSONObject("content");
						requestCode = obj.getString("code");
						ToastUtil.show(GetMessageCodeActivity.this, "验证码已发送至本手机，请注意查收");
						isCodeExpired = false;
						// The button stays unclickable until the countdown's final message, so no
						// second code can be requested while one is still valid.
						mBtnCode.setClickable(false);
						countDown();
					//验证码发送失败
					}else{
						// When the server refuses, the phone field is cleared and no countdown
						// starts, so the get button stays usable.
						ToastUtil.show(GetMessageCodeActivity.this, msg+",请检查后重新输入");
						mEtPhone.setText("");
					}
				} catch (JSONException e) {
					// A malformed response, or one missing code or msg, is only logged and the
					// user sees no toast. The bar was already dismissed above.
					AppLog.debug("短信验证码解析异常："+e.toString());
				}
			}
			
			@Override
			public void onFailure(String error) {
				mBar.dismiss();
				ToastUtil.show(GetMessageCodeActivity.this, "获取验证码失败");
				AppLog.debug("短信请求网络失败");
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_act_get_message_code_back:
			onBackPressed();
			break;

		case R.id.btn_act_get_message_code_get://验证码获取
			isClick = true;
			inputPhoneNum = mEtPhone.getText()+"";
			// The checks run in order: empty, then not 11 characters, then the pattern. Each
			// failure shows its own toast and returns before any request is sent.
			if (TextUtils.isEmpty(inputPhoneNum)) {
				ToastUtil.show(this, "请输入手机号码");
				return;
			}
			if (inputPhoneNum.length()!=11) {
				mEtPhone.setText("");
				ToastUtil.show(this, "手机号码为11位,请正确输入");
				return;
			}
			if (!isMobileNum(inputPhoneNum)) {
				mEtPhone.setText("");
				ToastUtil.show(this, "请正确输入手机号码");
				return;
			}
			requestMessageCode();
			break;
			
		case R.id.btn_act_get_message_code_next:
			// Next repeats the phone checks. It then requires, in order, a pressed get button, a
			// non-empty code and an unexpired countdown before asking the server.
			inputPhoneNum = mEtPhone.getText()+"";
			if (TextUtils.isEmpty(inputPhoneNum)) {
				mEtPhone.setText("");
				ToastUtil.show(this, "请输入手机号码");
				return;
			}
			if (inputPhoneNum.length()!=11) {
				mEtPhone.setText("");
				ToastUtil.show(this, "手机号码为11位,请正确输入");
				return;
			}
			if (!isMobileNum(inputPhoneNum)) {
				mEtPhone.setText("");
				ToastUtil.show(this, "请正确输入手机号码");
				return;
			}
			if (!isClick) {
				mEtCode.setText("");
				ToastUtil.show(this, "请先获取验证码");
				return;
			}
			if (TextUtils.isEmpty(mEtCode.getText()+"")) {
				ToastUtil.show(this, "请输入验证码");
				return;
			}
			if (isCodeExpired) {
				ToastUtil.show(this, "验证码已失效，请重新获取");
				mEtCode.setText("");
				return;
			}
			checkMessageCode();
			break;
		}
	}
	/**
	 * 验证验证码是否正确接口
	 */
	private void checkMessageCode(){
		mBar.show();
		SignedRequest request = new SignedRequest();
		HashMap<String, String> map = new HashMap<String, String>();
		// The check sends the current field contents rather than inputPhoneNum, together with
		// requestCode from the send response.
		map.put("mobilecode", mEtCode.getText()+"");
		map.put("mobile", mEtPhone.getText()+"");
		map.put("sess_id", requestCode);
		request.send("https://u.finance.example/api/apiCheckPasswordCode", map, new SignedRequest.ResultCallback() {
			
			@Override
			public void onSuccess(String resp) {
				mBar.dismiss();
				try {
					JSONObject json = new JSONObject(resp);
					String code = json.getString("code");
					String msg = json.getString("msg");
					//code为1001说明短信验证成功
					if (code.equals("1001")) {
						JSONObject obj = json.getJSONObject("content");
						// The mobile returned by the server, not the typed one, is handed to the
						// reset screen.
						String mobile = obj.getString("mobile");
						//跳转到重置登录密码界面
						Intent intent = new Intent(GetMessageCodeActivity.this, ResetLoginPasswordActivity.class);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
						// Finishing here removes this screen, so going back from the reset screen
						// skips it.
						finish();
					}else{
						// A code other than 1001 shows the server's msg and leaves both fields as
						// typed so the user can retry.
						ToastUtil.show(GetMessageCodeActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String error) {
				mBar.dismiss();
				ToastUtil.show(GetMessageCodeActivity.this, "短信验证失败");
			}
		});
	}

	/**
	 * Setting count to -1 makes the countdown thread's while test fail after its current sleep, so
	 * it stops posting to mHandler once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		//结束倒计时线程
		count = -1;
		super.onDestroy();
	}
}
