/*
 * Shows a purchase screen: on creation it fetches the user's usable balance, today's remaining
 * purchase limit, a rate and the add-rate coupon state through a signed request, then fills the
 * views from the parsed result. All clicks go through onClick, which leads to recharge, coupon
 * picking, purchase checks or a retry of the load. A coupon picked on another screen comes back
 * through onActivityResult into addrate, and submitBuy then sends it as ar_id. setInfo and okayBuy
 * both read mInfo, which is only assigned once the info request succeeds.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.MyAddrate;
import com.bralalio.bean.UserInfoBuyLhq;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;
import com.bralalio.util.DecimalInputFilter;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class LHQBuyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvTitleBack;
	private TextView mTvZhanghuyue;
	private Button mBtnRecharge;
	private TextView mTvShengyufene;
	private TextView mTvZuorinianhuashouyi;
	private EditText mEtMoney;
	private RelativeLayout mRlJiaxiquan;
	private TextView mTvJiaxiquanNumber;
	private TextView mTvJiaxiquanStatus;
	private TextView mTvJiaxiquanInfo;
	private Button mBtnBuyokay;
	private TextView mTvHint;
	private LoadView mLoadView;
	private MyProgressBar mMpb;

	private UserInfoBuyLhq mInfo;
	private MyAddrate.Content.Addrate addrate;
	private MyDialog mDialog;

	/**
	 * Set from the server's is_use value; 1 means a coupon is already applied, and selectAddrate
	 * opens the picker only when this is 0 and jiaxiquanNumber is above 0.
	 */
	private int isUseJiaxiquan;
	private int jiaxiquanNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhqbuy);

		init();
	}

	private void init() {
		mIvTitleBack = (ImageView) findViewById(R.id.iv_lhq_buy_title_back);
		mTvZhanghuyue = (TextView) findViewById(R.id.tv_lhq_buy_zhanghuyue);
		mBtnRecharge = (Button) findViewById(R.id.btn_lhq_buy_recharge);
		mTvShengyufene = (TextView) findViewById(R.id.tv_lhq_buy_shengyufene);
		mTvZuorinianhuashouyi = (TextView) findViewById(R.id.tv_lhq_buy_zuorinianhuashouyi);
		mEtMoney = (EditText) findViewById(R.id.et_lhq_buy_goumaijine);
		// The length cap counts every character, the decimal point included, so 12345.67 already
		// uses all eight.
		mEtMoney.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8),
				new DecimalInputFilter(2) });
		mRlJiaxiquan = (RelativeLayout) findViewById(R.id.rl_lhq_buy_jiaxiquan);
		mTvJiaxiquanNumber = (TextView) findViewById(R.id.tv_lhq_buy_jiaxiquan_number);
		mTvJiaxiquanStatus = (TextView) findViewById(R.id.tv_lhq_buy_jiaxuquan_status);
		mTvJiaxiquanInfo = (TextView) findViewById(R.id.tv_lhq_buy_jiaxiquan_use);
		mBtnBuyokay = (Button) findViewById(R.id.btn_lhq_buy_querengoumai);
		mTvHint = (TextView) findViewById(R.id.tv_lhq_buy_hint);
		mLoadView = (LoadView) findViewById(R.id.lv_lhq_buy_loadView);
		mMpb = (MyProgressBar) findViewById(R.id.mpb_lhq_buy);

		mIvTitleBack.setOnClickListener(this);
		mBtnRecharge.setOnClickListener(this);
		mTvJiaxiquanStatus.setOnClickListener(this);
		mBtnBuyokay.setOnClickListener(this);
		mLoadView.setOnClickListener(this);

		requestInfo();
	}

	private void requestInfo() {
		HashMap<String, String> param = new HashMap<String, String>();
		String url = "https://app.example/api/apiCurrentBeforeBuy";

		String userId = UserInfoStore.getUserId(this);
		param.put("m_id", userId);

		// If the load fails, tapping the LoadView calls requestInfo again through onClick.
		mLoadView.startLoadAnim();
		new SignedRequest().send(url, param, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				// mInfo is assigned before setInfo runs, because setInfo reads every field from
				// it.
				mInfo = BeanParser.parseUserInfoBuyLhq(result);
				setInfo();
				mLoadView.loadSuccess();
			}

			@Override
			public void onFailure(String error) {
				mLoadView.loadFailure();
			}
		});
	}

	protected void setInfo() {
		String account = mInfo.getContent().getMoney_use();
		String remainMoney = mInfo.getContent().getOut().getToday_limit();
		String yearRate = mInfo.getContent().getOut().getCompound();
		isUseJiaxiquan = mInfo.getContent().getIs_use();
		// The coupon count arrives as a string and is parsed here; a non-numeric value throws
		// NumberFormatException.
		jiaxiquanNumber = Integer.parseInt(mInfo.getContent()
				.getAddrate_count());
		String jiaxiquanValue = mInfo.getContent().getAddrate().getAr_value();
		String jiaxiquanTime = mInfo.getContent().getAddrate().getAr_endtime();

		mTvZhanghuyue.setText("¥" + MoneyFormatUtils.formatTwoDecimals(account));
		mTvShengyufene.setText("¥"
				+ MoneyFormatUtils.formatTwoDecimals(remainMoney));
		mTvZuorinianhuashouyi.setText(yearRate + "%");

		// There are three row states: an applied coupon shows its value and expiry, no coupons
		// hides the row, and otherwise the row shows the count and a prompt to choose one.
		if (isUseJiaxiquan == 1) {
			mRlJiaxiquan.setVisibility(View.VISIBLE);
			mTvJiaxiquanNumber.setVisibility(View.GONE);
			mTvJiaxiquanInfo.setVisibility(View.VISIBLE);
			mTvJiaxiquanInfo.setText(jiaxiquanValue + "%" + "有效期至"
					+ dateFormat(jiaxiquanTime));
			mTvJiaxiquanStatus.setText("已使用");
		} else if (jiaxiquanNumber == 0) {
			mRlJiaxiquan.setVisibility(View.GONE);
		} else {
			mRlJiaxiquan.setVisibility(View.VISIBLE);
			mTvJiaxiquanNumber.setVisibility(View.VISIBLE);
			mTvJiaxiquanNumber.setText(jiaxiquanNumber + "张可用");
			mTvJiaxiquanInfo.setVisibility(View.GONE);
			mTvJiaxiquanStatus.setText("未使用>");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lhq_buy_title_back:
			finish();
			break;
		case R.id.btn_lhq_buy_recharge:
			clickRecharge();
			break;
		case R.id.tv_lhq_buy_jiaxuquan_status:
			selectAddrate();
			break;
		case R.id.btn_lhq_buy_querengoumai:
			okayBuy();
			break;
		case R.id.lv_lhq_buy_loadView:
			requestInfo();
			break;
		}
	}

	/**
	 * With no trade password set, a dialog is shown. With a password and real-name status,
	 * RechargeActivity opens. With a password but no real-name status, RechargeAndAuthActivity
	 * opens.
	 */
	private void clickRecharge() {
		boolean isProvideTradePas = UserInfoStore.isTradePasswordSet(this);
		boolean isRealName = UserInfoStore.isRealName(this);

		if (isProvideTradePas) {
			if (isRealName) {
				Intent intent = new Intent(this, RechargeActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, RechargeAndAuthActivity.class);
				startActivity(intent);
			}
		} else {
			makeUserSetTradePassword();
		}
	}

	private void makeUserSetTradePassword() {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage("您好，您还没有设置交易密码，为方便充值提现等操作，建议您先设置交易密码哦！");
		// The positive button only dismisses, while the negative one opens the trade password
		// screen. Both use mDialog, which is assigned below before show, so it is set by the time
		// either is clicked.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LHQBuyActivity.this,
						UpdateTradePasswordActivity.class);
				startActivity(intent);
				mDialog.dismiss();
			}
		});

		mDialog = builder.create();
		mDialog.setCancelable(true);
		mDialog.show();
	}

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int SELECT_ADDRATE = 2;

	private void selectAddrate() {
		if (isUseJiaxiquan == 0 && jiaxiquanNumber > 0) {
			Intent intent = new Intent(this, SelectAddrateActivity.class);
			intent.putExtra("type", "懒活期");
			startActivityForResult(intent, SELECT_ADDRATE);
		}
	}

	private void okayBuy() {
		// Prepending an empty string turns the Editable into a String, giving "" when the field is
		// empty.
		String money = "" + mEtMoney.getText();

		// A lone "." passes the filters but would make parseDouble throw, so it is treated like
		// empty input.
		if (!TextUtils.isEmpty(money) && !money.equals(".")) {
			double buyMoney = Double.parseDouble(money);
			double remainMoney = Double.parseDouble(mInfo.getContent().getOut()
					.getToday_limit());

			// The limit check comes before the balance check. For example, with a limit of 500 and
			// input 600, the toast shows 500.0, because a double is concatenated. With a limit of
			// 1000, a balance of 300 and input 400, the balance branch reports too little money.
			// Only input within both values reaches submitBuy.
			if (buyMoney > remainMoney) {
				if (remainMoney == 0) {
					ToastUtil.show(this, "您今日的剩余可购买份额为0元");
				} else {
					ToastUtil.show(this, "您今日的剩余可购买份额为" + remainMoney + "元");
				}
			} else {
				double accountMoney = Double.parseDouble(mInfo.getContent()
						.getMoney_use());
				if (buyMoney > accountMoney) {
					ToastUtil.show(this, "余额不足，请充值");
				} else {
					// The raw typed string is sent, not the parsed double, so the amount reaches
					// the server exactly as entered.
					submitBuy(money);
				}
			}
		} else {
			ToastUtil.show(this, "请输入购买金额");
		}
	}

	private void submitBuy(final String money) {
		HashMap<String, String> param = new HashMap<String, String>();
		String url = "https://app.example/api/apiCurrentBuy";

		String userId = UserInfoStore.getUserId(this);
		// m_id is added only when a user id exists, and ar_id only after a coupon was picked in
		// onActivityResult.
		if (userId != null) {
			param.put("m_id", userId);
		}

		param.put("money", money);
		if (addrate != null) {
			param.put("ar_id", addrate.getAr_id());
		}

		// The progress bar is dismissed in both the success and failure callbacks.
		mMpb.show();

		new SignedRequest().send(url, param, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				mMpb.dismiss();
				// A response that is not valid JSON, or that lacks code or msg, is only printed
				// here and no message reaches the user.
				try {
					showBuyResult(money, result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("服务器请求失败：" + error);

				mMpb.dismiss();

				ToastUtil.show(LHQBuyActivity.this, "网络异常，请检查网络");
			}
		});
	}

	private void showBuyResult(String money, String result) throws JSONException {
		JSONObject object = new JSONObject(result);
		int code = object.getInt("code");
		String msg = object.getString("msg");

		// Code 1001 counts as success: the amount and raw response go to BuyResultActivity and
		// this screen closes. Any other code shows the server's msg.
		if (code == 1001) {
			Intent intent = new Intent(this, BuyResultActivity.class);
			intent.putExtra("type", "购买懒活期");
			intent.putExtra("money", money);
			intent.putExtra("result", result);
			startActivity(intent);
			mMpb.dismiss();
			finish();
		} else {
			ToastUtil.show(LHQBuyActivity.this, msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as backing out of the picker, leave any earlier
		// addrate in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_ADDRATE:
				// The chosen coupon replaces any earlier one, and its expiry is read from
				// ar_expire_time, while setInfo uses ar_endtime.
				addrate = (MyAddrate.Content.Addrate) data.getExtras().getSerializable("addrate");
				mTvJiaxiquanInfo.setVisibility(View.VISIBLE);
				String timeEnd = dateFormat(addrate.getAr_expire_time());
				mTvJiaxiquanInfo.setText(addrate.getAr_value() + "%" + "有效期至"
						+ timeEnd);
				mTvJiaxiquanStatus.setText("换一张>");
				break;

			default:
				break;
			}
		}
	}

	private String dateFormat(String timeStr) {
		// The timestamp string is taken as seconds and turned into milliseconds by appending three
		// zeros, so "100" becomes 100000 ms. It is formatted as yyyy-MM-dd in the device's default
		// time zone.
		long time = Long.parseLong(timeStr + "000");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time));
	}
}
