/*
 * Lets the user redeem money from the 懒活期 product, either to the in-app balance or to a bank card,
 * and then opens a result screen. init wires the views and calls getInfoBeforeRedeemLhq, whose
 * reply fills mInfo; the summary text, the popup, the redeem-all button and the arrival-amount
 * watcher all read mInfo, which stays null until that load succeeds. currentTarget (0 for balance,
 * 1 for bank card) is set in the destination popup and read by okayRedeem's checks and by submit's
 * mflow parameter. Requesting an SMS code stores sessCode and starts a countdown thread that posts
 * to countDownHandler, and onDestroy stops that thread through the shared time field.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.UserInfoRedeemLhq;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.AppLog;
import com.bralalio.util.BankInfo;
import com.bralalio.util.DecimalInputFilter;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.TimeFormatter;
import com.bralalio.util.ToastUtil;
import com.bralalio.util.ViewInflater;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赎回懒活期
 */
public class LHQRedeemActivity extends BaseActivity implements OnClickListener {
	/**
	 * Holds the parsed pre-redeem reply, including today's limit and the payout card; it is
	 * assigned only in the success callback of getInfoBeforeRedeemLhq.
	 */
	private UserInfoRedeemLhq mInfo;
	private ImageView mIvTitleBack;
	private TextView mTvTitleName;
	private TextView mTvKeshuhuijine;
	private Button mBtnRedeemAll;
	private EditText mEtRedeemMoney;
	private EditText mEtPassword;
	private EditText mEtCode;
	private Button mBtnGetCode;
	private LinearLayout mLlInfo;
	private TextView mTvRealMoney;
	private TextView mTvFee;
	private Button mBtnOkay;
	private TextView mTvTarget;
	private TextView mTvChange;
	private TextView mTvHint;
	private LoadView mLoadVeiw;
	private MyProgressBar mMpb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhq_redeem);
		init();
	}

	private void init() {
		mIvTitleBack = (ImageView) findViewById(R.id.iv_lhq_redeem_title_back);
		mTvTitleName = (TextView) findViewById(R.id.tv_lhq_redeem_title_name);
		mTvKeshuhuijine = (TextView) findViewById(R.id.tv_lhq_redeem_keshuhuijine);
		mBtnRedeemAll = (Button) findViewById(R.id.btn_lhq_redeem_all);
		mEtRedeemMoney = (EditText) findViewById(R.id.et_lhq_redeem_shuhuijine);
		// The 9-character cap still fits the largest allowed amount written with cents,
		// "100000.00". DecimalInputFilter is given 2.
		mEtRedeemMoney.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(9),
				new DecimalInputFilter(2) });
		mEtPassword = (EditText) findViewById(R.id.et_lhq_redeem_trade_password);
		mEtCode = (EditText) findViewById(R.id.et_lhq_redeem_code);
		mBtnGetCode = (Button) findViewById(R.id.btn_lhq_redeem_get_code);
		mLlInfo = (LinearLayout) findViewById(R.id.ll_lhq_redeem_info);
		mTvRealMoney = (TextView) findViewById(R.id.tv_lhq_redeem_shijidaozhangjine);
		mTvFee = (TextView) findViewById(R.id.tv_lhq_redeem_cash_shouxufei);
		mBtnOkay = (Button) findViewById(R.id.btn_lhq_redeem_okay);
		mTvTarget = (TextView) findViewById(R.id.tv_lhq_redeem_target);
		mTvChange = (TextView) findViewById(R.id.tv_lhq_redeem_change_target);
		mTvHint = (TextView) findViewById(R.id.tv_lhq_redeem_hint);
		mLoadVeiw = (LoadView) findViewById(R.id.lv_lhq_redeem_loadView);
		mMpb = (MyProgressBar) findViewById(R.id.mpb_lhq_redeem);

		mTvTitleName.setText("赎回懒活期");
		mIvTitleBack.setOnClickListener(this);
		mBtnRedeemAll.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		mBtnOkay.setOnClickListener(this);
		mTvChange.setOnClickListener(this);
		// The load view can be clicked, so after a failed load a tap runs the query again (see
		// onClick).
		mLoadVeiw.setOnClickListener(this);
		mEtRedeemMoney.addTextChangedListener(mMoneywatcher);

		// The pre-redeem data is fetched once at creation; after that it is fetched again only by
		// tapping the load view.
		getInfoBeforeRedeemLhq();
	}

	private void getInfoBeforeRedeemLhq() {
		String mId = UserInfoStore.getUserId(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", mId);

		mLoadVeiw.startLoadAnim();

		// Only m_id is sent. On success the whole body is mapped by Gson onto UserInfoRedeemLhq
		// and shown; on failure the load view switches to its failure state and waits for a tap.
		new SignedRequest().send("https://api.finance-app.example/api/apiCurrentBeforeBuyBack", params, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				mInfo = new Gson().fromJson(result, UserInfoRedeemLhq.class);
				setInfo();

				mLoadVeiw.loadSuccess();
			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("网络异常：" + error);
				mLoadVeiw.loadFailure();
			}
		});
	}

	protected void setInfo() {
		String keshuhuijine = "";
		// The limit string is parsed as a float. Zero or a negative value shows as ¥0.00, and
		// anything else goes through formatTwoDecimals.
		if (Float.parseFloat(mInfo.getContent().getToday_limit_money()) <= 0) {
			keshuhuijine = "¥0.00";
		} else {
			keshuhuijine = "¥" + MoneyFormatUtils.formatTwoDecimals(mInfo.getContent().getToday_limit_money());
		}

		// 获取银行卡号和银行名字用于显示在界面
		String bcNum = mInfo.getContent().getOut().getBc_num();
		// This needs bc_num to be at least four characters long. For example, "6222001234567890"
		// gives "7890". The value is cached with bankName for showPop and for the bank-card target
		// label.
		bankCardNumLast4 = bcNum.substring(bcNum.length() - 4, bcNum.length());

		bankName = BankInfo.getBankName(mInfo.getContent().getOut().getBc_bank());

		mTvKeshuhuijine.setText(keshuhuijine);
		// This default label matches currentTarget's starting value of 0, which is the balance
		// account.
		mTvTarget.setText("赎回到余额账户");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lhq_redeem_title_back:
			finish();
			break;
		case R.id.btn_lhq_redeem_all:
			// Redeem-all fills in today's limit, or "0.00" when the limit is not positive. Commas
			// are removed so the text still parses as a number later, for example "1,234.50"
			// becomes "1234.50". Setting the text also runs mMoneywatcher.
			if (Float.parseFloat(mInfo.getContent().getToday_limit_money()) <= 0) {
				mEtRedeemMoney.setText(0 + ".00");
			} else {
				mEtRedeemMoney.setText(MoneyFormatUtils.formatTwoDecimals(mInfo.getContent().getToday_limit_money())
					.replace(",", ""));
			}
			break;
		case R.id.btn_lhq_redeem_okay:
			okayRedeem();
			break;
		case R.id.btn_lhq_redeem_get_code:
			// canGetSmsCode is false while the countdown of the last code runs
			if (canGetSmsCode) {
				getSmsCode();
			}
			break;
		case R.id.tv_lhq_redeem_change_target:
			showPop();
			break;
		case R.id.lv_lhq_redeem_loadView:
			getInfoBeforeRedeemLhq();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order, and the first one that fails shows a toast and stops. "." is
	 * rejected before any parseDouble call, which would throw on it. For example, "50" with the
	 * bank-card target passes the 0.01 and 100000 bounds but fails the 100 minimum. When all
	 * checks pass, the amount goes straight to submit.
	 */
	private void okayRedeem() {
		String money = "" + mEtRedeemMoney.getText();
		String password = mEtPassword.getText() + "";
		if (TextUtils.isEmpty(money) || money.equals(".")) {
			ToastUtil.show(this, "赎回金额不能为空");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show(this, "密码不能为空");
		} else if (Double.parseDouble(money) < 0.01) {
			ToastUtil.show(this, "赎回金额不能小于0.01元");
		} else if (Double.parseDouble(money) > 100000) {
			ToastUtil.show(this, "单日赎回金额不能超过10万元");
		} else if (currentTarget == 1 && Double.parseDouble(money) < 100) {
			ToastUtil.show(this, "赎回并提现金额不能小于100元");
		} else {
			submit(money, password);

		}
	}

	private void submitRedeem() {
		subimtSmsCode();
	}

	/**
	 * Runs the same amount and password checks, then requires an earlier code request and a typed
	 * code. It verifies the code against sess_id, and only on reply code 1001 calls submit with
	 * the captured amount and password. The progress bar stays up on that path; submit shows it
	 * again and dismisses it in its own callbacks.
	 */
	private void subimtSmsCode() {
		final String smsCode = mEtCode.getText() + "";
		final String money = "" + mEtRedeemMoney.getText();
		final String password = mEtPassword.getText() + "";

		if (TextUtils.isEmpty(money) || money.equals(".")) {
			ToastUtil.show(this, "赎回金额不能为空");
			return;
		} else if (Double.parseDouble(money) < 0.01) {
			ToastUtil.show(this, "赎回金额不能小于0.01元");
			return;
		} else if (Double.parseDouble(money) > 100000) {
			ToastUtil.show(this, "单日赎回金额不能超过10万元");
			return;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show(this, "密码不能为空");
			return;
		} else if (TextUtils.isEmpty(sessCode)) {
			ToastUtil.show(this, "请点击获取验证码");
			return;
		} else if (TextUtils.isEmpty(smsCode)) {
			ToastUtil.show(this, "验证码不能为空");
			return;
		}

		String mobile = UserInfoStore.getPhoneNumber(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobilecode", smsCode);
		params.put("mobile", mobile);
		params.put("sess_id", sessCode);

		mMpb.show();
		new SignedRequest().send("https://api.finance-app.example/api/apiCheckPasswordCode", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("msg");
					// 1001 is the success code checked in every reply on this screen.
					if (code == 1001) {
						submit(money, password);
					} else {
						mMpb.dismiss();
						ToastUtil.show(LHQRedeemActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String error) {
				mMpb.dismiss();
				ToastUtil.show(LHQRedeemActivity.this, "网络异常");
			}
		});
	}

	protected void submit(final String money, final String password) {
		String mId = UserInfoStore.getUserId(this);
		// The same mflow string is later passed to the result screen, so that screen knows which
		// destination was used.
		final String mflow = "" + (currentTarget + 1); // 网络参数：1表示账户余额， 2
														// 表示银行卡
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", mId);
		params.put("money", money);
		params.put("passwd", password);
		params.put("mflow", mflow);

		mMpb.show();
		new SignedRequest().send("https://api.finance-app.example/api/apiCurrentBuyBack", params, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				mMpb.dismiss();
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("msg");
					if (code == 1001) {
						// On success the raw reply goes to the result screen, and this activity
						// finishes so that Back does not return to the filled-in form.
						Intent intent = new Intent(LHQRedeemActivity.this, LHQRedeemResultDetailActivity.class);
						intent.putExtra("mflow", mflow);
						intent.putExtra("result", result);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.show(LHQRedeemActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				mMpb.dismiss();
				ToastUtil.show(LHQRedeemActivity.this, "网络异常，赎回失败");
			}
		});
	}

	/**
	 * The default is 0, so the screen starts with the balance target; only the popup's row clicks
	 * change it.
	 */
	private int currentTarget; // 当前提现去向

	/**
	 * The popup is rebuilt from its layout on each call. The checkmark reflects currentTarget, and
	 * picking a row updates currentTarget, the info block and the target label, then dismisses the
	 * popup. Any dismissal restores the window alpha through popDissmissListener.
	 */
	private void showPop() {
		View contentView = ViewInflater.inflate(this, R.layout.view_select_lhq_redeem_target);
		ImageView ivCancel = (ImageView) contentView.findViewById(R.id.iv_select_lhq_redeem_target_cancel);
		TextView tvMoneyUse = (TextView) contentView.findViewById(R.id.tv_select_lhq_redeem_zhanghuyue);
		final ImageView ivDuigou1 = (ImageView) contentView.findViewById(R.id.iv_select_lhq_redeem_target_1);
		final ImageView ivDuigou2 = (ImageView) contentView.findViewById(R.id.iv_select_lhq_redeem_target_2);
		ImageView ivBankLogo = (ImageView) contentView.findViewById(R.id.iv_select_lhq_redeem_target_bank);
		TextView tvBankName = (TextView) contentView.findViewById(R.id.tv_select_lhq_redeem_target_bank);
		TextView tvUserInfo = (TextView) contentView.findViewById(R.id.tv_select_lhq_redeem_target_user);
		RelativeLayout rlzhanghuyue = (RelativeLayout) contentView.findViewById(R.id.rl_select_lhq_redeem_target_zhanghuyue);
		final RelativeLayout rlBank = (RelativeLayout) contentView.findViewById(R.id.rl_select_lhq_redeem_target_bank);

		tvMoneyUse.setText("账户余额：" + mInfo.getContent().getOut().getMoney_use() + "元");
		if (currentTarget == 0) {
			ivDuigou1.setVisibility(View.VISIBLE);
			ivDuigou2.setVisibility(View.INVISIBLE);
		} else {
			ivDuigou1.setVisibility(View.INVISIBLE);
			ivDuigou2.setVisibility(View.VISIBLE);
		}

		ivBankLogo.setImageResource(BankInfo.getBankLogo(mInfo.getContent().getOut().getBc_bank()));
		tvBankName.setText(bankName);
		// Masks the card number as its first four characters, then ****, then its last four, for
		// example "6222****7890".
		String strCutBefore = mInfo.getContent().getOut().getBc_num().substring(0, 4);
		tvUserInfo.setText(mInfo.getContent().getOut().getM_realname() + "\t\t" + strCutBefore
			+ "****" + bankCardNumLast4);

		final PopupWindow pop = new PopupWindow(contentView,
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside touch lets a tap outside the popup close it.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.PopupAnim);
		pop.setFocusable(true);

		View mainView = getWindow().getDecorView();
		pop.showAtLocation(mainView, Gravity.CENTER, 0, 0);
		pop.update();

		// Dims the activity window to 40% while the popup is open; the dismiss listener sets it
		// back to 1.0.
		fadeBg(0.4f);

		rlzhanghuyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ivDuigou1.setVisibility(View.VISIBLE);
				ivDuigou2.setVisibility(View.INVISIBLE);
				currentTarget = 0;
				// The arrival and fee block is hidden for the balance target and shown only for
				// the bank card.
				mLlInfo.setVisibility(View.GONE);
				mTvTarget.setText("赎回到余额账户");
				pop.dismiss();
			}
		});

		rlBank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ivDuigou1.setVisibility(View.INVISIBLE);
				ivDuigou2.setVisibility(View.VISIBLE);
				currentTarget = 1;
				mLlInfo.setVisibility(View.VISIBLE);
				mTvRealMoney.setVisibility(View.VISIBLE);
				// The fee row appears only when the fee flag is "2", the same flag that makes
				// afterTextChanged subtract 2 yuan.
				if (mInfo.getContent().getOut().getFee().equals("2")) {
					mTvFee.setVisibility(View.VISIBLE);
				} else {
					mTvFee.setVisibility(View.GONE);
				}
				mTvTarget.setText("赎回到" + bankName + "(" + bankCardNumLast4 + ")");
				pop.dismiss();
			}
		});

		ivCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		pop.setOnDismissListener(popDissmissListener);
	}

	/**
	 * @param val
	 *            1表示100%，0.6表示60%
	 */
	private void fadeBg(float val) {
		// 阴影
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// alpha applies to the whole activity window, so lowering it dims everything behind the
		// popup.
		lp.alpha = val;
		getWindow().setAttributes(lp);
	}

	/**
	 * One shared listener is attached to each popup built by showPop.
	 */
	PopupWindow.OnDismissListener popDissmissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			fadeBg(1.0f);
		}
	};

	private String bankName;
	private String bankCardNumLast4;

	/**
	 * Cleared when a countdown starts and set again by countDownHandler when the countdown reaches
	 * 0.
	 */
	private boolean canGetSmsCode = true;

	/**
	 * Checks the amount and password, but not the 100-yuan bank-card minimum, before asking for an
	 * SMS to the stored phone number. The progress bar is dismissed in both callbacks.
	 */
	private void getSmsCode() {
		String money = "" + mEtRedeemMoney.getText();
		String password = mEtPassword.getText() + "";

		if (TextUtils.isEmpty(money) || money.equals(".")) {
			ToastUtil.show(this, "请输入赎回金额");
			return;
		} else if (Double.parseDouble(money) < 0.01) {
			ToastUtil.show(this, "赎回金额不能小于0.01元");
			return;
		} else if (Double.parseDouble(money) > 100000) {
			ToastUtil.show(this, "单日赎回金额不能超过10万元");
			return;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show(this, "请输入交易密码");
			return;
		}

		String mobile = UserInfoStore.getPhoneNumber(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);

		mMpb.show();
		new SignedRequest().send("https://api.finance-app.example/api/apiSendSMS", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					parseGetSmsCodeResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mMpb.dismiss();
			}

			@Override
			public void onFailure(String error) {
				mMpb.dismiss();
				AppLog.debug("获取短信验证码失败：" + error);
				ToastUtil.show(LHQRedeemActivity.this, "网络异常，获取验证码失败");
			}
		});
	}

	private void parseGetSmsCodeResult(String result) throws JSONException {
		JSONObject jsonObj = new JSONObject(result);
		int code = jsonObj.getInt("code");
		String msg = jsonObj.getString("msg");
		if (code == 1001) {
			AppLog.debug("获取验证码成功");
			ToastUtil.show(this, "验证已发送至您的手机，请注意查收");

			JSONObject contentObj = jsonObj.getJSONObject("content");
			// content.code is kept as sessCode, which subimtSmsCode later sends as sess_id.
			sessCode = contentObj.getString("code");

			// The countdown sends 179 down to 0, which is 180 ticks about one second apart. The
			// loop ends when time is 180 or more, so it needs a start value below 180.
			int second = 179;
			showCountDown(second);
		} else {
			AppLog.debug(msg);
			ToastUtil.show(this, msg);
		}
	}

	/**
	 * A new thread posts the current time to countDownHandler and then sleeps a second before
	 * decreasing it. The time field is shared with onDestroy, so setting it to -1 ends the loop at
	 * its next check. For example, a start of 179 posts 179, 178, ..., 0, then time becomes -1 and
	 * the loop stops.
	 */
	private void showCountDown(int time) {
		canGetSmsCode = false;
		this.time = time;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (LHQRedeemActivity.this.time <= -1 || LHQRedeemActivity.this.time >= 180) {
						break;
					}
					Message msg = Message.obtain();
					msg.what = COUNT_DOWN;
					msg.arg1 = LHQRedeemActivity.this.time;
					countDownHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LHQRedeemActivity.this.time--;
				}
			}
		}).start();
	}

	private String sessCode;
	private int time;
	private static final int COUNT_DOWN = 1;

	/**
	 * This Handler is created while the activity is built, which happens on the main thread, so
	 * handleMessage can update the button directly.
	 */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNT_DOWN:
				// arg1 of 0 is the last tick, so the button offers to send again and code requests
				// are allowed again.
				if (msg.arg1 == 0) {
					mBtnGetCode.setText("重新获取");
					canGetSmsCode = true;
				} else {
					String content = TimeFormatter.getInstance().formatDuration(msg.arg1);
					mBtnGetCode.setText(content);
				}
				break;
			}
		};
	};

	private TextWatcher mMoneywatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A lone "." becomes "0." with the cursor after it at index 2. The setText call runs
			// this watcher again, but "0." is not equal to ".", so it does not repeat.
			String input = s.toString().trim();
			String str = input.substring(0);
			if (str.equals(".")) {
				String dian = "0" + s;
				mEtRedeemMoney.setText(dian);
				mEtRedeemMoney.setSelection(2);
			}
		}

		/**
		 * getFee()为2表示收费
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Computes the amount that actually arrives from the typed text. For example, 150 with
			// fee flag "2" shows "148.0元", 150 without the fee shows "150.0元", and anything up to
			// 99 shows "0元". Float-to-string gives the trailing ".0".
			String content = s + "";
			if (TextUtils.isEmpty(content) || content.equals(".")) {
				mTvRealMoney.setText("0元");
				return;
			}

			Float money = Float.parseFloat(content);

			if (money > 99) {
				if (mInfo.getContent().getOut().getFee().equals("2")) {
					mTvRealMoney.setText((money - 2f) + "元");
				} else {
					mTvRealMoney.setText(money + "元");
				}
			} else {
				mTvRealMoney.setText("0元");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};

	@Override
	protected void onDestroy() {
		//结束倒计时线程
		time = -1;
		super.onDestroy();
	}
}
