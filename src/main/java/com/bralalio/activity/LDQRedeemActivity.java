/*
 * Runs a redeem screen for a fixed-term holding: on creation it loads today's redeemable amount
 * for the stored user id, then collects an amount, a trade password and an SMS code. Confirming
 * opens a popup summary. Accepting the popup first verifies the SMS code against the session value
 * returned when the code was requested, and only a 1001 reply from that check sends the redeem
 * request, whose success opens RedeemResultActivity. The resend countdown runs on a worker thread
 * that shares the count field with the activity and posts each value to mHandler; onDestroy ends
 * it by setting count below zero.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.TimeFormatter;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赎回页面
 */
public class LDQRedeemActivity extends Activity implements View.OnClickListener,PopupWindow.OnDismissListener {

	/**
	 * The what code for countdown messages; mHandler ignores messages carrying any other what.
	 */
	private static final int GET_CODE=0;
	private View mBack;
	private TextView mJinRikeShuHuiJinE;
	private  TextView mCancel;
	private  TextView mSure;
	private LoadView mLoadView;
	private Button mBtnAllRedeem;
	private EditText shuHuiJinE;
	private View clearKeShuHui;
	private EditText inputPassword;
	private View clearPassword;
	private Button sureRedeem;
	private TextView hotPhone;
	private PopupWindow mWindow;
	private MyProgressBar mBar;
	/**
	 * Read from UserInfoStore in init; when it is empty, getBeforeNetData sends nothing and the
	 * redeemable amount keeps its layout text.
	 */
	private String userId;
	private EditText mMessageCode;
	private Button mGetCode;
	/**
	 * Amount text captured in onTextChanged, which runs before afterTextChanged, so the
	 * multiple-of-100 check there reads the current input.
	 */
	private CharSequence inputContent;
	/**
	 * These three values are captured by sure() when the popup opens, so the later verify and
	 * redeem calls use what was entered at that moment, not anything typed afterwards.
	 */
	private String userRedeemMoney;
	private String userInputPassword;
	private String userInputCode;
	/**
	 * Set from content.code of a successful SMS send reply; checkMessageCode sends it as sess_id
	 * so the server can match it with the code the user typed.
	 */
	private String requestCode="";
	private boolean isLose=true;
	private boolean isClick;
	/**
	 * Counted down by the countdown thread, which sends each value to mHandler in arg1.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldqredeem);
		// init must run first, because it binds the views and reads userId, and getBeforeNetData
		// needs both.
		init();
		//获取准备赎回数据
		getBeforeNetData();
	}

	/**
	 * 获取赎回页面上方的数据，只有今日可赎回金额
	 */
	private void getBeforeNetData() {
		if(!TextUtils.isEmpty(userId)){
			mLoadView.startLoadAnim();//开启动画
			SignedRequest request=new SignedRequest();
			HashMap<String,String> params=new HashMap<String, String>();
			params.put("m_id",userId);
			request.send("", params, new SignedRequest.ResultCallback() {
				@Override
				public void onSuccess(String json) {
					// The load animation is ended before parsing, so it also stops when the server
					// replies with an error code.
					mLoadView.loadSuccess();
					try {
						JSONObject jsonObject=new JSONObject(json);
						String code=jsonObject.getString("code");
						String msg=jsonObject.getString("msg");
						//如果代码不是1001就提示消息
						if(!code.equals("1001")){
							ToastUtil.show(LDQRedeemActivity.this,msg);
						}else {
							//状态码1001，取到content解析出字段内容
							JSONObject content=jsonObject.getJSONObject("content");
							//今日可赎回金额
							String today=content.getString("today_limit_money");
							//判空设置初始值0
							String money=TextUtils.isEmpty(today)?"0":today;
							//设置数据
							mJinRikeShuHuiJinE.setText(MoneyFormatUtils.formatTwoDecimals(money));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String error) {
					AppLog.debug("赎回网络异常"+error);
					mLoadView.loadSuccess();
				}
			});
		}
	}

	/**
	 * 初始化界面元素
	 */
	private void init() {
		//标题栏
		mBack = findViewById(R.id.view_ldq_redeem_title_back);
		//今日可赎回金额
		mJinRikeShuHuiJinE = (TextView) findViewById(R.id.tv_ldq_redeem_account_money);
		//全部赎回
		mBtnAllRedeem = (Button) findViewById(R.id.btn_ldq_redeem_redeem);
		//赎回金额输入框
		shuHuiJinE = (EditText) findViewById(R.id.et_ldq_redeem_money);
		//清空赎回金额输入框
		clearKeShuHui = findViewById(R.id.view_ldq_redeem_money_clear);
		//交易密码输入框
		inputPassword = (EditText) findViewById(R.id.et_ldq_redeem_password);
		//清空交易密码输入框
		clearPassword = findViewById(R.id.view_ldq_redeem_password_clear);
		//确认赎回
		sureRedeem = (Button) findViewById(R.id.btn_ldq_redeem_sure);
		//客服电话
		hotPhone = (TextView) findViewById(R.id.tv_ldq_redeem_phone);
		//进度条
		mBar=(MyProgressBar)findViewById(R.id.pb_ldq_redeem_password);
		//整个页面的加载动画，模仿网页
		mLoadView =(LoadView)findViewById(R.id.loadview_act_ldq_redeem);
		//短信验证码输入框
		mMessageCode = (EditText) findViewById(R.id.et_ldq_redeem_input_message_code);
		//获取短信验证码
		mGetCode = (Button) findViewById(R.id.btn_ldq_redeem_get_message_code);
		//短信验证按钮监听事件
		mGetCode.setOnClickListener(this);
		//取到用户id
		userId = UserInfoStore.getUserId(this);
		mBack.setOnClickListener(this);
		mBtnAllRedeem.setOnClickListener(this);
		clearKeShuHui.setOnClickListener(this);
		clearPassword.setOnClickListener(this);
		sureRedeem.setOnClickListener(this);
		hotPhone.setOnClickListener(this);
		//模仿网页加载动画
		mLoadView.setOnClickListener(this);
		//赎回金额输入框的监听
		redeemMoneyTextListener();
		//密码输入框监听
		passwordTextListener();
	}

	private void passwordTextListener() {
		inputPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both this callback and afterTextChanged toggle the clear button, so it is
				// visible only while the field holds text.
				if (TextUtils.isEmpty(s)) {
					clearPassword.setVisibility(View.INVISIBLE);
				} else {
					clearPassword.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//判断是否为空
				if (TextUtils.isEmpty(s)) {
					clearPassword.setVisibility(View.INVISIBLE);
				} else {
					clearPassword.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void redeemMoneyTextListener() {
		shuHuiJinE.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				inputContent = s;
				if (TextUtils.isEmpty(s)) {
					clearKeShuHui.setVisibility(View.INVISIBLE);
				} else {
					clearKeShuHui.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 判断是否为空
				if (TextUtils.isEmpty(s)) {
					clearKeShuHui.setVisibility(View.INVISIBLE);
				} else {
					clearKeShuHui.setVisibility(View.VISIBLE);
				}
				//输入赎回金额时，必须是100的整数倍
				if (inputContent.length() > 2) {
					if (Double.parseDouble(inputContent.toString()) % 100 != 0) {
						ToastUtil.show(LDQRedeemActivity.this, "懒定期赎回金额只能为100元的整数倍");
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles the screen's own views and also the popup's two buttons, whose ids come from the
		// layout inflated in sure().
		switch (v.getId()) {
			case R.id.view_ldq_redeem_title_back:
				finish();
				break;
			case R.id.btn_ldq_redeem_redeem://点击全部赎回按钮
				allRedeem();
				break;
			case R.id.view_ldq_redeem_money_clear:
				shuHuiJinE.setText("");
				break;
			case R.id.view_ldq_redeem_password_clear:
				inputPassword.setText("");
				break;
			case R.id.btn_ldq_redeem_get_message_code://获取短信验证码
				requestMessageCode();
				break;
			case R.id.btn_ldq_redeem_sure:
				// Sends nothing yet; it only gathers the inputs and opens the confirmation popup.
				commitRequest();
				break;
			case R.id.tv_ldq_redeem_phone:
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
				break;
			case R.id.tv_view_select_dialog_cancel:
				mWindow.dismiss();
				break;
			case R.id.tv_view_select_dialog_sure:
				// commit starts the asynchronous verify-then-redeem chain. The popup is dismissed
				// at once without waiting, and the dismissal restores the window alpha through
				// onDismiss.
				commit();
				mWindow.dismiss();
				break;
		}
	}

	/**
	 * 5.对用户输入的短信验证码进行验证，验证成功才可以赎回
	 */
	private void commit() {
		checkMessageCode();
	}

	/**
	 * 对用户刚才获取的短信验证码进行验证
	 */
	private void checkMessageCode() {
		// On success this progress bar stays up through requestRedeem, which dismisses it. A
		// non-1001 reply or a network failure dismisses it here.
		mBar.show();
		//发送短信验证码给后台，从UserInfoStore中取到手机号,发送请求
		SignedRequest request=new SignedRequest();
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("mobilecode",userInputCode);
		map.put("mobile",UserInfoStore.getPhoneNumber(LDQRedeemActivity.this));
		map.put("sess_id",requestCode);
		String url="https://u.example/api/apiCheckPasswordCode";
		request.send(url, map, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject=new JSONObject(json);
					String code=jsonObject.getString("code");
					String msg=jsonObject.getString("msg");
					// Only 1001 moves on to the redeem request, which uses the amount and password
					// stored when the popup opened.
					if(code.equals("1001")){
						requestRedeem(userRedeemMoney, userInputPassword);
					}else {
						ToastUtil.show(LDQRedeemActivity.this,msg);
						mBar.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				mBar.dismiss();
				ToastUtil.show(LDQRedeemActivity.this,"短信验证失败");
			}
		});
	}

	/**
	 * 4.获取短信验证码
	 * 1.请求成功将requestCode赋给一个字符串，供后来验证使用
	 * 2.开启倒计时，180秒
	 */
	private void requestMessageCode(){
		mBar.show();
		//从UserInfoStore中取到手机号,发送请求
		SignedRequest request=new SignedRequest();
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("mobile",UserInfoStore.getPhoneNumber(LDQRedeemActivity.this));
		String url="https://u.example/api/apiSendSMS";
		request.send(url, map, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String json) {
				try {
					// Dismissed before parsing, so the bar closes whatever code the server
					// returns.
					mBar.dismiss();
					JSONObject jsonObject=new JSONObject(json);
					String code=jsonObject.getString("code");
					String msg=jsonObject.getString("msg");
					if(code.equals("1001")){
						JSONObject content=jsonObject.getJSONObject("content");
						//全局变量
						requestCode=content.getString("code");
						AppLog.debug("短信验证码已获取");
						ToastUtil.show(LDQRedeemActivity.this,"验证码已发送至本手机，请注意查收");
						isLose = false;
						isClick = true;
						// The button is disabled before the countdown starts, so no second code
						// can be requested until mHandler re-enables it when the count reaches
						// zero.
						mGetCode.setClickable(false);
						countDown();
					}else {
						ToastUtil.show(LDQRedeemActivity.this,msg+",请检查后重新输入");
						// On an error reply the code field is cleared so the user re-enters it.
						mMessageCode.setText("");
					}
				} catch (JSONException e) {
					AppLog.debug("短信验证码解析异常："+e.toString());
				}
			}

			@Override
			public void onFailure(String error) {
				mBar.dismiss();
				ToastUtil.show(LDQRedeemActivity.this,"获取验证码失败");
				AppLog.debug("短信请求网络失败");
			}
		});
	}

	/**
	 * 验证码倒计时显示
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler(){
		// Runs on the main thread. arg1 decides whether counting continues, and the label is
		// formatted from it too, the value the thread sent.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == GET_CODE) {
				// Any positive value shows the remaining time through TimeFormatter. A value of 0
				// is the last message, and it re-enables the button with a retry label.
				if (msg.arg1 > 0) {
					mGetCode.setText(TimeFormatter.getInstance().formatDuration(msg.arg1));
				} else {
					isLose = true;
					isClick = false;
					mGetCode.setClickable(true);
					mGetCode.setText("重新获取验证码");
				}
			}
		}
	};
	private void countDown(){
		// Starting at 180 makes the thread post 181 messages, from 180 down to 0, one second
		// apart, so the message with arg1 0 arrives about 180 seconds after the code is sent.
		count = 180;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// count is re-read on every pass, so when onDestroy sets it to -1 the thread
				// leaves the loop at the next check, after its current sleep.
				while(count >= 0){
					Message msg = Message.obtain();
					msg.arg1 = count;
					msg.what = GET_CODE;
					mHandler.sendMessage(msg);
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
	 * Reads the three inputs as plain strings and hands them to sure(), which stores them and
	 * opens the popup; the requests start only from the popup's confirm button.
	 */
	private void commitRequest() {
		//赎回金额，去掉千分位分隔符
		String money = ("" + shuHuiJinE.getText()).replace(",", "");
		//用户赎回时输入的交易密码
		String inputPsw = "" + inputPassword.getText();
		//今日可赎回金额
		String todayMoney = "" + mJinRikeShuHuiJinE.getText();
		//验证码
		userInputCode = "" + mMessageCode.getText();
		todayMoney.replace(",", "");
		sure(money, inputPsw, userInputCode);
	}
	/**
	 * 验证码验证通过后的赎回请求
	 * @param redeemMoney
	 * @param inputPsw
	 */
	private void requestRedeem(String redeemMoney, String inputPsw) {
		SignedRequest request = new SignedRequest();
		HashMap<String, String> map = new HashMap<String, String>();
		// The redeem call sends the user id, the amount with commas already stripped in
		// commitRequest, and the trade password.
		map.put("m_id",userId);
		map.put("money",redeemMoney);
		map.put("passwd", inputPsw);
		request.send("", map,new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String json) {
				mBar.dismiss();
				try {
					JSONObject jsonObject=new JSONObject(json);
					String code=jsonObject.getString("code");
					String msg=jsonObject.getString("msg");
					//如果请求不能成功
					if(!code.equals("1001")){
						ToastUtil.show(LDQRedeemActivity.this,msg);
					}else {
						JSONObject content=jsonObject.getJSONObject("content");
						String returnCode=content.getString("code");
						String currMoney=content.getString("currMoney");
						// Integer.parseInt throws NumberFormatException rather than JSONException
						// when content.code is not an integer string.
						int resultCode=Integer.parseInt(returnCode);
						// The result page receives the requested amount as money and the server's
						// currMoney as oddMoney.
						//设置今日可赎回金额
						mJinRikeShuHuiJinE.setText(MoneyFormatUtils.formatTwoDecimals(currMoney));
						startShowActivity(resultCode,redeemMoney,currMoney);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("赎回网络异常");
				mBar.dismiss();
			}
		});
	}

	/**
	 * 跳转到赎回结果页面
	 * @param code
	 */
	protected void startShowActivity(int code,String money,String oddMoney) {
		// Passes the product label as type, the requested amount as money, the server's currMoney
		// as oddMoney, and the int result code as code.
		Intent intent=new Intent(this,RedeemResultActivity.class);
		intent.putExtra("type", "懒定期");
		intent.putExtra("money", money);
		intent.putExtra("oddMoney", oddMoney);
		intent.putExtra("code", code);
		startActivity(intent);
	}

	/**
	 * 再次确定赎回弹出框
	 * @param money
	 * @param psw
	 * @param messageCode
	 */
	@SuppressLint("InflateParams")
	private void sure(String money,String psw,String messageCode) {
		// Stored in fields because the popup's confirm click reaches commit() without these
		// arguments.
		userRedeemMoney = money;
		userInputPassword = psw;
		userInputCode = messageCode;
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_select_dialog, null);
		TextView hint = (TextView) view.findViewById(R.id.tv_view_select_dialog_hint);
		String str1 = "您正在申请提前赎回";
		String str2 = "懒定期";
		String date = "2015-06-12";
		String str3 =  "，赎回本金";
		String str4 = money;
		String str5 = "元。您将损失";
		String str6 =  "123";
		String str7 =  "元收益（按到期收益计算）。\n\n预计赎回到账时间(T+3)：";
		String str8 ="2015-12-12 12:30";
		String str9 =  "\n预计本息到账金额";
		String str10 =  "123";
		String str11 =  "元";
		String message =  str1+str2+date+str3 +
						str4+str5+
						str6+str7+
						str8+str9+
						str10+str11;
		SpannableString spannableMessage = new SpannableString(message);
		//字体色
		ForegroundColorSpan color0 = new ForegroundColorSpan(Color.parseColor("#f8714e"));
		ForegroundColorSpan color1 = new ForegroundColorSpan(Color.parseColor("#f8714e"));
		ForegroundColorSpan color2 = new ForegroundColorSpan(Color.parseColor("#f8714e"));
		// Each span starts at the total length of the pieces before the highlighted piece and ends
		// after that piece. The prefix str1+str2+date+str3 is 9+3+10+5 = 27 characters, so an
		// amount of "300" is coloured over [27, 30). The next two spans colour str6 and str10 the
		// same way.
		spannableMessage.setSpan(color0,(str1+str2+date+str3).length(),(str1+str2+date+str3+str4).length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableMessage.setSpan(color1,(str1+str2+date+str3+str4+str5).length(),(str1+str2+date+str3+str4+str5+str6).length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableMessage.setSpan(color2,(str1+str2+date+str3+str4+str5+str6+str7+str8+str9).length(),(str1+str2+date+str3+str4+str5+str6+str7+str8+str9+str10).length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		hint.setText(spannableMessage);
		mSure = (TextView) view.findViewById(R.id.tv_view_select_dialog_sure);
		mCancel = (TextView) view.findViewById(R.id.tv_view_select_dialog_cancel);
		mSure.setText("确认赎回");
		mCancel.setText("放弃赎回");
		mSure.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		//设置背景
		setBackgroundAlpha(0.5f);
		mWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup, or the back key, dismiss it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setAnimationStyle(R.style.PopupAnim);
		//加在根布局上位置 最后两个参数为offset
		View parent = getWindow().getDecorView();
		mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mWindow.update();
		// Every dismissal, whether from a button or from a tap outside, calls onDismiss and
		// restores full opacity.
		mWindow.setOnDismissListener(this);
	}

	/**
	 * 全部赎回：将今日可赎回金额填入赎回金额输入框
	 */
	private void allRedeem() {
		String todayCanRedeem = "" + mJinRikeShuHuiJinE.getText();
		// Commas are stripped, so "1,200.00" becomes "1200.00". Setting the text also runs the
		// amount watcher, which warns if the value is not a multiple of 100.
		todayCanRedeem = todayCanRedeem.replace(",", "");
		shuHuiJinE.setText(todayCanRedeem);
	}

	private void setBackgroundAlpha(float alpha) {
		// Changing alpha on the window's own attributes fades the entire activity, not a single
		// view.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=alpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		setBackgroundAlpha(1.0f);
	}

	@Override
	protected void onDestroy() {
		//结束倒计时线程
		count = -1;
		super.onDestroy();
	}
}
