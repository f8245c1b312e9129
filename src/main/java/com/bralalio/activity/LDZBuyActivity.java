/*
 * Shows the purchase screen for one product: it loads the user's balances, purchase quota, coupon
 * state and product status with a signed request, then lets the user enter an amount and submit a
 * second signed request. requestUserInfo fills mInfo, and setDataInfo derives the numeric fields
 * from it. setCanBuyMoney, setAddrate, setBuyBtnState and okayBuy all read those fields, so they
 * only make sense after a successful load. The switch decides whether the second balance is added
 * to the purchasable amount, and its value is sent as use_current. A background thread counts
 * seconds down and posts each value to a main-thread handler, which relabels the buy button and
 * unlocks buying at zero, while a coupon picked in another activity comes back through
 * onActivityResult and is attached to the submit.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.bralalio.bean.UserInfoBuyLdz;
import com.bralalio.json.BeanParser;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.DecimalInputFilter;
import com.bralalio.util.TimeFormatter;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint for the SimpleDateFormat built without a locale in dateFormat and for
 * countDownHandler being an anonymous Handler subclass.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class LDZBuyActivity extends BaseActivity implements View.OnClickListener {
	// 开关的状态
	private static final int SWITCH_CLOSE = 0;
	// The switch values are sent unchanged as the use_current parameter in submitBuy, so they must
	// stay 0 and 1.
	private static final int SWITCH_OPEN = 1;
	// Starts closed, so the first computed purchasable amount ignores the second balance.
	private int switchState = SWITCH_CLOSE;
	// Row holding the coupon views; setAddrate hides it when no coupon is applied and none is
	// available.
	private RelativeLayout mRlJiaxiquan;
	// 定时器刷新 剩余时间
	protected static final int COUNT_DOWN = 0;
	// 获取的用户信息
	private UserInfoBuyLdz mInfo;
	// 相关控件
	private LoadView mLvLoadAnim;
	private ImageView mIvTitleBack;
	private TextView mTvTitleName;
	private Button mBtnRecharge;
	// 全额购买
	private TextView mTvQuanegoumai;
	// 可购金额
	private TextView mTvKegoujine;
	// 预期年化收益
	private TextView mTvYuqinianhuashouyi;
	// 账户余额
	private TextView mTvZhanghuyue;
	// 懒活期可用余额
	private TextView mTvLhqKeyongyue;
	private LinearLayout mLlLhqkeyongyue;
	// 开关
	private ImageView mIvSwitch;
	// 购买金额
	private EditText mEtGoumaijine;
	// 加息券可用数量
	private TextView mTvJiaxiquanNumber;
	// 加息券未使用 点击
	private TextView mTvJiaxiquanStatus;
	// 加息券使用
	private TextView mTvJiaxiquanUse;
	// 确认购买/倒计时
	private Button mBtnSureBuy;
	// 等待动画
	private MyProgressBar mPb;
	// 余额
	private String zhanghuyue;
	// 余额 double类型
	private double zhanghuyueDouble;
	// 懒活期可用余额 double类型
	private double lhqkeyongyueDouble;
	// 懒活期可用余额
	private String lhqkeyongyue;
	// 本期剩余可购额度
	private double maxBuyDouble;
	// 使用加息券
	private int isUseJiaxiquan;
	// 加息券可用数量
	private int jiaxiquanNumber;
	// 当前可买金额
	private double kegoujineDouble;
	// 加息券信息
	private MyAddrate.Content.Addrate addrate;
	//是否可以购买
	private boolean canBuy;

	// The layout must be set before init, because init looks up every view by id and then starts
	// the load request.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldzbuy);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown thread stops once time is below 0, so it no longer holds a closed page.
		time = -1;
	}

	/**
	 * 初始化数据信息
	 */
	private void init() {
		mLvLoadAnim = (LoadView) findViewById(R.id.lv_ldz_buy_load_anim);
		mIvTitleBack = (ImageView) findViewById(R.id.iv_ldz_buy_title_back);
		mTvTitleName = (TextView) findViewById(R.id.tv_ldz_buy_title_name);
		mTvTitleName.setText("购买懒定制");
		mBtnRecharge = (Button) findViewById(R.id.btn_ldz_buy_recharge);
		mTvQuanegoumai = (TextView) findViewById(R.id.tv_ldz_buy_quanegoumai);
		mTvKegoujine = (TextView) findViewById(R.id.tv_ldz_buy_kegoujine);
		mTvYuqinianhuashouyi = (TextView) findViewById(R.id.tv_ldz_buy_yuqinianhuashouyi);
		mTvZhanghuyue = (TextView) findViewById(R.id.tv_ldz_buy_zhanghuyue);
		mTvLhqKeyongyue = (TextView) findViewById(R.id.tv_ldz_buy_lhqKeyongyue);
		mLlLhqkeyongyue = (LinearLayout) findViewById(R.id.ll_ldz_buy_lheKeyongyue);
		mIvSwitch = (ImageView) findViewById(R.id.tv_ldz_buy_switch);
		mEtGoumaijine = (EditText) findViewById(R.id.et_ldz_buy_goumaijine);
		// The length filter caps the raw text at 11 characters, decimal point included, before
		// okayBuy parses it.
		InputFilter[] filters = { new InputFilter.LengthFilter(11),
				new DecimalInputFilter(2) };
		mEtGoumaijine.setFilters(filters);
		mRlJiaxiquan = (RelativeLayout) findViewById(R.id.rl_ldz_buy_jiaxiquan);
		mTvJiaxiquanNumber = (TextView) findViewById(R.id.tv_ldz_buy_jiaxiquan_number);
		mTvJiaxiquanStatus = (TextView) findViewById(R.id.tv_ldz_buy_jiaxuquan_status);
		mTvJiaxiquanUse = (TextView) findViewById(R.id.tv_ldz_buy_jiaxiquan_use);
		mBtnSureBuy = (Button) findViewById(R.id.btn_ldz_buy_querengoumai);
		mPb = (MyProgressBar) findViewById(R.id.mpb_ldz_buy);
		// The load view is clickable so that tapping it after a failure re-runs requestUserInfo
		// through onClick.
		mLvLoadAnim.setOnClickListener(this);
		mIvTitleBack.setOnClickListener(this);
		mLlLhqkeyongyue.setOnClickListener(this);
		mIvSwitch.setOnClickListener(this);
		mTvJiaxiquanStatus.setOnClickListener(this);
		mTvQuanegoumai.setOnClickListener(this);
		mBtnRecharge.setOnClickListener(this);
		mBtnSureBuy.setOnClickListener(this);
		requestUserInfo();
	}

	/**
	 * 请求获取用户信息
	 */
	private void requestUserInfo() {
		// 组装请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		// Without a stored user id no request is sent and the loading animation never starts.
		String userId = UserInfoStore.getUserId(this);
		if (userId == null) {
			ToastUtil.show(this, "获取用户id失败");
			return;
		} else {
			params.put("m_id", userId);
			mLvLoadAnim.startLoadAnim();
			new SignedRequest().send("https://u.app.example/api/apiBeforeCustomBuy", params,
					new SignedRequest.ResultCallback() {

						@Override
						public void onSuccess(String result) {
							
							// setDataInfo dereferences content and product at once, so the parsed
							// bean must carry both.
							mInfo = BeanParser.parseUserInfoBuyLdz(result);
							setDataInfo();
							mLvLoadAnim.loadSuccess();
						}

						@Override
						public void onFailure(String error) {
							AppLog.debug("服务器请求失败：" + error);
							// The failed state stays on screen until the user taps the load view
							// to retry.
							mLvLoadAnim.loadFailure();
						}
					});
		}
	}

	/**
	 * 解析数据
	 */
	private void setDataInfo() {
		// Each amount string is parsed and negatives are clamped to 0, e.g. "-3.5" becomes 0.0;
		// text that is not a number makes Double.parseDouble throw NumberFormatException.
		zhanghuyueDouble = Double.parseDouble(mInfo.getContent().getProduct().getMoney_use());
		if (zhanghuyueDouble<0) {
			zhanghuyueDouble = 0.0;
		}
		zhanghuyue = MoneyFormatUtils.formatTwoDecimals(zhanghuyueDouble);
		
		lhqkeyongyueDouble = Double.parseDouble(mInfo.getContent().getProduct().getCurrent_use());
		if (lhqkeyongyueDouble<0) {
			lhqkeyongyueDouble = 0.0;
		}
		lhqkeyongyue = MoneyFormatUtils.formatTwoDecimals(lhqkeyongyueDouble);
		
		// The remaining quota is clamped but kept unformatted, since okayBuy prints the raw double
		// in its message.
		maxBuyDouble = Double.parseDouble(mInfo.getContent().getProduct().getMax_buy());
		if (maxBuyDouble<0) {
			maxBuyDouble = 0.0;
		}
		// Every '#' in the yield text is shown as '+', e.g. "a#b" displays as "a+b".
		String shouyi = mInfo.getContent().getProduct().getPro_baseearning_str().replace("#", "+");
		// An is_use of 1 means a coupon is already applied; setAddrate branches on it and
		// selectAddrate refuses to open the picker.
		isUseJiaxiquan = mInfo.getContent().getIs_use();
		jiaxiquanNumber = Integer.parseInt(mInfo.getContent().getAddrate_count());
		mTvZhanghuyue.setText("¥" + zhanghuyue);
		mTvLhqKeyongyue.setText("¥" + lhqkeyongyue);
		mTvYuqinianhuashouyi.setText(shouyi);
		// 设置可购金额
		setCanBuyMoney();
		// 设置加息券
		setAddrate();
		// 设置购买按钮的状态
		setBuyBtnState();
	}

	/**
	 * 设置可购金额
	 */
	private void setCanBuyMoney(){
		// Purchasable amount is the smaller of quota and spendable funds: closed with quota 5000
		// and balance 1200 gives 1200.
		if (switchState == SWITCH_CLOSE) {
			kegoujineDouble = maxBuyDouble > zhanghuyueDouble
					? zhanghuyueDouble : maxBuyDouble;
		} else {
			// Open adds the second balance: 1200 + 4000 = 5200 exceeds quota 5000, so 5000 is
			// used.
			kegoujineDouble = maxBuyDouble > zhanghuyueDouble+lhqkeyongyueDouble?zhanghuyueDouble+lhqkeyongyueDouble:maxBuyDouble;
		}
		// Re-run on every switch change so the label always matches switchState.
		mTvKegoujine.setText("¥"+MoneyFormatUtils.formatTwoDecimals(kegoujineDouble));
	}
	
	/**
	 * 设置加息券
	 */
	private void setAddrate() {
		// 是否使用加息券
		if (isUseJiaxiquan == 1) {
			// 设置显示加息券
			mRlJiaxiquan.setVisibility(View.VISIBLE);
			// 显示几张可用、隐藏选择
			mTvJiaxiquanNumber.setVisibility(View.GONE);
			// 显示使用的加息券规则
			mTvJiaxiquanUse.setVisibility(View.VISIBLE);

			// An already applied coupon is described from the response's own addrate, not from the
			// addrate field that onActivityResult fills.
			String addrateValue = mInfo.getContent().getAddrate().getAr_value();
			String expireTime = dateFormat(mInfo.getContent().getAddrate().getAr_endtime());
			mTvJiaxiquanUse.setText(addrateValue + "%有效期至" + expireTime);

			mTvJiaxiquanStatus.setText("已使用");
		} else {
			// 加息券数量
			if (jiaxiquanNumber == 0) {
				// With no applied coupon and a count of 0 the whole row disappears, so the picker
				// cannot be reached.
				mRlJiaxiquan.setVisibility(View.GONE);
			} else {
				mRlJiaxiquan.setVisibility(View.VISIBLE);
				// 显示几张可用、隐藏选择
				mTvJiaxiquanNumber.setVisibility(View.VISIBLE);
				mTvJiaxiquanNumber.setText(jiaxiquanNumber + "张可用");

				mTvJiaxiquanUse.setVisibility(View.GONE);

				mTvJiaxiquanStatus.setText("未使用>");
			}
		}
	}

	/**
	 * 设置购买按钮的状态
	 */
	private void setBuyBtnState() {
		/***
		 * 1. 立即加入 （正常 可点击）
		 * 2. 已兑付 （不可点击）
		 * 3. 收益中 （不可点击）
		 * 4. 本期结束 （不可点击）
		 * 5. 敬请期待，倒计时结束后可购买 （不可点击）
		 * */
		int status = mInfo.getContent().getProduct().getStatus();
		// Only statuses 1 to 5 are handled; any other value leaves canBuy false and the button as
		// laid out.
		if (status == 1) {
			// 1. 立即加入
			canBuy = true;
			mBtnSureBuy.setText("立即加入");
			mBtnSureBuy.setBackgroundResource(R.drawable.selector_btn_lhq_sure_big);
		} else if (status == 2) {
			// 2. 已兑付
			canBuy = false;
			mBtnSureBuy.setText("已兑付");
			mBtnSureBuy.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
		} else if (status == 3) {
			// 3. 收益中
			canBuy = false;
			mBtnSureBuy.setText("收益中");
			mBtnSureBuy.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
		} else if (status == 4) {
			// 4. 本期结束
			canBuy = false;
			mBtnSureBuy.setText("本期结束");
			mBtnSureBuy.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
		} else if (status == 5) {
			// 5. 定时器开始（显示开始倒计时）
			canBuy = false;
			mBtnSureBuy.setText("敬请期待");
			mBtnSureBuy.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
			// The value is treated as seconds, since the countdown thread decrements it once per
			// 1000 ms.
			int startCountNum = Integer.parseInt(mInfo.getContent().getProduct().getStart_count_num());
			showCountDown(startCountNum);
		}
	}

	// 倒计时剩余时间
	private int time;

	/**
	 * 显示倒计时
	 * 
	 * @param startCountNum
	 */
	private void showCountDown(int startCountNum) {
		// time is shared with the worker thread, which reads and decrements it, and onDestroy may
		// set it to -1.
		time = startCountNum;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Posts every value from the start down to 0, e.g. 3 posts 3, 2, 1, 0 about a
				// second apart, then exits once time is -1.
				while (time > -1) {
					// The value travels in arg1 so that only the handler, on the main thread,
					// touches the button.
					Message msg = Message.obtain();
					msg.what = COUNT_DOWN;
					msg.arg1 = time;
					countDownHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
				}

			}
		}).start();
	}

	// Built as an instance field while the activity is constructed, so it binds to the main looper
	// and handleMessage runs there.
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COUNT_DOWN) {
				int lastTime = msg.arg1;
				// 如果剩余时间为0，那么可以进行购买
				if (lastTime == 0) {
					// okayBuy checks this flag, so buying becomes possible only once 0 arrives.
					canBuy = true;
					mBtnSureBuy.setText("确认购买");
					mBtnSureBuy.setBackgroundResource(R.drawable.selector_btn_lhq_sure_big);
				} else if (lastTime < 301) {// 当剩余时间小于5分钟时，显示倒计时
					String formatDuration = TimeFormatter.getInstance()
							.formatDuration(lastTime);
					mBtnSureBuy.setText(formatDuration);
					mBtnSureBuy.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ldz_buy_title_back:
			finish();
			break;
		case R.id.btn_ldz_buy_recharge:
			clickRecharge();
			break;
		case R.id.tv_ldz_buy_quanegoumai:
			clickBuyAllMoney();
			break;
		case R.id.ll_ldz_buy_lheKeyongyue:
			hintLhqCanUse();
			break;
		case R.id.tv_ldz_buy_switch:
			clickSwitch();
			break;
		case R.id.tv_ldz_buy_jiaxuquan_status:
			selectAddrate();
			break;
		case R.id.btn_ldz_buy_querengoumai:
			okayBuy();
			break;
		case R.id.lv_ldz_buy_load_anim:
			// Retries the initial load after the user taps the failed load view.
			requestUserInfo();
			break;
		default:
			break;
		}
	}

	// 购买所有金额
	private void clickBuyAllMoney() {
		// Fills the amount box with the purchasable amount and strips any commas the formatter
		// adds, so okayBuy can still parse the text.
		mEtGoumaijine.setText(MoneyFormatUtils.formatTwoDecimals(kegoujineDouble).replace(",", ""));
	}

	/**
	 * 点击开关
	 */
	private void clickSwitch() {
		if (switchState == SWITCH_OPEN) {
			closeSwitch();
		} else {
			openSwitch();
		}
	}

	/**
	 * 关闭开关
	 */
	private void closeSwitch() {
		switchState = SWITCH_CLOSE;
		mIvSwitch.setImageResource(R.drawable.close_daoqizidognfutou);
		// 当用户手动关闭开关时，可购金额为账户余额和剩余可购额度的较小值
		setCanBuyMoney();
	}

	/**
	 * 打开开关
	 */
	private void openSwitch() {
		switchState = SWITCH_OPEN;
		mIvSwitch.setImageResource(R.drawable.open_daoqizidognfutou);
		// 当用户打开开关时，可购买金额为懒活期可用余额+余额和剩余可购额度的较小值
		setCanBuyMoney();
	}

	/**
	 * 懒活期可用
	 */
	private void hintLhqCanUse() {
		MyDialog.Builder builder = new MyDialog.Builder(LDZBuyActivity.this);
		// The explanation text comes from the product's plot field in the loaded response.
		builder.setMessage(mInfo.getContent().getProduct().getPlot());
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 选择加息券
	 */
	private void selectAddrate() {
		// Opens only when no coupon is applied and at least one is available; the choice returns
		// to onActivityResult with request code 1.
		if (isUseJiaxiquan == 0&&jiaxiquanNumber>0) {
			Intent intent = new Intent(this, SelectAddrateActivity.class);
			intent.putExtra("type", "懒定制");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 确认购买
	 */
	private void okayBuy() {
		// Appending an empty string turns the Editable into a String.
		String money = mEtGoumaijine.getText() + "";
		// 验证输入购买金额信息的合法性
		if (canBuy) {
			// A lone "." gets past the decimal filter but is not a number, so it is rejected like
			// empty input.
			if (TextUtils.isEmpty(money) || money.equals(".")) {
				ToastUtil.show(this, "请输入购买金额");
				return;
			}
			// Checks run in order: zero, quota, combined funds when open, balance when closed;
			// e.g. closed, balance 1200, quota 5000 and 2000 entered reaches hintDialog with 800
			// missing.
			double moneyDouble = Double.parseDouble(money);
			if (moneyDouble == 0) {
				ToastUtil.show(this, "购买金额不能为0");
			} else if (moneyDouble > maxBuyDouble) {
				if (maxBuyDouble == 0) {
					ToastUtil.show(this, "您本期的剩余可购额度为0元");
				} else {
					ToastUtil.show(this, "您本期的剩余可购额度为" + maxBuyDouble + "元");
				}
			} else if (moneyDouble > kegoujineDouble && switchState == SWITCH_OPEN) {
				ToastUtil.show(this, "余额不足，请充值");
			} else if (moneyDouble > zhanghuyueDouble
					&& switchState == SWITCH_CLOSE) {
				// Closed switch and too little balance offers recharge or opening the switch
				// instead of an error.
				hintDialog(moneyDouble);
			} else {
				submitBuy(money);
			}
		}
	}

	/**
	 * 弹出提示框
	 */
	private void hintDialog(double moneyDouble) {
		// Neither button resubmits: "开启" only opens the switch, so the user taps buy again, and
		// "立即充值" reuses the recharge button's click path.
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage(getMessage(moneyDouble));
		builder.setNegativeButton("立即充值",
				new DialogInterface.OnClickListener() {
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

	/**
	 * 获取对话框显示信息
	 * 
	 * @param moneyDouble
	 * @return
	 */
	private SpannableString getMessage(double moneyDouble) {
		// Shortfall is amount minus balance, e.g. 2000 - 1200 = 800, shown formatted with "元"
		// appended.
		double needPayDouble = moneyDouble - zhanghuyueDouble;
		String needPay = MoneyFormatUtils.formatTwoDecimals(needPayDouble) + "元";
		String message = "账户余额不足，您可立即充值或者开启懒活期购买当前份额。\n您还需支付：" + needPay;
		SpannableString span = new SpannableString(message);
		// Span offsets come from prefix lengths of the message, highlighting "充值" and "开启"; the
		// prefixes must match the message text exactly or the colours shift.
		int yueBuzu = "账户余额不足，您可立即".length();
		int chongzhi = ("账户余额不足，您可立即" + "充值").length();
		int huozhe = ("账户余额不足，您可立即" + "充值" + "或者").length();
		int kaiqi = ("账户余额不足，您可立即" + "充值" + "或者" + "开启").length();
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#f67350")), yueBuzu, chongzhi,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#f67350")), huozhe, kaiqi,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The last span covers needPay, counted back from the end of the message.
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#f67350")), message.length() - needPay.length(),
				message.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 购买懒定制
	 * 
	 * @param buyMoney
	 */
	private void submitBuy(final String buyMoney) {
		// 提交请求
		HashMap<String, String> params = new HashMap<String, String>();
		// ar_id is added only when a coupon was picked on this screen, and use_current carries
		// switchState as 0 or 1.
		params.put("m_id", UserInfoStore.getUserId(this));
		params.put("money", buyMoney);
		if (addrate != null) {
			params.put("ar_id", addrate.getAr_id());
		}
		params.put("pro_id", mInfo.getContent().getProduct().getPro_id());
		params.put("use_current", "" + switchState);
		// The progress bar stays up until one of the two callbacks dismisses it.
		mPb.show();
		new SignedRequest().send("https://u.app.example/api/apiCustomBuy", params,
				new SignedRequest.ResultCallback() {

					@Override
					public void onSuccess(String result) {
						// A malformed response is only printed, and the progress bar is still
						// dismissed afterwards.
						try {
							showBuyResult(result,buyMoney);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mPb.dismiss();
					}

					@Override
					public void onFailure(String error) {
						ToastUtil.show(LDZBuyActivity.this, "网络异常，请检查网络");
						mPb.dismiss();
					}
				});
	}

	/**
	 * 显示购买结果
	 * 
	 * @param result
	 * @throws JSONException
	 */
	private void showBuyResult(String result,String money) throws JSONException {
		JSONObject json = new JSONObject(result);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		// Only code 1001 counts as success: the raw response and the submitted amount go to the
		// result screen and this screen closes; any other code shows the server's msg.
		if (code == 1001) {
			Intent intent = new Intent(this, BuyResultActivity.class);
			intent.putExtra("type", "购买懒定制");
			intent.putExtra("result", result);
			intent.putExtra("money", money);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.show(this, msg);
		}
	}

	/**
	 * 充值
	 */
	private void clickRecharge() {
		// Recharge first needs a trade password; real-name status then picks between the plain
		// recharge screen and the one that adds verification.
		boolean isSetTradePassword = UserInfoStore.isTradePasswordSet(this);
		boolean isCertification = UserInfoStore.isRealName(this);
		if (isSetTradePassword) {
			if (isCertification) {
				startActivity(new Intent(this, RechargeActivity.class));
			} else {
				startActivity(new Intent(this, RechargeAndAuthActivity.class));
			}
		} else {
			makeUserSetTradePassword();
		}
	}

	/**
	 * 帮助用户设置密码
	 */
	private void makeUserSetTradePassword() {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setMessage("您好，您还没有设置交易密码，为方便充值提现等操作，建议您先设置交易密码哦！");
		// The labels are swapped relative to the slots: the negative button, "确定", is the one that
		// opens the password screen.
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LDZBuyActivity.this,
								UpdateTradePasswordActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 加息券到期时间格式化
	 * 
	 * @param strTime
	 * @return
	 */
	private String dateFormat(String strTime) {
		// The server time is in seconds; appending "000" turns it into milliseconds as text, e.g.
		// "12" becomes 12000, then it is formatted in the default time zone.
		long timeStamp = Long.parseLong(strTime + "000");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(timeStamp));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled, so a cancelled picker leaves any earlier choice in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 匹配加息券
			case 1:
				// The stored coupon is what submitBuy sends as ar_id; its expiry is read from
				// ar_expire_time, a different field from the one setAddrate uses.
				addrate = (MyAddrate.Content.Addrate) data.getExtras().getSerializable("addrate");
				mTvJiaxiquanUse.setVisibility(View.VISIBLE);
				String time = dateFormat(addrate.getAr_expire_time());
				mTvJiaxiquanUse.setText(addrate.getAr_value()+"%有效期至"+time);
				mTvJiaxiquanStatus.setText("换一张>");
				break;
			default:
				break;
			}

		}
	}

}
