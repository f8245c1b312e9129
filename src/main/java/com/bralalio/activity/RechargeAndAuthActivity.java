/*
 * Collects a bank choice, cardholder details and an amount, requests a recharge order from the
 * server, and hands a successful order to the Pay helper for one of two payment channels. The bank
 * is chosen on SelectBankActivity and comes back through onActivityResult, which fills bankNo and
 * shows the bank's icon and name in place of the prompt. On confirm, submit copies the fields into
 * members and validates them, and getOrder posts them to the server. parseResult then creates pay,
 * which onActivityResult later uses for the Baofoo result. A one-time notice dialog appears on the
 * first window focus change.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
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

@SuppressLint("HandlerLeak")
public class RechargeAndAuthActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView mIvBack;  // 返回
	private RelativeLayout mRlSelectBank; // 选择银行
	private TextView mTvSelectBank;    //  选择银行文字
	private LinearLayout mLlBankInfo; // 银行基础信息
	private ImageView mIvBankIcon; // 银行图标
	private TextView mTvBankName; // 银行名称
	
	private EditText mEtName; // 姓名
	private EditText mEtBankNum; // 银行卡号
	private EditText mEtId; // 身份证号
	private EditText mEtPhone; // 预留手机号
	private EditText mEtMoney; // 充值金额
	
	private Button mBtnOkay; // 充值
	private TextView mTvAgreenment; // 协议
	
	private MyProgressBar mMpb; // 进度条
	
	/**
	 * Request code for SelectBankActivity; onActivityResult matches it together with RESULT_OK
	 * before it reads the bankNo extra.
	 */
	private static final int REQUEST_CODE_SELECTOR_BANK = 0; 
	
	/**
	 * Cleared after the first onWindowFocusChanged call, so the notice dialog appears once per
	 * activity instance rather than on every focus change.
	 */
	private boolean isFirstIn = true; // 是否第一次进入此页面
	
	/**
	 * Set only from the bank picker's result; submit refuses to continue while it is empty.
	 */
	private String bankNo; // 保存bankNo
	private String name; // 姓名
	private String bankCardNum; // 银行卡号
	private String id; // 身份证号
	private String phone; // 预留手机号
	private String money; // 充值金额
	
	/**
	 * Created in parseResult on a success response and kept so that onActivityResult can pass the
	 * Baofoo result to the same instance; it stays null until an order succeeds.
	 */
	private Pay pay; // 支付
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_and_auth);
		init();
	}

	private void init() {
		mIvBack = (ImageView) findViewById(R.id.iv_recharge_and_auth_back);
		
		mRlSelectBank = (RelativeLayout) findViewById(R.id.rl_recharge_and_auth_select_bank);
		mTvSelectBank = (TextView) findViewById(R.id.tv_recharge_and_auth_select_bank_xuanzeyinhangs);
		mLlBankInfo = (LinearLayout) findViewById(R.id.ll_recharge_and_auth_bankInfo);
		mIvBankIcon = (ImageView) findViewById(R.id.iv_recharge_and_auth_bankIcon);
		mTvBankName = (TextView) findViewById(R.id.iv_recharge_and_auth_bankName);
		
		mEtName = (EditText) findViewById(R.id.et_recharge_and_auth_account_name);
		mEtBankNum = (EditText) findViewById(R.id.et_recharge_and_auth_bank_num);
		mEtId = (EditText) findViewById(R.id.et_recharge_and_auth_id);
		mEtPhone = (EditText) findViewById(R.id.et_recharge_and_auth_phone);
		mEtMoney = (EditText) findViewById(R.id.et_recharge_and_auth_money);
		
		mBtnOkay = (Button) findViewById(R.id.btn_recharge_and_auth_sure);
		mTvAgreenment = (TextView) findViewById(R.id.tv_recharge_and_auth_agreement);
		
		mMpb = (MyProgressBar) findViewById(R.id.mpb_recharge_auth);
		
		mIvBack.setOnClickListener(this);
		mRlSelectBank.setOnClickListener(this);
		mBtnOkay.setOnClickListener(this);
		mTvAgreenment.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirstIn) {
			showHint();
			isFirstIn = false;
		}
	}
	
	/**
	 * 弹出对话框提示
	 */
	private void showHint() {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage("1.首次充值，系统会自动进行银行卡绑定并完成实名认证。" + "\n" 
						+ "2.若非丢失，暂不支持修改绑定银行卡，为方便操作，建议绑定合适的银行卡。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		MyDialog dialog = builder.create();
		// Not cancelable, so back or outside taps leave it open and only the confirm button
		// dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_recharge_and_auth_back:  // 返回
				finish();
				break;
				
			case R.id.rl_recharge_and_auth_select_bank:  // 选择银行
				Intent intent = new Intent(RechargeAndAuthActivity.this, SelectBankActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECTOR_BANK);
				break;
				
			case R.id.btn_recharge_and_auth_sure:  // 确认
				submit();
				break;
				
			case R.id.tv_recharge_and_auth_agreement:  // 协议
				Intent agreementIntent = new Intent(RechargeAndAuthActivity.this, AgreementActivity.class);
				// The agreement page address carries the current user id as its m_id query
				// parameter, read from UserInfoStore at tap time.
				String agreementUrl = "https://u.finance.example//wxprobalance?m_id=" + UserInfoStore.getUserId(RechargeAndAuthActivity.this);
				agreementIntent.putExtra("agreement", agreementUrl);
				startActivity(agreementIntent);
				break;

			default:
				break;
		}
		
	}
	
	/**
	 * 提交信息
	 */
	private void submit() {
		// Appending "" turns each Editable into a String, giving "" for an empty field. The values
		// are kept in members because parseResult later passes name and bankCardNum to Pay.
		name = mEtName.getText() + "";
		bankCardNum = mEtBankNum.getText() + "";
		id = mEtId.getText() + "";
		phone = mEtPhone.getText() + "";
		money = mEtMoney.getText() + "";
		
		// Checks run in order and only the first failing one shows a toast; the bank is checked
		// before any text field.
		if (TextUtils.isEmpty(bankNo)) {
			ToastUtil.show(RechargeAndAuthActivity.this, "请选择银行");
		} else if (TextUtils.isEmpty(name)) {
			ToastUtil.show(RechargeAndAuthActivity.this, "请输入持卡人姓名");
		} else if (TextUtils.isEmpty(bankCardNum)) {
			ToastUtil.show(RechargeAndAuthActivity.this, "请输入银行卡号");
		} else if (TextUtils.isEmpty(id)) {
			ToastUtil.show(RechargeAndAuthActivity.this, "请输入身份证号");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(RechargeAndAuthActivity.this, "请输入银行预留手机号");
		} else if (TextUtils.isEmpty(money)) {
			ToastUtil.show(RechargeAndAuthActivity.this, "请输入充值金额");
		} else if (Double.parseDouble(money) < 100) {
			ToastUtil.show(RechargeAndAuthActivity.this, "充值金额不能小于100元");
		} else {
			getOrder();
		}
	}
	
	/**
	 * 请求订单
	 */
	private void getOrder() {
		// Parameter names as the server receives them: bank is the picker's bankNo, bankno is the
		// card number and cardno is the identity number.
		HashMap<String, String> params = new HashMap<>();
		params.put("m_id", UserInfoStore.getUserId(RechargeAndAuthActivity.this));
		params.put("realname", name);
		params.put("bank", bankNo);
		params.put("bankno", bankCardNum);
		params.put("cardno", id);
		params.put("bankmobile", phone);
		params.put("payval", money);
		
		// Shown before the request and dismissed in both callbacks, so it stays up until the
		// server answers or the call fails.
		mMpb.show();
		
		new SignedRequest().send("https://u.finance.example/api/apiPay", params, new SignedRequest.ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				mMpb.dismiss();
				// Dismissed first, so the bar is gone before parseResult starts a payment flow or
				// shows a toast.
				parseResult(result);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				AppLog.debug("服务器连接失败：" + errorMsg);
				mMpb.dismiss();
				ToastUtil.show(RechargeAndAuthActivity.this, "网络异常");
			}
		});
	}

	/**
	 * 解析返回的数据
	 */
	private void parseResult(String result) {
		RechargePay rechargePay = BeanParser.parseRechargePay(result);
		int status = rechargePay.getCode();
		String msg = rechargePay.getMsg();
		if (status == 1001) {// 返回码：1001  表示成功
			// content.code.type picks the payment channel: 1 goes to callBaofoo, and 2 goes to
			// callLlPay together with the card number. Any other value does nothing further.
			int payCode = rechargePay.getContent().getCode().getType();
			// A new Pay is made for each successful order, replacing any earlier one, and it
			// receives the cardholder name captured in submit.
			pay = new Pay(this, name);
			switch (payCode) {
			case 1: // 宝付
				pay.callBaofoo(rechargePay);
				break;
			case 2: // 连连
				pay.callLlPay(rechargePay, bankCardNum);
				break;
			default:
				break;
			}
		} else {
			// Any code other than 1001 shows the server's msg text as it is.
			ToastUtil.show(RechargeAndAuthActivity.this, msg);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择银行页面返回
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECTOR_BANK) {
			// The picker returns a bank identifier, which BankInfo maps to a logo resource and a
			// display name for the header row.
			bankNo = data.getStringExtra("bankNo"); // 显示的银行标识
			int bankLogo = BankInfo.getBankLogo(bankNo); // 获取银行LOGO
			String bankName = BankInfo.getBankName(bankNo);
			mIvBankIcon.setBackgroundResource(bankLogo);
			mTvBankName.setText(bankName);
			// Hides the prompt text and shows the bank row, so the header keeps showing the chosen
			// bank until another one is picked.
			mTvSelectBank.setVisibility(View.GONE);
			mLlBankInfo.setVisibility(View.VISIBLE);
		}
		// 宝付支付结果返回
		if (resultCode == 199 && requestCode == 9) {
			pay.BaofooPayResult(data);
		}
	}
}
