/*
 * Shows a withdrawal form and submits a withdrawal for the signed-in user. On start it requests
 * the user's balance, withdrawal rules and bound bank card, then fills the screen through setData.
 * The amount field is mirrored into a header label by mWatcher, and the "all" button copies the
 * available balance into it. Tapping the cash button validates amount and password in applyCash,
 * then submit posts the request. On a success code it hands the parsed result to
 * CashResultActivity and closes. The canCash flag blocks a second submission while one is pending.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.CashResult;
import com.bralalio.bean.UserInfoCash;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

public class CashActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mIvTitleBack, mIvAnimUp;
	private TextView mTvTitleCashRecord, mTvTixianjine, mTvKetijine,
			mTvBankName, mTvBankInfo, mTvGuize, mTvQuanBuTiXian;
	private ImageView mIvBankIcon;
	private EditText mEtTixianjine, mEtPassword;
	private Button mBtnCash;
	/**
	 * Loaded once in init and started on mIvAnimUp as soon as the views are bound.
	 */
	private Animation anim;
	private LoadView mLoadView;
	private MyProgressBar mMpb;
	/**
	 * Set only by a successful requestData response; setData and submit both read it, so a
	 * withdrawal can only be built after the pre-withdrawal data has loaded.
	 */
	private UserInfoCash mInfo;
	/**
	 * Cleared in submit and restored in both submit callbacks; onClick calls applyCash only while
	 * it is true.
	 */
	private boolean canCash = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		init();
	}

	/**
	 * Binds every view and listener before calling requestData, so the response callbacks always
	 * find non-null views.
	 */
	private void init() {
		mLoadView = (LoadView) findViewById(R.id.lv_cash_load_view);
		mIvTitleBack = (ImageView) findViewById(R.id.iv_ldz_buy_title_back);
		mTvTitleCashRecord = (TextView) findViewById(R.id.tv_cash_record);
		mIvAnimUp = (ImageView) findViewById(R.id.iv_cash_up);
		mTvTixianjine = (TextView) findViewById(R.id.tv_cash_jine);
		mIvBankIcon = (ImageView) findViewById(R.id.iv_cash_bank_icon);
		mTvBankName = (TextView) findViewById(R.id.tv_cash_bank_name);
		mTvBankInfo = (TextView) findViewById(R.id.tv_cash_bank_info);
		mEtTixianjine = (EditText) findViewById(R.id.et_cash_tixianjine);
		mEtPassword = (EditText) findViewById(R.id.et_cash_trade_password);
		mTvKetijine = (TextView) findViewById(R.id.tv_cash_ketijine);
		mBtnCash = (Button) findViewById(R.id.btn_cash);
		mTvGuize = (TextView) findViewById(R.id.tv_cash_hint);
		mTvQuanBuTiXian = (TextView) findViewById(R.id.tv_cash_quanbutixian);
		mMpb = (MyProgressBar) findViewById(R.id.mpb_cash);
		mLoadView.setOnClickListener(this);
		mIvTitleBack.setOnClickListener(this);
		mTvTitleCashRecord.setOnClickListener(this);
		mBtnCash.setOnClickListener(this);
		anim = AnimationUtils.loadAnimation(CashActivity.this,
				R.anim.anim_cash_up);
		mTvQuanBuTiXian.setOnClickListener(this);
		mIvAnimUp.startAnimation(anim);
		mEtTixianjine.addTextChangedListener(mWatcher);

		requestData();
	}

	/**
	 * Sends only the user id; the response feeds mInfo and setData. The same method is the retry
	 * path when the load view is tapped after a failure.
	 */
	private void requestData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", UserInfoStore.getUserId(this));
		mLoadView.startLoadAnim();
		new SignedRequest().send("https://u.wealth.example/api/apiBeforeCash", params,
				new SignedRequest.ResultCallback() {
					@Override
					public void onSuccess(String msg) {
						// Parsing and setData run before loadSuccess, so the loading state only
						// clears once the views hold the new data.
						mInfo = BeanParser.parseUserInfoCash(msg);
						setData();
						mLoadView.loadSuccess();
					}

					@Override
					public void onFailure(String msg) {
						AppLog.debug("请求服务器器失败：" + msg);
						// The load view stays in its failure state; tapping it reaches the
						// lv_cash_load_view case in onClick, which calls requestData again.
						mLoadView.loadFailure();
					}
				});
	}

	/**
	 * Copies the loaded data into the views: formatted available balance, rule text, card label
	 * and bank name with logo.
	 */
	private void setData() {
		String balanceAvailable = MoneyFormatUtils.formatTwoDecimals(mInfo
				.getContent().getMoney_use());
		// Rule lines arrive joined by '@'; each '@' becomes a newline for display.
		String guize = mInfo.getContent().getCash_rule()
				.replace("@", "\n");
		String bankName = mInfo.getContent().getBanks().getBankname();
		String bc_bank = mInfo.getContent().getBanks().getBc_bank();
		String bc_id = mInfo.getContent().getBanks().getBc_id();
		String bc_num = mInfo.getContent().getBanks().getBc_num();
		// Keeps the last four characters of the card number; bc_num must be at least four
		// characters long or substring throws.
		String bc_numLast = bc_num.substring(bc_num.length() - 4,
				bc_num.length());
		// A card number ending in "6789" gives "储蓄卡(6789)".
		String bankInfo = "储蓄卡" + "(" + bc_numLast + ")";
		// For a code not listed below, the server's bankname is kept and bankLogo stays 0.
		int bankLogo = 0;
		// bc_bank must be numeric text; Integer.parseInt throws on anything else.
		switch (Integer.parseInt(bc_bank)) {
		case 1001:
			bankName = "东亚银行";
			bankLogo = R.drawable.bank_dongya;
			break;
		case 1002:
			bankName = "宁波银行";
			bankLogo = R.drawable.bank_ningbo;
			break;
		case 1003:
			bankName = "南京银行";
			bankLogo = R.drawable.bank_nanjing;
			break;
		case 1004:
			bankName = "渤海银行";
			bankLogo = R.drawable.bank_bohai;
			break;
		case 1005:
			bankName = "成都银行";
			bankLogo = R.drawable.bank_chengdu;
			break;
		case 3001:
			bankName = "招商银行";
			bankLogo = R.drawable.bank_zhaoshang;
			break;
		case 3002:
			bankName = "工商银行";
			bankLogo = R.drawable.bank_gongshang;
			break;
		case 3003:
			bankName = "建设银行";
			bankLogo = R.drawable.bank_jianshe;
			break;
		case 3004:
			bankName = "浦发银行";
			bankLogo = R.drawable.bank_pufa;
			break;
		case 3005:
			bankName = "农业银行";
			bankLogo = R.drawable.bank_nongye;
			break;
		case 3006:
			bankName = "民生银行";
			bankLogo = R.drawable.bank_minsheng;
			break;
		case 3009:
			bankName = "兴业银行";
			bankLogo = R.drawable.bank_xingye;
			break;
		case 3020:
			bankName = "交通银行";
			bankLogo = R.drawable.bank_jiaotong;
			break;
		case 3022:
			bankName = "光大银行";
			bankLogo = R.drawable.bank_guangda;
			break;
		case 3026:
			bankName = "中国银行";
			bankLogo = R.drawable.bank_china;
			break;
		case 3032:
			bankName = "北京银行";
			bankLogo = R.drawable.bank_beijing;
			break;
		case 3035:
			bankName = "平安银行";
			bankLogo = R.drawable.bank_pingan;
			break;
		case 3036:
			bankName = "广发银行";
			bankLogo = R.drawable.bank_guangfa;
			break;
		case 3037:
			bankName = "上海农商";
			bankLogo = R.drawable.bank_shanghainongshang;
			break;
		case 3038:
			bankName = "邮政储蓄";
			bankLogo = R.drawable.bank_youzhengchuxu;
			break;
		case 3039:
			bankName = "中信银行";
			bankLogo = R.drawable.bank_zhongxin;
			break;
		case 3050:
			bankName = "华夏银行";
			bankLogo = R.drawable.bank_huaxia;
			break;
		case 3059:
			bankName = "上海银行";
			bankLogo = R.drawable.bank_shanghai;
			break;
		case 3060:
			bankName = "北京农商";
			bankLogo = R.drawable.bank_beijingnongshang;
			break;
		}
		mIvBankIcon.setImageResource(bankLogo);
		mTvBankName.setText(bankName);
		mTvBankInfo.setText(bankInfo);
		mTvKetijine.setText(balanceAvailable);
		mTvGuize.setText(guize);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ldz_buy_title_back:
			finish();
			break;
		case R.id.tv_cash_record:
			Intent intent = new Intent(CashActivity.this,
					TradeRecordActivity.class);
			intent.putExtra("trade", "提现记录");
			startActivity(intent);
			break;
		case R.id.tv_cash_quanbutixian:
			// Strips grouping commas from the displayed balance, e.g. "1,234.50" becomes
			// "1234.50", so the amount field gets plain digits.
			String ketijine = ("" + mTvKetijine.getText()).replace(",", "");
			mTvTixianjine.setText(ketijine);
			// Setting the EditText also fires mWatcher, which writes the same text to
			// mTvTixianjine again.
			mEtTixianjine.setText(ketijine);
			break;
		case R.id.btn_cash:
			// While a submission is in flight, taps on the button are ignored.
			if (canCash) {
				applyCash();
			}
			break;
		case R.id.lv_cash_load_view:
			requestData();
			break;
		}
	}

	/**
	 * Checks run in order: amount present, amount not zero, password present. The first failed
	 * check shows a toast and nothing is sent.
	 */
	private void applyCash() {
		String tixianjine = "" + mEtTixianjine.getText();
		String password = "" + mEtPassword.getText();
		// An empty field and a lone "." are both treated as no amount.
		if (!TextUtils.isEmpty(tixianjine) && !tixianjine.equals(".")) {
			// An amount whose two-decimal form is "0.00" is rejected before the password is
			// checked.
			if (MoneyFormatUtils.formatTwoDecimals(tixianjine)
					.equals("0.00")) {
				ToastUtil.show(this, "提现金额不能为0");
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.show(this, "请输入交易密码");
			} else {
				submit(tixianjine, password);
			}
		} else {
			ToastUtil.show(this, "请输入提现金额");
		}
	}

	/**
	 * Posts the amount, password and the bound card's bc_id; it relies on mInfo, which is filled
	 * by requestData's success callback.
	 */
	private void submit(String money, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		String bc_id = mInfo.getContent().getBanks().getBc_id();
		params.put("m_id", UserInfoStore.getUserId(this));
		params.put("money", money);
		params.put("pwd", password);
		params.put("bcid", bc_id);
		// Block further submissions until this request completes
		canCash = false;
		// The progress bar stays up until one of the callbacks below dismisses it.
		mMpb.show();
		new SignedRequest().send("https://u.wealth.example/api/apiCash", params,
				new SignedRequest.ResultCallback() {
					@Override
					public void onSuccess(String msg) {
						CashResult cashResult = BeanParser.parseCashResult(msg);
						int code = cashResult.getCode();
						String msgStr = cashResult.getMsg();
						// Only code 1001 counts as success; any other code shows the server's
						// message and leaves the form open for another try.
						if (code == 1001) {
							Intent intent = new Intent(CashActivity.this,
									CashResultActivity.class);
							Bundle bundle = new Bundle();
							// The whole CashResult is passed under the key "mCashResult", which
							// CashResultActivity reads back.
							bundle.putSerializable("mCashResult", cashResult);
							intent.putExtras(bundle);
							startActivity(intent);
							// Finishing here means Back from the result screen does not return to
							// this form.
							finish();
						} else {
							ToastUtil.show(CashActivity.this, msgStr);
						}
						// Runs for both success and non-success codes, so the button works again
						// after a rejected request.
						canCash = true;
						mMpb.dismiss();
					}

					@Override
					public void onFailure(String msg) {
						AppLog.debug("服务器请求失败：" + msg);
						// On a network failure the button is re-enabled and the progress bar
						// hidden, with only a log entry and no toast.
						canCash = true;
						mMpb.dismiss();
					}
				});
	}

	/**
	 * Keeps mTvTixianjine in step with whatever is typed into mEtTixianjine.
	 */
	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String tixianjine = "" + s;
			// An empty field puts back the placeholder label instead of leaving the header blank.
			if (TextUtils.isEmpty(s)) {
				mTvTixianjine.setText("金额");
			} else {
				mTvTixianjine.setText(tixianjine);
			}
		}
	};
}
