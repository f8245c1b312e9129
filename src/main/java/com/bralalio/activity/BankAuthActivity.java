/*
 * Collects a bank choice and the card holder's details, then starts a paid verification order.
 * Picking a bank launches SelectBankActivity, and onActivityResult stores the returned bankNo and
 * shows its logo and name. On submit, the inputs are copied into fields and checked in order, and
 * getOrder posts them through SignedRequest. A 1001 reply opens a confirmation dialog. Confirming
 * builds a Pay from the stored name and calls callBaofoo or callLlPay according to the returned
 * type. A later result with request code 9 and result code 199 is handed back to that same Pay
 * instance.
 */
package com.bralalio.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.RechargePay;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.json.BeanParser;
import com.bralalio.pay.Pay;
import com.bralalio.util.AppLog;
import com.bralalio.util.BankInfo;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

/**
 * 银行卡认证：选择银行并填写持卡人信息
 */

public class BankAuthActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView mIvBack;
	private RelativeLayout mRlSelectBank;
	private TextView mTvSelectBank;
	private LinearLayout mLlBankInfo;
	private ImageView mIvBankIcon;
	private TextView mTvBankName;
	private EditText mEtName;
	private EditText mEtBankCardNo;
	private EditText mEtId;
	private EditText mEtPhone;
	private Button mBtnOkay;
	private TextView mTvRule;
	private MyProgressBar mMpb;

	/**
	 * Tags the SelectBankActivity launch so onActivityResult can tell its result apart from the
	 * request code 9 result.
	 */
	private final static int REQUEST_CODE_SELECT_BANK = 0;

	/**
	 * Stays null until a bank is picked in onActivityResult, so submit refuses to continue before
	 * a bank is chosen.
	 */
	private String bankNo;
	private String name;
	private String bankCardNo;
	private String id;
	private String phone;
	/**
	 * Assigned only when the user taps 继续 in the dialog; onActivityResult later calls
	 * BaofooPayResult on it.
	 */
	private Pay pay;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_authentication);
		init();
	}

	private void init()
	{
		mIvBack = (ImageView) findViewById(R.id.iv_bank_auth_back);
		mRlSelectBank = (RelativeLayout) findViewById(R.id.rl_bank_auth_select_bank);
		mTvSelectBank = (TextView) findViewById(R.id.tv_bank_auth_select_bank);
		mLlBankInfo = (LinearLayout) findViewById(R.id.ll_bank_auth_bankInfo);
		mIvBankIcon = (ImageView) findViewById(R.id.iv_bank_auth_bankIcon);
		mTvBankName = (TextView) findViewById(R.id.iv_bank_auth_bankName);
		mEtName = (EditText) findViewById(R.id.et_bank_auth_name);
		mEtBankCardNo = (EditText) findViewById(R.id.et_bank_auth_bankCardNo);
		mEtId = (EditText) findViewById(R.id.et_bank_auth_id);
		mEtPhone = (EditText) findViewById(R.id.et_bank_auth_phone);
		mBtnOkay = (Button) findViewById(R.id.btn_bank_auth_okay);
		mTvRule = (TextView) findViewById(R.id.tv_bank_auth_agreement);
		mMpb = (MyProgressBar) findViewById(R.id.mpb_bank_anth);

		mIvBack.setOnClickListener(this);
		mRlSelectBank.setOnClickListener(this);
		mBtnOkay.setOnClickListener(this);
		mTvRule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_bank_auth_back:
			finish();
			break;
		case R.id.rl_bank_auth_select_bank:
			selectBank();
			break;
		case R.id.btn_bank_auth_okay:
			submit();
			break;
		case R.id.tv_bank_auth_agreement:
			Intent agreement = new Intent(this, AgreementActivity.class);
			agreement.putExtra("agreement", "https://u.finance.example//wxprobalance?m_id="
					+ UserInfoStore.getUserId(this));
			startActivity(agreement);
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入，全部填写后请求下单
	 */
	private void submit()
	{
		// Kept in fields rather than locals because getOrder sends them and the dialog callback
		// later reads name and bankCardNo.
		name = "" + mEtName.getText();
		bankCardNo = "" + mEtBankCardNo.getText();
		id = "" + mEtId.getText();
		phone = "" + mEtPhone.getText();
		// Only the first missing item is reported. For example, with no bank and an empty name,
		// only 请选择银行 is shown and the name check is never reached.
		if (TextUtils.isEmpty(bankNo))
		{
			ToastUtil.show(this, "请选择银行");
		}
		else if (TextUtils.isEmpty(name))
		{
			ToastUtil.show(this, "请输入持卡人姓名");
		}
		else if (TextUtils.isEmpty(bankCardNo))
		{
			ToastUtil.show(this, "请输入银行卡号");
		}
		else if (TextUtils.isEmpty(id))
		{
			ToastUtil.show(this, "请输入身份证号");
		}
		else if (TextUtils.isEmpty(phone))
		{
			ToastUtil.show(this, "请输入银行预留手机号");
		}
		else
		{
			getOrder();
		}
	}

	private void getOrder()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", UserInfoStore.getUserId(this));
		params.put("realname", name);
		params.put("bank", bankNo);
		params.put("bankno", bankCardNo);
		params.put("cardno", id);
		params.put("bankmobile", phone);
		// The amount is fixed at "5", matching the 5元 stated in the confirmation dialog.
		params.put("payval", "5");
		// The progress bar is dismissed in both callbacks, so it is hidden on success and on
		// network failure alike.
		mMpb.show();
		SignedRequest request = new SignedRequest();
		String url = "https://u.finance.example/api/apiPay";
		request.send(url, params, new SignedRequest.ResultCallback()
		{

			@Override
			public void onSuccess(String result)
			{
				parseResult(result);
				mMpb.dismiss();
			}

			@Override
			public void onFailure(String errorMsg)
			{
				AppLog.debug("服务器连接失败：" + errorMsg);
				ToastUtil.show(BankAuthActivity.this, "网络异常，请检查网络");
				mMpb.dismiss();
			}
		});
	}

	/**
	 * 解析服务器返回结果，成功则显示提示，确定后调起宝付或连连支付
	 */
	protected void parseResult(String result)
	{
		RechargePay mRecharge = BeanParser.parseRechargePay(result);
		int code = mRecharge.getCode();
		String msg = mRecharge.getMsg();
		// Only code 1001 leads to payment; any other code just shows the server's msg as a toast.
		if (code == 1001)
		{
			showHint(mRecharge);
		}
		else
		{
			ToastUtil.show(this, msg);
		}
	}

	/**
	 * 弹出提示框，点击继续后根据返回的type调用相应的支付平台（宝付或者连连）
	 */
	private void showHint(final RechargePay mRecharge)
	{
		MyDialog.Builder builder = new MyDialog.Builder(BankAuthActivity.this);
		builder.setMessage("认证过程需要支付5元，完成认证后将会存入您的余额账户，是否继续？");
		builder.setPositiveButton("继续",
				new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// The channel comes from content.code.type in the parsed reply. Type 1
						// calls callBaofoo, type 2 calls callLlPay with the card number, and any
						// other value starts no payment.
						int type = mRecharge.getContent().getCode().getType();
						pay = new Pay(BankAuthActivity.this, name);
						switch (type)
						{
						case 1:
							pay.callBaofoo(mRecharge);
							break;
						case 2:
							pay.callLlPay(mRecharge, bankCardNo);
							break;
						default:
							break;
						}
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	private void selectBank()
	{
		Intent intent = new Intent(this, SelectBankActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_BANK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks must pass, so a cancelled bank picker leaves any earlier bankNo and the
		// displayed bank unchanged.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_SELECT_BANK)
		{
			bankNo = data.getStringExtra("bankNo");
			// The logo and display name are both looked up from bankNo. The 'select bank' prompt
			// is then hidden and the bank info row shown in its place.
			int bankLogo = BankInfo.getBankLogo(bankNo);
			String bankName = BankInfo.getBankName(bankNo);
			mIvBankIcon.setBackgroundResource(bankLogo);
			mTvBankName.setText(bankName);
			mTvSelectBank.setVisibility(View.GONE);
			mLlBankInfo.setVisibility(View.VISIBLE);
		}

		// 宝付支付
		if (resultCode == 199 && requestCode == 9)
		{
			// Passes the returned Intent to the Pay built in showHint, so this relies on the
			// dialog having been confirmed first.
			pay.BaofooPayResult(data);
		}
	}
}
