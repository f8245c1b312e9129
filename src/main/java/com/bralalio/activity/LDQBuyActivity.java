/*
 * Drives the purchase screen for a fixed-term product: on creation it fetches the user's purchase
 * data, then the coupon list, and only after both succeed does it fill the balances, buyable
 * amount and button state. A switch decides whether the second balance is added to the account
 * balance when the buyable amount is computed, and that amount is rounded down to whole hundreds.
 * Each edit of the amount field rebuilds the list of coupons whose limit the amount meets. Results
 * from the rate-increase and coupon pickers are stored in fields that submitBuy adds to the join
 * request. For one product status, a background thread ticks a countdown through a Handler and
 * unlocks the buy button at zero.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.MyAddrate;
import com.bralalio.bean.MyCoupon;
import com.bralalio.bean.UserInfoBuyLdq;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.TimeFormatter;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 懒定期购买页
 *
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class LDQBuyActivity extends BaseActivity implements View.OnClickListener {
	// Seconds left on the countdown, shared with the worker thread, which decrements it and stops
	// once it drops below 0.
	private int time;
	private static final int SWITCH_CLOSE = 0;
	private static final int SWITCH_OPEN = 1;
	protected static final int COUNT_DOWN = 88;
	// Starts closed, so at first only the account balance counts toward the buyable amount; its
	// 0/1 value is also sent as use_current.
	private int switchState = SWITCH_CLOSE;
	private ImageView mIvTitleBack;
	private Button mBtnRecharge;
	private TextView mTvKegoujine;
	private TextView mTvQuanegoumai;
	private TextView mTvYuqinianhuashouyi;
	private TextView mTvZhanghuyue;
	private EditText mEtMoney;
	private ImageView mIvSwitch;
	private TextView mTvLhqkeyongyue;
	private TextView mTvShijizhifu;
	private LinearLayout mLlLhqkeyongyue;
	// Second balance, clamped to at least 0 in setData; it is added to the account balance only
	// while the switch is open.
	private double lhqkeyongyueDouble;
	private double zhanghuyueDouble;
	private TextView mTvJiaxiquanNumber;
	private TextView mTvJiaxiquanInfo;
	private TextView mTvJixiquanStatus;
	private TextView mTvYouhuiquanNumber;
	private TextView mTvYouhuiquanInfo;
	private TextView mTvYouhuiquanStatus;
	private Button mBtnOkay;
	private TextView mTvHint;
	private LoadView mLoadView;
	private MyProgressBar mMpb;
	// Pre-purchase reply; it is null until the first request succeeds, and most handlers read from
	// it.
	private UserInfoBuyLdq mData;
	// Remaining purchase limit from the server, clamped to at least 0.
	private double maxBuyDouble;
	private RelativeLayout mRlJiaxiquan;
	private RelativeLayout mRlYouhuiquan;
	// Rate-increase item chosen in its picker; when set, its ar_id goes into the join request.
	private MyAddrate.Content.Addrate addrate;
	// Buyable amount after rounding down to whole hundreds; the buy-all link and the open-switch
	// check in okayBuy both use it.
	private int kegoujineInt;
	// Gate for okayBuy, set from the product status and set again when the countdown reaches zero.
	private boolean canBuy;
	private MyCoupon mCoupon;
	// Coupons whose limit the current input meets; rebuilt on every edit of the amount field and
	// passed to the coupon picker.
	private ArrayList<MyCoupon.Content.Coupon> mCouponList;
	private static final int REQUEST_CODE_SELECT_LDQ_COUOPON = 0x63;
	// Coupon chosen in the picker; each edit of the amount clears it, so a pick made for an
	// earlier amount is not submitted.
	private MyCoupon.Content.Coupon coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldqbuy);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown thread stops once time is below 0, so it no longer holds a closed page.
		time = -1;
	}

	// Binds the views, routes every clickable one to onClick, attaches the amount watcher, then
	// starts the loading chain.
	private void init() {
		mCouponList = new ArrayList<MyCoupon.Content.Coupon>();

		mIvTitleBack = (ImageView) findViewById(R.id.iv_ldq_buy_title_back);
		mBtnRecharge = (Button) findViewById(R.id.btn_ldq_buy_recharge);
		mTvKegoujine = (TextView) findViewById(R.id.tv_ldq_buy_kegoujine);
		mTvQuanegoumai = (TextView) findViewById(R.id.tv_ldq_buy_quanegoumai);
		mTvYuqinianhuashouyi = (TextView) findViewById(R.id.tv_ldq_buy_yuqinianhuashouyi);
		mTvZhanghuyue = (TextView) findViewById(R.id.tv_ldq_buy_zhanghuyue);
		mTvLhqkeyongyue = (TextView) findViewById(R.id.tv_ldq_buy_lhqKeyongyue);
		mLlLhqkeyongyue = (LinearLayout) findViewById(R.id.ll_ldq_buy_lhqKeyongyue);
		mIvSwitch = (ImageView) findViewById(R.id.iv_ldq_buy_switch);
		mEtMoney = (EditText) findViewById(R.id.et_lhq_buy_goumaijine);
		mRlJiaxiquan = (RelativeLayout) findViewById(R.id.rl_ldq_buy_jiaxiquan);
		mTvJiaxiquanNumber = (TextView) findViewById(R.id.tv_ldq_buy_jiaxiquan_number);
		mTvJiaxiquanInfo = (TextView) findViewById(R.id.tv_ldq_buy_jiaxiquan_use);
		mTvJixiquanStatus = (TextView) findViewById(R.id.tv_ldq_buy_jiaxuquan_status);
		mRlYouhuiquan = (RelativeLayout) findViewById(R.id.rl_ldq_buy_youhuiquan);
		mTvYouhuiquanNumber = (TextView) findViewById(R.id.tv_ldq_buy_youhuiquan_number);
		mTvYouhuiquanInfo = (TextView) findViewById(R.id.tv_ldq_buy_youhuiquan_use);
		mTvYouhuiquanStatus = (TextView) findViewById(R.id.tv_ldq_buy_youhuiquan_status);
		mTvShijizhifu = (TextView) findViewById(R.id.tv_ldq_buy_shijizhifu);
		mBtnOkay = (Button) findViewById(R.id.btn_ldq_buy_querengoumai);
		mTvHint = (TextView) findViewById(R.id.tv_ldq_buy_hint);
		mLoadView = (LoadView) findViewById(R.id.lv_ldq_buy_loadView);
		mMpb = (MyProgressBar) findViewById(R.id.mpb_ldq_buy);

		mIvTitleBack.setOnClickListener(this);
		mBtnRecharge.setOnClickListener(this);
		mIvSwitch.setOnClickListener(this);
		mTvQuanegoumai.setOnClickListener(this);
		mLlLhqkeyongyue.setOnClickListener(this);
		mTvJixiquanStatus.setOnClickListener(this);
		mTvYouhuiquanStatus.setOnClickListener(this);
		mBtnOkay.setOnClickListener(this);
		mLoadView.setOnClickListener(this);
		mEtMoney.addTextChangedListener(inputMoneyWatcher);

		getInfoBeforeBuyLdq();
	}

	// First loading step: posts the user id, stores the parsed reply in mData, then chains to
	// getCoupon. On failure the load view switches to its failure state, and a tap on it runs this
	// method again.
	private void getInfoBeforeBuyLdq() {
		String uid = UserInfoStore.getUserId(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", uid);
		mLoadView.startLoadAnim();
		new SignedRequest().send("https://api.service.example/api/apiBeforeRegularBuy", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String resultJson) {
				mData = new Gson().fromJson(resultJson, UserInfoBuyLdq.class);
				// Coupons are fetched only after mData is set, because setData, which runs from
				// the next callback, reads both.
				getCoupon();

			}

			@Override
			public void onFailure(String msg) {
				AppLog.debug("网络异常：" + msg);
				mLoadView.loadFailure();
			}
		});
	}

	// 这里只会得到可用的优惠券或加薪券
	protected void getCoupon() {
		String uid = UserInfoStore.getUserId(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", uid);
		new SignedRequest().send("https://api.service.example/api/apiCouponList", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String resultJson) {
				mCoupon = new Gson().fromJson(resultJson, MyCoupon.class);
				// setData fills the views before the load view is switched to its success state.
				setData();
				mLoadView.loadSuccess();
			}

			@Override
			public void onFailure(String msg) {
				mLoadView.loadFailure();
			}
		});

	}

	// Parses the three money strings, clamps negatives to 0, writes the labels, then recomputes
	// the buyable amount, the rate-increase row and the button. The coupon row starts hidden; the
	// amount watcher shows it once an entered amount meets some coupon's limit.
	protected void setData() {
		zhanghuyueDouble = Double.parseDouble(mData.getContent().getData().getMoney_use());
		if (zhanghuyueDouble < 0) {
			zhanghuyueDouble = 0.00;
		}

		lhqkeyongyueDouble = Double.parseDouble(mData.getContent().getData().getCurrent_use());
		if (lhqkeyongyueDouble < 0) {
			lhqkeyongyueDouble = 0.00;
		}

		String pro_baseearning = mData.getContent().getData().getPro_baseearning();// 预期年化收益

		maxBuyDouble = Double.parseDouble(mData.getContent().getData().getMax_buy());
		if (maxBuyDouble < 0) {
			maxBuyDouble = 0.00;
		}

		mTvYuqinianhuashouyi.setText(pro_baseearning + "%");
		mTvZhanghuyue.setText("¥" + MoneyFormatUtils.formatTwoDecimals(zhanghuyueDouble));
		mTvLhqkeyongyue.setText("¥" + MoneyFormatUtils.formatTwoDecimals(lhqkeyongyueDouble));

		setCanBuyMoney();

		setAddrate();

		mRlYouhuiquan.setVisibility(View.GONE);

		setBuyBtnState();
	}

	// Shows the rate-increase row with its count only when the count is positive; the info text
	// stays hidden until a pick comes back in onActivityResult.
	private void setAddrate() {
		int addrate_count = mData.getContent().getData().getAddrate_count();// 小于等于0不可以使用
		if (addrate_count > 0) {
			mRlJiaxiquan.setVisibility(View.VISIBLE);
			mTvJiaxiquanNumber.setVisibility(View.VISIBLE);
			mTvJiaxiquanInfo.setVisibility(View.INVISIBLE);
			mTvJiaxiquanNumber.setText(addrate_count + "张可用");
			mTvJixiquanStatus.setText("未使用>");
		} else {
			mRlJiaxiquan.setVisibility(View.GONE);
		}
	}

	// Takes the smaller of the purchase limit and the usable funds. The funds are the account
	// balance alone, or the account balance plus the second balance while the switch is open.
	private void setCanBuyMoney() {

		double canBuyDouble;
		if (switchState == SWITCH_CLOSE) {// 账户余额
			if (maxBuyDouble > zhanghuyueDouble) {
				canBuyDouble = zhanghuyueDouble;
			} else {
				canBuyDouble = maxBuyDouble;
			}

		} else {// 懒钱袋+账户余额
			if (maxBuyDouble > (zhanghuyueDouble + lhqkeyongyueDouble)) {
				canBuyDouble = zhanghuyueDouble + lhqkeyongyueDouble;
			} else {
				canBuyDouble = maxBuyDouble;
			}
		}

		// Integer division drops anything below a full hundred: for example, funds of 1234.56 cast
		// to 1234, /100 gives 12, and *100 gives 1200.
		kegoujineInt = ((int) canBuyDouble) / 100 * 100;

		mTvKegoujine.setText("¥" + MoneyFormatUtils.formatTwoDecimals(kegoujineInt));
	}

	// Sets the button text from the server, then maps the product status to canBuy and a
	// background. Status 1 enables buying, 2 to 5 disable it, and 5 also starts the countdown; any
	// other value leaves canBuy as it was.
	private void setBuyBtnState() {
		String buttonStr = mData.getContent().getData().getButton_str();
		mBtnOkay.setText(buttonStr);

		int status = mData.getContent().getData().getProduct_status();
		switch (status) {
		case 1:
			canBuy = true;
			mBtnOkay.setBackgroundResource(R.drawable.selector_pro_buy_bg_yes);
			break;
		case 2:
			canBuy = false;
			mBtnOkay.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
			break;
		case 3:
			canBuy = false;
			mBtnOkay.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
			break;
		case 4:
			canBuy = false;
			mBtnOkay.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
			break;
		case 5:
			canBuy = false;
			mBtnOkay.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
			showCountDown(mData.getContent().getData().getStart_count_num());
			break;
		default:
			break;
		}
	}

	// Starts a thread that posts the current value to countDownHandler once per second and
	// decrements the shared field, so the loop ends after posting 0. For example, a start of 3
	// posts 3, 2, 1 and 0.
	private void showCountDown(int time) {
		this.time = time;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (LDQBuyActivity.this.time > -1) {
					Message countDownMsg = Message.obtain();
					countDownMsg.what = COUNT_DOWN;
					countDownMsg.arg1 = LDQBuyActivity.this.time;
					countDownHandler.sendMessage(countDownMsg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LDQBuyActivity.this.time--;
				}
			}
		}).start();
	}

	// Created as an activity field, so it handles messages on the thread that built the activity,
	// which lets the button be changed here instead of in the worker thread.
	private Handler countDownHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == COUNT_DOWN) {
				int restTime = msg.arg1;
				// At zero the button becomes buyable. Values above 300 change nothing, so the
				// button keeps the server text until the countdown falls to 300.
				if (restTime == 0) {
					canBuy = true;
					mBtnOkay.setText("立即加入");
					mBtnOkay.setBackgroundResource(R.drawable.selector_pro_buy_bg_yes);
				} else
				// <301，显示倒计时
				if (restTime < 301) {
					String timeStr = TimeFormatter.getInstance().formatDuration(restTime);
					mBtnOkay.setText(timeStr);
					mBtnOkay.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ldq_buy_title_back:
			finish();
			break;
		case R.id.btn_ldq_buy_recharge:
			clickRecharge();
			break;
		case R.id.tv_ldq_buy_quanegoumai:
			clickBuyAllMoney();
			break;
		case R.id.ll_ldq_buy_lhqKeyongyue:
			hintLhqCanUse();
			break;
		case R.id.iv_ldq_buy_switch:
			clickSwitch();
			break;
		case R.id.tv_ldq_buy_jiaxuquan_status:
			selectAddrate();
			break;
		case R.id.tv_ldq_buy_youhuiquan_status:
			selectCoupon();
			break;
		case R.id.btn_ldq_buy_querengoumai:
			okayBuy();
			break;
		// A tap on the load view after a failure restarts the whole loading chain.
		case R.id.lv_ldq_buy_loadView:
			getInfoBeforeBuyLdq();
			break;

		default:
			break;
		}
	}

	// Fills the field with the rounded buyable amount, which makes the watcher refresh the coupons
	// and the payment label.
	private void clickBuyAllMoney() {
		mEtMoney.setText(kegoujineInt + "");
	}

	// Shows the explanation text from mData in a one-button dialog.
	private void hintLhqCanUse() {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage(mData.getContent().getData().getPlot());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void clickSwitch() {
		if (switchState == SWITCH_CLOSE) {
			openSwitch();
		} else {
			closeSwitch();
		}
	}

	// Every switch change recomputes the buyable amount, because that amount depends on the switch
	// state.
	private void openSwitch() {
		switchState = SWITCH_OPEN;
		mIvSwitch.setImageResource(R.drawable.open_daoqizidognfutou);
		setCanBuyMoney();
	}

	private void closeSwitch() {
		switchState = SWITCH_CLOSE;
		mIvSwitch.setImageResource(R.drawable.close_daoqizidognfutou);
		setCanBuyMoney();
	}

	// Opens the rate-increase picker only when a positive count was reported; its result comes
	// back under request code 3.
	private void selectAddrate() {
		int addrate_count = mData.getContent().getData().getAddrate_count();
		if (addrate_count > 0) {
			Intent intent = new Intent(this, SelectAddrateActivity.class);
			intent.putExtra("type", "懒定期");
			startActivityForResult(intent, 3);
		}
	}

	// Opens the coupon picker with the coupons the current amount qualifies for; when the list is
	// empty the tap does nothing.
	private void selectCoupon() {
		if (!mCouponList.isEmpty()) {
			Intent intent = new Intent(this, SelectCouponActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("couponList", mCouponList);
			intent.putExtras(data);
			startActivityForResult(intent, REQUEST_CODE_SELECT_LDQ_COUOPON);
		}
	}

	// Routes recharge by stored flags: without a trade password the user is first asked to set
	// one; otherwise the recharge screen chosen depends on the real-name flag.
	private void clickRecharge() {

		boolean tradePasswordSet = UserInfoStore.isTradePasswordSet(this);
		boolean realName = UserInfoStore.isRealName(this);
		if (tradePasswordSet) {
			if (realName) {
				startActivity(new Intent(this, RechargeActivity.class));
			} else {
				startActivity(new Intent(this, RechargeAndAuthActivity.class));
			}
		} else {
			makeUserSetTradePassword();
		}
	}

	// The positive slot holds the cancel action and the negative slot opens the trade-password
	// screen.
	private void makeUserSetTradePassword() {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage("您好，您还没有设置交易密码，为方便充值提现等操作，建议您先设置交易密码哦！");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(LDQBuyActivity.this, UpdateTradePasswordActivity.class));
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	// 立即购买
	private void okayBuy() {
		// Does nothing while canBuy is false. Otherwise the checks run in order: empty input, a
		// non-zero multiple of 100, the purchase limit, then the funds. With the switch open, an
		// amount above the rounded buyable amount is refused; with it closed, an amount above the
		// account balance opens a dialog. For example, with balance 500, limit 10000 and the
		// switch closed, 800 leads to the dialog and 400 is submitted.
		if (canBuy) {
			String buyMoneyStr = mEtMoney.getText() + "";
			if (TextUtils.isEmpty(buyMoneyStr)) {
				ToastUtil.show(this, "输入的金额不能为空");
			} else {
				double buyMoneyDouble = Double.parseDouble(buyMoneyStr);
				int buyMoneyInt = (int) buyMoneyDouble;

				// The modulo on the double rejects inputs such as 150 or 100.5, so for accepted
				// values the int cast above loses nothing.
				if (buyMoneyDouble % 100 == 0 && buyMoneyDouble != 0) {
					// 最大购买金额
					if (buyMoneyDouble > maxBuyDouble) {
						if (maxBuyDouble == 0.00) {
							ToastUtil.show(this, "您本期的剩余可购额度为0元");
						} else {
							ToastUtil.show(this, "您本期的剩余可购买额度为" + maxBuyDouble + "元");
						}
					} else if (buyMoneyDouble > kegoujineInt && switchState == SWITCH_OPEN) {// 不可购买金额
						ToastUtil.show(this, "余额不足，请充值");
					} else if (buyMoneyDouble > zhanghuyueDouble && switchState == SWITCH_CLOSE) {
						hintDialog(buyMoneyDouble);
					} else {
						submitBuy(buyMoneyInt);
					}
				} else {
					ToastUtil.show(this, "输入的金额必须为100的倍数");
				}
			}
		}

	}

	// Offers two ways out: recharge reuses the recharge button's click path, and open turns the
	// switch on so the buyable amount is recomputed. Neither choice submits the purchase.
	private void hintDialog(double buyMoneyDouble) {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage(getMessage(buyMoneyDouble));
		builder.setNegativeButton("立即充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBtnRecharge.performClick();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openSwitch();
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	// Builds the text from fixed pieces so the span bounds can come from their lengths. The
	// shortfall is the amount minus the account balance: for example, 800 - 500 gives 300.00元.
	private SpannableString getMessage(double buyMoneyDouble) {
		String notEnoughStr = "账户余额不足，您可立即";
		String rechargeStr = "充值";
		String orStr = "或者";
		String openStr = "开启";
		String endStr = "懒活期购买当前份额。";

		double shortMoneyDouble = buyMoneyDouble - zhanghuyueDouble;
		String shortMoneyStr = MoneyFormatUtils.formatTwoDecimals(shortMoneyDouble) + "元";
		String payString = endStr + "\n您还需支付：" + shortMoneyStr;

		SpannableString message = new SpannableString(notEnoughStr + rechargeStr + orStr + openStr + payString);
		// 着色充值
		message.setSpan(new ForegroundColorSpan(Color.parseColor("#f67350")), notEnoughStr.length(), (notEnoughStr + rechargeStr).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 着色开启
		message.setSpan(new ForegroundColorSpan(Color.parseColor("#f67350")), (notEnoughStr + rechargeStr + orStr).length(), (notEnoughStr + rechargeStr + orStr + openStr).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 着色金额
		message.setSpan(new ForegroundColorSpan(Color.parseColor("#f67350")), message.length() - shortMoneyStr.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return message;
	}

	// Posts the join request with the user, switch state, whole amount and product id. The
	// rate-increase and coupon ids are added only when those fields are set, and the progress bar
	// is dismissed on both outcomes.
	private void submitBuy(int buyMoneyInt) {
		String uid = UserInfoStore.getUserId(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", uid);
		params.put("use_current", switchState + "");// 开关打开为1，关闭为0
		params.put("money", buyMoneyInt + "");
		if (addrate != null) {
			params.put("ar_id", addrate.getAr_id());
		}

		if (coupon != null) {
			params.put("d_id", coupon.getCu_id() + "");
		}
		params.put("pro_id", mData.getContent().getData().getPro_id());

		mMpb.show();
		new SignedRequest().send("https://api.service.example/api/apiRegularJoin", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String resultJson) {
				mMpb.dismiss();
				try {
					showBuyResult(resultJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				mMpb.dismiss();
				ToastUtil.show(LDQBuyActivity.this, "网络异常，购买失败，请重试");
			}
		});
	}

	// Code 1001 opens the result screen with the raw reply and closes this one; any other code
	// shows the server message. A missing code or msg field throws JSONException, which the caller
	// only prints.
	private void showBuyResult(String resultJson) throws JSONException {
		JSONObject jo = new JSONObject(resultJson);
		int code = jo.getInt("code");
		String msg = jo.getString("msg");

		if (code == 1001) {
			Intent intent = new Intent(this, BuyResultActivity.class);
			intent.putExtra("type", "购买懒定期");
			intent.putExtra("result", resultJson);
			startActivity(intent);

			finish();
		} else {
			ToastUtil.show(this, msg);
		}

	}

	private TextWatcher inputMoneyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Only this callback does work; the other two are empty.
		@Override
		public void afterTextChanged(Editable s) {
			// 输入金额即使有优惠券可以使用了，这时无论哪项换券，都要找的是mCouponList，然后条件判定由s所输入的金额
			mCouponList.clear();// 要先清空
			coupon = null;

			String userInputString = s + "";
			if (!TextUtils.isEmpty(userInputString)) {
				// The payment label shows the raw amount here; the coupon discount is subtracted
				// only in onActivityResult after a pick.
				mTvShijizhifu.setText(MoneyFormatUtils.formatTwoDecimals(userInputString));

				double userInputMoney = Double.parseDouble(userInputString);
				List<MyCoupon.Content.Coupon> allCoupons = mCoupon.getContent().getData();
				if (!allCoupons.isEmpty()) {
					for (MyCoupon.Content.Coupon c : allCoupons) {
						// A coupon qualifies when the amount is at least its limit: input 500
						// admits a coupon with limit 500 but not one with limit 1000.
						if (userInputMoney >= c.getLimit_money()) {
							if (!mCouponList.contains(c)) {
								mCouponList.add(c);
							}
						} else {
							if (mCouponList.contains(c)) {
								mCouponList.remove(c);
							}
						}
					}

					// The row shows the qualifying count and resets the status to unused, since
					// any earlier pick was cleared above.
					if (!mCouponList.isEmpty()) {
						mRlYouhuiquan.setVisibility(View.VISIBLE);
						mTvYouhuiquanNumber.setVisibility(View.VISIBLE);
						mTvYouhuiquanInfo.setVisibility(View.INVISIBLE);
						mTvYouhuiquanStatus.setVisibility(View.VISIBLE);
						mTvYouhuiquanNumber.setText(mCouponList.size() + "张可用");
						mTvYouhuiquanStatus.setText("未使用>");
					} else {
						mRlYouhuiquan.setVisibility(View.GONE);
					}
				} else {
					mRlYouhuiquan.setVisibility(View.GONE);
				}

			} else {
				mTvShijizhifu.setText("0.00");
				mRlYouhuiquan.setVisibility(View.GONE);
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results count only with RESULT_OK; the picked item is read from the extras under the key
		// addrate or coupon.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3:
				this.addrate = (MyAddrate.Content.Addrate) data.getExtras().getSerializable("addrate");

				mTvJiaxiquanInfo.setVisibility(View.VISIBLE);
				// Shows the rate value and expiry date, then relabels the status as a swap prompt.
				String addrateString = addrate.getAr_value() + "%有效期至" + dateFormat(addrate.getAr_expire_time());
				mTvJiaxiquanInfo.setText(addrateString);

				mTvJixiquanStatus.setText("换一张>");

				break;
			case REQUEST_CODE_SELECT_LDQ_COUOPON:
				coupon = (MyCoupon.Content.Coupon) data.getExtras().getSerializable("coupon");

				mRlYouhuiquan.setVisibility(View.VISIBLE);
				mTvYouhuiquanInfo.setVisibility(View.VISIBLE);

				String couponString = coupon.getCu_money() + "元有效期至" + dateFormat(coupon.getCu_expire_time());
				mTvYouhuiquanInfo.setText(couponString);

				mTvYouhuiquanStatus.setText("换一张>");

				// 实际支付
				String userInputMoneyStr = mEtMoney.getText() + "";
				if (!TextUtils.isEmpty(userInputMoneyStr)) {
					double userInputMoney = Double.parseDouble(userInputMoneyStr);
					// The payment is the entered amount minus the coupon's money: 1000 with a 20
					// coupon shows 980.00. With an empty field the label is left as it is.
					double shijizhifu = userInputMoney - coupon.getCu_money();
					mTvShijizhifu.setText(MoneyFormatUtils.formatTwoDecimals(shijizhifu));
				}

				break;

			default:
				break;
			}
		}
	}

	// Treats the string as Unix seconds: appending three zeros turns it into milliseconds (for
	// example, "86400" becomes 86400000), which is then formatted as year-month-day in the
	// device's default time zone.
	private String dateFormat(String secondsStr) {
		long millis = Long.parseLong(secondsStr + "000");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(millis));
	}

}
