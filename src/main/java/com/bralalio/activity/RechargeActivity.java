/*
 * Runs the account top-up screen in two network steps. On creation, init binds the views and
 * requestData fetches the bound bank card; parseResult stores its id and number in bcid and
 * bankCardNo and fills the card display. Tapping next runs getOrder, which posts the amount with
 * bcid and hands the reply to parseNextResult. That method starts one of two Pay flows, chosen by
 * the type in the server's reply. The Pay instance is kept in a field so onActivityResult can pass
 * the result for request code 9 back to it.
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
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.RechargePay;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.json.BeanParser;
import com.bralalio.util.BankInfo;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;
import com.bralalio.pay.Pay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户充值界面
 * 
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private MyProgressBar	mMpb;
	private TextView		mTvBankInfo;
	private TextView		mTvMoney;
	private TextView		mTvBankName;
	private ImageView		mIvBankIcon;
	private TextView		mTvTitleHistory;
	private Button			mBtnNext;
	private EditText		mEtMoney;
	private LoadView		mLoadView;
	private TextView		mTvLimit;
	/**
	 * Full card number from the bind-bank reply; parseNextResult passes it to callLlPay.
	 */
	private String			bankCardNo;
	private TextView		mTvTips;
	/**
	 * Bound card id from parseResult. It stays null until that reply succeeds, and getOrder sends
	 * nothing while it is null.
	 */
	private String			bcid;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_recharge_title_back:
				finish();
				break;

			case R.id.tv_recharge_title_history:
				Intent intent = new Intent(this, TradeRecordActivity.class);
				intent.putExtra("trade", "充值记录");
				startActivity(intent);
				break;

			case R.id.btn_recharge_next:
				getOrder();
				break;

			// The load view doubles as a retry button after loadFailure.
			case R.id.lv_recharge_loadView:
				requestData();
				break;

			default:
				break;
		}
	}

	/**
	 * Validates the typed amount before ordering. Empty input, or a lone ".", shows a toast, and
	 * amounts below 0.01 show another. Otherwise the amount is sent as typed.
	 */
	private void getOrder() {
		String s = mEtMoney.getText() + "";
		if (TextUtils.isEmpty(s) || s.equals(".")) {
			ToastUtil.show(this, "请输入充值金额");
		} else if (Double.parseDouble(s) < 0.01) {
			ToastUtil.show(this, "充值金额不能小于0.01元");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			String userId = UserInfoStore.getUserId(this);
			map.put("m_id", userId);
			map.put("payval", s);
			// Without a bound card id, no request is made and no message is shown; the progress
			// bar appears only when a request is actually sent.
			if (bcid != null) {
				mMpb.show();
				map.put("bcid", bcid);
				new SignedRequest().send("https://u.bralalio.com/api/apiPay", map, new SignedRequest.ResultCallback() {

					@Override
					public void onSuccess(String result) {
						// Both callbacks dismiss the bar shown above, so it does not stay up after
						// a reply.
						mMpb.dismiss();
						parseNextResult(result);
					}

					@Override
					public void onFailure(String err) {
						AppLog.debug("服务器访问失败");
						mMpb.dismiss();
						ToastUtil.show(RechargeActivity.this, "网络异常");
					}
				});
			}

		}
	}

	private void parseNextResult(String result) {
		RechargePay rechargePay = BeanParser.parseRechargePay(result);
		int code = rechargePay.getCode();
		String msg = rechargePay.getMsg();

		// 1001 is the success code checked by both parsers here; any other code shows the server's
		// msg.
		if (code == 1001) {
			int payType = rechargePay.getContent().getCode().getType();
			// Stored in the field so the same instance receives onActivityResult.
			this.pay = new Pay(this, null);
			// Type 2 uses the card number saved by parseResult, type 1 needs only the order reply,
			// and any other type does nothing.
			switch (payType) {
				case 2:
					this.pay.callLlPay(rechargePay, bankCardNo);
					break;

				case 1:
					this.pay.callBaofoo(rechargePay);

					break;

				default:
					break;
			}
		} else {
			ToastUtil.show(this, msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request code 9 and result code 199 must match, otherwise the result is ignored. pay
		// is assigned in parseNextResult before either flow starts.
		if (resultCode == 199 && requestCode == 9) {
			pay.BaofooPayResult(data);
		}
	}

	// 金额输入框内容同步到金额显示
	TextWatcher		mWatcher	= new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s, int start, int before, int count) {

										}

										@Override
										public void beforeTextChanged(CharSequence s, int start, int count,
												int after) {

										}

										@Override
										public void afterTextChanged(Editable s) {
											String text = s + "";
											// Mirrors the input into mTvMoney; clearing the input
											// restores the placeholder label.
											if (TextUtils.isEmpty(s)) {
												mTvMoney.setText("金额");
											} else {
												mTvMoney.setText(text);
											}
										}
									};

	private ImageView		mIvTitleBack;
	private Animation		anim;
	private ImageView		mIvAnim;
	private Pay				pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		init();
	}

	private void init() {
		// 初始化
		mLoadView = (LoadView) findViewById(R.id.lv_recharge_loadView);
		mIvTitleBack = (ImageView) findViewById(R.id.iv_recharge_title_back);
		mTvTitleHistory = (TextView) findViewById(R.id.tv_recharge_title_history);
		mIvBankIcon = (ImageView) findViewById(R.id.iv_recharge_bank_icon);
		mTvBankName = (TextView) findViewById(R.id.tv_recharge_bank_name);
		mTvBankInfo = (TextView) findViewById(R.id.tv_recharge_bank_info);
		mTvMoney = (TextView) findViewById(R.id.tv_recharge_money);
		mIvAnim = (ImageView) findViewById(R.id.iv_recharge_anim_up);
		mEtMoney = (EditText) findViewById(R.id.et_recharge_money);
		mTvLimit = (TextView) findViewById(R.id.tv_recharge_limit_info);
		mBtnNext = (Button) findViewById(R.id.btn_recharge_next);
		mTvTips = (TextView) findViewById(R.id.tv_act_recharge_tips);
		mMpb = (MyProgressBar) findViewById(R.id.mpb_recharge);

		// 事件
		mLoadView.setOnClickListener(this);
		mIvTitleBack.setOnClickListener(this);
		mTvTitleHistory.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mTvTips.setOnClickListener(this);

		anim = AnimationUtils.loadAnimation(this, R.anim.anim_cash_up);
		mIvAnim.startAnimation(anim);
		// Attached here, after mTvMoney is bound, because the watcher writes to it.
		mEtMoney.addTextChangedListener(mWatcher);
		// Called last, since its callbacks fill views bound above.
		requestData();
	}


	private void requestData() {
		Map<String, String> map = new HashMap<String, String>();
		String userId = UserInfoStore.getUserId(this);
		map.put("m_id", userId);
		mLoadView.startLoadAnim();
		new SignedRequest().send("https://u.bralalio.com/api/apiGetBindBank", map, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				// loadSuccess is called only when parsing completes. A JSONException is logged and
				// ends in loadFailure, so a tap can retry.
				try {
					parseResult(result);
					mLoadView.loadSuccess();
				} catch (JSONException e) {
					e.printStackTrace();
					mLoadView.loadFailure();
				}
			}

			@Override
			public void onFailure(String err) {
				AppLog.debug("访问服务器失败");
				mLoadView.loadFailure();
			}

		});

	}


	protected void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		int code = json.getInt("code");
		// Other codes leave the card views and bcid unchanged, and the caller still reports
		// loadSuccess.
		if (code == 1001) {
			JSONObject obj = json.getJSONObject("content");
			JSONObject card = obj.getJSONObject("code");
			bcid = card.getString("bc_id");
			String bankCode = card.getString("bc_bank");
			bankCardNo = card.getString("bc_num");
			String limitInfo = card.getString("realdes");
			String tips = card.getString("tishi");

			// Each "@" in the server hint becomes a line break.
			tips = tips.replace("@", "\n");
			String bankName = BankInfo.getBankName(bankCode);

			// Six-character bank names are shortened: one name maps to a fixed shorter form, and
			// the others keep their first four characters.
			if (bankName.length() == 6) {
				if (bankName.equals("邮政储蓄银行")) {
					bankName = "邮政储蓄";
				} else {
					bankName = bankName.substring(0, 4);
				}
			}
			// bc_num must have at least four characters; for "12345678" the label shows the last
			// four, "5678".
			String bankInfo = "储蓄卡(" + bankCardNo.substring(bankCardNo.length() - 4, bankCardNo.length()) + ")";
			int bankLogo = BankInfo.getBankLogo(bankCode);
			mIvBankIcon.setImageResource(bankLogo);
			mTvBankName.setText(bankName);
			mTvBankInfo.setText(bankInfo);
			mTvLimit.setText(limitInfo);
			mTvTips.setText(tips);
		}
	}

}
