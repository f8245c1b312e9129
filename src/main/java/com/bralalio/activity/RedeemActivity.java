/*
 * Lets the user redeem an amount from one of two products, chosen by the intent extra "redeem" (0
 * or 1), which indexes both URL arrays. On start, getBeforeNetData fetches today's redeemable
 * amount into mJinRikeShuHuiJinE. commitRequest checks the typed amount and the password against
 * that amount, and sure stores both values and opens a confirm PopupWindow. Its confirm click
 * sends requestRedeem to the matching pathsAfter URL, which refreshes the shown amount and opens
 * RedeemResultActivity. Dismissing the popup restores the window alpha and clears the stored
 * amount and password.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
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
import com.bralalio.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	private View mBack;
	private TextView mJinRikeShuHuiJinE;
	private EditText shuHuiJinE;
	private Button sureRedeem;
	private EditText inputPassword;
	private TextView hotPhone;
	private Button mBtnAllRedeem;
	private TextView mSure;
	private PopupWindow mWindow;
	private TextView mCancel;
	private View clearKeShuHui;
	private View clearPassword;
	private MyProgressBar mBar;

	private TextView mTitleNamen;

	private String currMoney;
	/**
	 * redeemMoney and userInputPassword carry the checked values from sure to the confirm click;
	 * onDismiss resets both to empty strings.
	 */
	private String redeemMoney;
	private String userInputPassword;

	/**
	 * where must be 0 or 1, because it indexes both arrays directly.
	 */
	private String[] pathsBefore;
	private String[] pathsAfter;

	private String userId;
	private LoadView mLoadView;
	private String type;//懒活期，懒定制
	private int where;//传过来的是0是懒活期，1是懒定制

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem);
		init();
		// init must run first, because it sets where, userId and mLoadView, which this call reads.
		getBeforeNetData(where);
	}

	private void getBeforeNetData(int where) {

		// With no stored user id nothing is requested, and this method never sets the redeemable
		// amount.
		if(!TextUtils.isEmpty(userId)){
			mLoadView.startLoadAnim();
			SignedRequest request = new SignedRequest();
			Map<String, String> params = new HashMap<String, String>();
			params.put("m_id", userId);
			request.send(pathsBefore[where], params, new SignedRequest.ResultCallback() {

				@Override
				public void onSuccess(String result) {
					mLoadView.loadSuccess();
					try {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");

						String msg = jsonObject.getString("msg");

						if (code.equals("1001")) {
							JSONObject c_json = jsonObject.getJSONObject("content");// 获取字典content

							String moneyCurrent = c_json.getString("today_limit_money");
							// An empty today_limit_money is shown as "0" run through
							// formatTwoDecimals; commitRequest later reads this displayed text as
							// the limit.
							if(TextUtils.isEmpty(moneyCurrent)){
								moneyCurrent = "0";
							}
							mJinRikeShuHuiJinE.setText(MoneyFormatUtils.formatTwoDecimals(moneyCurrent));
						} else {
							ToastUtil.show(RedeemActivity.this, msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String error) {
					AppLog.debug("赎回网络异常" + error);
					mLoadView.loadSuccess();
				}
			});
		}
	}

	private void init() {
		mBack = findViewById(R.id.view_lhq_redeem_title_back);
		mJinRikeShuHuiJinE = (TextView) findViewById(R.id.tv_lhq_redeem_account_money);
		mBtnAllRedeem = (Button)findViewById(R.id.btn_lhq_redeem_redeem);
		shuHuiJinE = (EditText) findViewById(R.id.et_lhq_redeem_money);
		clearKeShuHui = findViewById(R.id.view_lhq_redeem_money_clear);
		inputPassword = (EditText) findViewById(R.id.et_lhq_redeem_password);
		clearPassword = findViewById(R.id.view_lhq_redeem_password_clear);
		sureRedeem = (Button) findViewById(R.id.btn_lhq_redeem_sure);
		hotPhone = (TextView) findViewById(R.id.tv_lhq_redeem_phone);
		mTitleNamen = (TextView) findViewById(R.id.tv_lhq_redeem_title_name);
		pathsBefore = new String[2];
		pathsAfter = new String[2];
		// Index 0 of each array serves where == 0 and index 1 serves where == 1; pathsBefore
		// fetches the limit and pathsAfter submits the redemption.
		pathsBefore[0] = "https://u.finance-app.example/api/apiCurrentBeforeBuyBack";
		pathsBefore[1] = "https://u.finance-app.example/api/apiBeforeCustomBuyBack";
		pathsAfter[0] = "https://u.finance-app.example/api/apiCurrentBuyBack";
		pathsAfter[1] = "https://u.finance-app.example/api/apiCustomBuyBack";
		mBar = (MyProgressBar) findViewById(R.id.pb_lhq_redeem_password);
		mLoadView = (LoadView) findViewById(R.id.loadview_act_redeem);
		where = getIntent().getIntExtra("redeem", 0);
		userId = UserInfoStore.getUserId(this);
		mBack.setOnClickListener(this);
		mBtnAllRedeem.setOnClickListener(this);
		clearKeShuHui.setOnClickListener(this);
		clearPassword.setOnClickListener(this);
		sureRedeem.setOnClickListener(this);
		hotPhone.setOnClickListener(this);
		mLoadView.setOnClickListener(this);
		showTitle(where);
		redeemMoneyTextListener();
		passwordTextListener();
	}

	private void showTitle(int where) {
		// For a where other than 0 or 1, type stays null and the title reads "null赎回".
		switch (where) {
		case 0:
			type = "懒活期";
			break;
		case 1:
			type = "懒定制";
			break;

		default:
			break;
		}
		mTitleNamen.setText(type+"赎回");
	}

	/**
	 * 输入框监听
	 *
	 */
	private void passwordTextListener() {
		inputPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// onTextChanged and afterTextChanged apply the same rule, so the clear button
				// shows only while the field holds text.
				if (TextUtils.isEmpty(s)) {
					clearPassword.setVisibility(View.INVISIBLE);
				} else {
					clearPassword.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					clearPassword.setVisibility(View.INVISIBLE);
				} else {
					clearPassword.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 输入框的监听
	 *
	 */
	private void redeemMoneyTextListener() {
		shuHuiJinE.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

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

				if (TextUtils.isEmpty(s)) {
					clearKeShuHui.setVisibility(View.INVISIBLE);
				} else {
					clearKeShuHui.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_lhq_redeem_title_back:
				finish();
				break;
			case R.id.btn_lhq_redeem_redeem:
				allRedeem();
				break;
			case R.id.view_lhq_redeem_money_clear:
				shuHuiJinE.setText("");
				break;
			case R.id.view_lhq_redeem_password_clear:
				inputPassword.setText("");
				break;
			case R.id.btn_lhq_redeem_sure:
				commitRequest();
				break;
			case R.id.tv_lhq_redeem_phone:
				// ACTION_CALL dials straight away instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4000000000"));
				startActivity(intent);
				break;
			// These two ids belong to the popup view inflated in sure, which registers this
			// activity as their click listener.
			case R.id.tv_view_select_dialog_cancel:
				mWindow.dismiss();
				break;
			case R.id.tv_view_select_dialog_sure:
				// The request is sent before dismiss because onDismiss clears redeemMoney and
				// userInputPassword; swapping the two lines would send empty strings.
				requestRedeem(redeemMoney, userInputPassword);
				mWindow.dismiss();
				break;

			default:
				break;
		}
	}

	//对输入数据进行验证
	private void commitRequest() {
		// Commas are stripped from both amounts because Float.parseFloat rejects them. For
		// example, "1,200.50" becomes 1200.50. An amount that is still no plain number, such as a
		// lone ".", is asked for again like an empty one.
		String smoney = shuHuiJinE.getText() + "";
		smoney = smoney.replace(",", "");
		String pass = inputPassword.getText() + "";
		String currMoneyString = mJinRikeShuHuiJinE.getText()+"";
		currMoneyString = currMoneyString.replace(",", "");
		// The regex accepts digits with an optional point and decimals, or a point followed by
		// digits: "12", "12.", "12.5" and ".5" pass, while "1.2.3" and "-3" fail.
		if (TextUtils.isEmpty(smoney) || !smoney.matches("\\d+\\.?\\d*|\\.\\d+")) {
			ToastUtil.show(RedeemActivity.this, "请输入赎回金额");
		} else if (Float.parseFloat(smoney) > Float.parseFloat(currMoneyString)) {
			ToastUtil.show(RedeemActivity.this, "赎回金额不能大于今日可赎回金额");
		} else if (Float.parseFloat(smoney) == 0) {
			ToastUtil.show(RedeemActivity.this, "请输入大于0的金额");
		} else if (TextUtils.isEmpty(pass)) {
			ToastUtil.show(RedeemActivity.this, "请输密码");
		} else {
			// Only input that passed every check reaches sure, which holds the values until the
			// user confirms.
			sure(smoney, pass);
		}
	}

	/**
	 * 提交赎回请求
	 *
	 * @param money
	 * @param userInputPassword
	 */
	private void requestRedeem(final String money, String userInputPassword) {
		// The progress bar is shown before the request and dismissed in both callbacks.
		mBar.show();
		SignedRequest request = new SignedRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("m_id", userId);
		params.put("money", money);
		params.put("passwd", userInputPassword);
		request.send(pathsAfter[where], params, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				mBar.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if (code.equals("1001")) {
						JSONObject content = jsonObject.getJSONObject("content");
						// The inner content code must be an integer string for Integer.parseInt;
						// it becomes the "code" extra of the result screen.
						String returnCode = content.getString("code");
						String currMoney = content.getString("currMoney");
						int resultCode = Integer.parseInt(returnCode);
						 mJinRikeShuHuiJinE.setText(MoneyFormatUtils.formatTwoDecimals(currMoney));//不管哪个结果，都及时刷新
						 startShowActivity(resultCode, money, currMoney);
					} else {
						ToastUtil.show(RedeemActivity.this, msg);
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
	 * Passes type, the requested amount, the remaining amount from the server and the inner result
	 * code as extras; this activity is not finished, so it stays on the back stack.
	 */
	protected void startShowActivity(int code, String money, String oddMoney) {
		Intent intent = new Intent(RedeemActivity.this,
				RedeemResultActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("money", money);
		intent.putExtra("oddMoney", oddMoney);
		intent.putExtra("code", code);
		startActivity(intent);
	}

	/**
	 * 显示赎回对话框
	 *
	 * @param smoney
	 * @param pass
	 */
	@SuppressLint("InflateParams")
	private void sure(String smoney, String pass) {
		// Kept in fields because the confirm click in onClick has no access to these parameters.
		redeemMoney = smoney;
		userInputPassword = pass;
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_select_dialog, null);
		mSure = (TextView) view.findViewById(R.id.tv_view_select_dialog_sure);
		mCancel = (TextView) view
				.findViewById(R.id.tv_view_select_dialog_cancel);
		// Both popup buttons are handled in this activity's onClick by view id.
		mSure.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// 设置PopupWindow背景半透明
		setBackgroundAlpha(0.5f);
		// 使弹出的popupWindow消失的方式：
		// 1.会点击返回按钮时
		// 2.当点击popupWindow之外的其他区域时
		// 3.在代码中调用api popupWindow.dismiss()
		mWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 实现点击返回时消失popupWindow(但不是点击popupWindow之外的其他区域)时，必须给mWindow设置背景对象
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable lets the back key close the popup, outside touches close it too, and every
		// dismissal ends in onDismiss.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setAnimationStyle(R.style.PopupAnim);
		// Anchored on the decor view with CENTER gravity and zero offsets, so the popup sits in
		// the middle of the window.
		mWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		mWindow.update();
		// Each call to sure builds a new popup and sets this listener on it after showing.
		mWindow.setOnDismissListener(this);
	}

	/**
	 * 全部赎回
	 */
	private void allRedeem() {
		// Copies the displayed limit into the amount field with commas removed, e.g. "1,000.00"
		// becomes "1000.00", which then passes commitRequest's limit check as an equal amount.
		String allMoney = mJinRikeShuHuiJinE.getText() + "";
		allMoney = allMoney.replace(",", "");
		shuHuiJinE.setText(allMoney);
	}

	/**
	 * 用此方法设置PopupWindow背景半透明
	 *
	 * @param bgAlpha
	 */
	private void setBackgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, dimming everything behind the popup:
		// 0.5f while it is open and 1f after it closes.
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		// 使PopupWindow背景不透明
		setBackgroundAlpha(1f);
		// Because both fields are cleared here, a later confirm can only use values set by a new
		// call to sure.
		redeemMoney = "";
		userInputPassword = "";

	}
}
