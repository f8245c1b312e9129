/*
 * Shows the signed-in user's account center. It fetches the user's data with a signed request,
 * fills in the balances, an unread-message badge and four status icons, and sends each tap to the
 * matching screen. Loading starts from initViews, and again on each onResume, on a pull-down
 * release, and on a tap of the load view. A successful user-data reply runs setData and then a
 * version check, but only while isQuit is false; onPause sets it. Scrolling shrinks the large
 * avatar toward the title-bar size and shows the small title avatar once the fade ends.
 */
package com.bralalio.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.activity.AccountSetActivity;
import com.bralalio.activity.BankAuthActivity;
import com.bralalio.activity.CashActivity;
import com.bralalio.activity.LDQActivity;
import com.bralalio.activity.LDZActivity;
import com.bralalio.activity.LHQActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.MessageActivity;
import com.bralalio.activity.MyAwardsActivity;
import com.bralalio.activity.MyBonusActivity;
import com.bralalio.activity.MyGradeActivity;
import com.bralalio.activity.RechargeActivity;
import com.bralalio.activity.RechargeAndAuthActivity;
import com.bralalio.activity.TotalAssetsActivity;
import com.bralalio.activity.TradeRecordActivity;
import com.bralalio.activity.UpdateTradePasswordActivity;
import com.bralalio.activity.UsableBalanceActivity;
import com.bralalio.app.App;
import com.bralalio.appupdate.DownloadService;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.PersData;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.PullScrollView;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click, pull-down and scroll listener for its own views; initViews
 * registers it for all three roles.
 */
public class PersFragment extends PageTrackFragment implements View.OnClickListener, PullScrollView.OnPullDownListener,
		PullScrollView.OnScrollListener {
	private View mView;

	/** 找寻四个组件 */
	private LoadView mLvLoad;
	private PullScrollView mPsv;
	private LinearLayout mViewContainer;

	/** 上部分用户信息 */
	private ImageView mIvUserImg; // 用户的图像
	private TextView mTvPhoneNumber; // 用户的电话号码
	private ImageView mIvPhone; // 电话旁边的icon
	private ImageView mIvUser; // 用户旁边的icon
	private ImageView mIvLock; // 锁头旁边的icon
	private ImageView mIvVip; // Vip旁边的icon

	/** 标题栏的左中右按钮 */
	private RelativeLayout mRlTitleImg; // 用户图像和背后圆圈
	private ImageView mIvTitleImg; // 用户的图像
	private TextView mTvTitleName; // 标题栏文字
	private FrameLayout mFlTitleMsg; // 消息图像和背后数字
	private RelativeLayout mRlMsg; // 消息图像
	private TextView mTvMsgNumber; // 用户未读消息个数

	/** 总资产和可用余额 */
	private TextView mTvZongzichan;
	private TextView mTvKeyongyue;
	private Button mBtnRecharge; // 充值按钮
	private Button mBtnCash; // 提现按钮

	private TextView mTvLhqMoney; // 零活期余额
	private TextView mTvLdzMoney;
	private TextView mTvLdqMoney; // 零定期余额

	/** 交易记录和我的奖励 */
	private TextView mTvTradeRecordMoney;
	private TextView mTvMyRewardsMoney;

	/** 中间的分割线 */
	private View fengexian;

	/** 渐变时的Y落差 */
	private LinearLayout mLlUserInfo;
	/**
	 * Read from the title avatar's layout params in initViews. onScroll shrinks the large avatar
	 * down to this height, starting from oldSize.
	 */
	private int newSize; // 渐变后的用户图像尺寸
	private int oldSize; // 渐变前的用户图像尺寸

	/**
	 * 服务器数据bean
	 */
	private PersData mPersData;
	/** 托管平台实名认证 0为未实名，1为已实名 */
	private String realNameState;// 设置实名认证状态
	/** 交易密码设置状态 0为未设置，1为已设置 */
	private String tradePasswordState;
	/** 散粉状态 m_seed 1是散粉，0不散粉 */
	private String lovefansState;

	/**
	 * 服务器端获取新版本相关布局
	 */
	private View newVersionView; // 新版本的布局对象
	private TextView newVersionContent;

	private Button mBtnLeft; // 左边的按钮
	private Button mBtnRight; // 右边的按钮

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the returned view is attached by
		// the fragment machinery.
		mView = inflater.inflate(R.layout.fragment_pers, container, false);
		initViews();
		return mView;
	}

	/**
	 * Needs mView to be inflated first, since every lookup goes through it. It wires all
	 * listeners, records both avatar sizes and then starts the first load.
	 */
	private void initViews() {

		mLvLoad = (LoadView) mView.findViewById(R.id.lv_frag_pers_load_anim);
		mIvTitleImg = (ImageView) mView.findViewById(R.id.iv_frag_pers_title_img);
		mTvTitleName = (TextView) mView.findViewById(R.id.tv_frag_pers_title_name);
		mFlTitleMsg = (FrameLayout) mView.findViewById(R.id.fl_frag_pers_msg);
		mRlMsg = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_msg);
		mTvMsgNumber = (TextView) mView.findViewById(R.id.iv_frag_pers_msg_numbers);

		mPsv = (PullScrollView) mView.findViewById(R.id.psv_frag_pers);

		mIvUserImg = (ImageView) mView.findViewById(R.id.iv_frag_pers_user_img);
		mTvPhoneNumber = (TextView) mView.findViewById(R.id.tv_frag_pers_phone_number);
		mIvPhone = (ImageView) mView.findViewById(R.id.iv_frag_pers_phone);
		mIvUser = (ImageView) mView.findViewById(R.id.iv_frag_pers_user);
		mIvLock = (ImageView) mView.findViewById(R.id.iv_frag_pers_lock);
		mIvVip = (ImageView) mView.findViewById(R.id.iv_frag_pers_vip);

		mTvZongzichan = (TextView) mView.findViewById(R.id.tv_frag_pers_zongzichan);
		mTvKeyongyue = (TextView) mView.findViewById(R.id.tv_frag_pers_keyongyue);
		mBtnRecharge = (Button) mView.findViewById(R.id.btn_frag_pers_recharge);
		mBtnCash = (Button) mView.findViewById(R.id.btn_frag_pers_cash);

		mTvLhqMoney = (TextView) mView.findViewById(R.id.tv_frag_pers_lhq_money);
		mTvLdzMoney = (TextView) mView.findViewById(R.id.tv_frag_pers_ldz_money);
		mTvLdqMoney = (TextView) mView.findViewById(R.id.tv_frag_pers_ldq_money);

		mTvTradeRecordMoney = (TextView) mView.findViewById(R.id.tv_frag_pers_trade_record_money);
		mTvMyRewardsMoney = (TextView) mView.findViewById(R.id.tv_frag_pers_my_rewards_money);

		RelativeLayout mRlZongzichan = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_zongzichan);
		RelativeLayout mRlKeyongyue = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_keyongyue);
		mRlLhq = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_lhq);
		mRlLdz = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_ldz);
		mRlLdq = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_ldq);

		fengexian = mView.findViewById(R.id.view_frag_pers_fengexian);

		RelativeLayout mRlTradeRecord = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_trade_record);
		RelativeLayout mRlMyRewards = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_my_rewards);
		RelativeLayout mRlMyHongli = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_my_hongli);

		mViewContainer = (LinearLayout) mView.findViewById(R.id.ll_frag_pers_newversion);
		newVersionView = mView.findViewById(R.id.include_frag_pers);
		// The version banner views are looked up inside the included layout, not in mView
		// directly.
		newVersionContent = (TextView) newVersionView.findViewById(R.id.tv_dialog_find_new_version_msg);
		// 靠左边的button
		mBtnLeft = (Button) newVersionView.findViewById(R.id.btn_dialog_find_new_version_left);
		// Only the right-hand button stays visible in the banner; hintNewVersion gives it the
		// download action.
		mBtnLeft.setVisibility(View.GONE);
		// 靠右边的button
		mBtnRight = (Button) newVersionView.findViewById(R.id.btn_dialog_find_new_version_right);
		// 点击事件的提交
		mLvLoad.setOnClickListener(this);
		mIvTitleImg.setOnClickListener(this);
		mFlTitleMsg.setOnClickListener(this);
		mRlMsg.setOnClickListener(this);

		mIvUserImg.setOnClickListener(this);
		mTvPhoneNumber.setOnClickListener(this);
		mIvPhone.setOnClickListener(this);
		mIvUser.setOnClickListener(this);
		mIvLock.setOnClickListener(this);
		mIvVip.setOnClickListener(this);

		mBtnRecharge.setOnClickListener(this);
		mBtnCash.setOnClickListener(this);

		mRlZongzichan.setOnClickListener(this);
		mRlKeyongyue.setOnClickListener(this);

		mRlLhq.setOnClickListener(this);
		mRlLdz.setOnClickListener(this);
		mRlLdq.setOnClickListener(this);

		mRlTradeRecord.setOnClickListener(this);
		mRlMyRewards.setOnClickListener(this);
		mRlMyHongli.setOnClickListener(this);

		// 上拉和下拉的监控
		mPsv.setOnScrollListener(this);
		mPsv.setOnPullDownListener(this);
		mPsv.setNotCanUp(true);
		mPsv.setNotCanDown(true);

		/** 上面的渐变标题栏和正规标题栏相差的Y */
		mRlTitleImg = (RelativeLayout) mView.findViewById(R.id.rl_frag_pers_title_img);
		mLlUserInfo = (LinearLayout) mView.findViewById(R.id.ll_pers_user_info);
		// 渐变前的用户图像尺寸
		oldSize = mIvUserImg.getLayoutParams().height;
		// 渐变后的用户图像尺寸
		newSize = mIvTitleImg.getLayoutParams().height;
		// The animation starts before the request, and it runs until a version reply calls
		// loadSuccess or a failure calls loadFailure.
		mLvLoad.startLoadAnim();
		// 请求个人中心的数据
		requestPersData();
	}

	/**
	 * Sends the stored user id as m_id. With no stored id, nothing is sent and the load view keeps
	 * animating.
	 */
	private void requestPersData() {
		HashMap<String, String> map = new HashMap<String, String>();
		String user_id = UserInfoStore.getUserId(getActivity());
		if (user_id != null) {
			map.put("m_id", user_id);

			SignedRequest request = new SignedRequest();
			String url = "https://u.finance-app.example/api/apiUserCenter";
			request.send(url, map, new SignedRequest.ResultCallback() {
				@Override public void onSuccess(String result) {
					// The reply is parsed even after onPause. The views and the version check are
					// only touched while the fragment is resumed.
					mPersData = BeanParser.parsePersData(result);
					if (!isQuit) {
						setData();
						// 个人中心的数据和更新接口
						getVersionFromServer();
					}
				}

				@Override public void onFailure(String error) {
					AppLog.debug("服务器请求失败");
					// After a failure, a tap on the load view retries; see the
					// lv_frag_pers_load_anim case in onClick.
					mLvLoad.loadFailure();
				}
			});
		}
	}

	/** 把数据和按钮状态设置出来 */
	private void setData() {
		/**
		 * 数据的请求
		 */
		// 未读的消息个数
		String message = mPersData.getContent().getData().getMessage();
		// 用户的电话号码
		String userPhoneNumber = UserInfoStore.getPhoneNumber(getActivity());
		// [电话Icon]的状态
		String loginState = UserInfoStore.isLoggedIn(getActivity()) ? "1" : "0";
		// 托管平台实名认证
		realNameState = mPersData.getContent().getData().getM_real_status();
		// 交易密码设置状态
		tradePasswordState = mPersData.getContent().getData().getM_pay_password();
		// 散粉状态
		lovefansState = mPersData.getContent().getData().getM_seed();
		// 格式化总资产余额
		String zongzichan = MoneyFormatUtils.formatTwoDecimals(mPersData.getContent().getData().getMoney_total());
		// 格式化可用余额
		String keyongyue = MoneyFormatUtils.formatTwoDecimals(mPersData.getContent().getData().getMoney_use());
		// 格式化零活期余额
		String lhqMoney = MoneyFormatUtils.formatTwoDecimals(mPersData.getContent().getData().getCurrent());
		String ldzMoney = MoneyFormatUtils.formatTwoDecimals(mPersData.getContent().getData().getCustom());
		// 格式化零定期余额
		String ldqMoney = MoneyFormatUtils.formatTwoDecimals(mPersData.getContent().getData().getRegular());

		/**
		 * 设置消息数
		 */
		if (message.equals("0")) {
			mTvMsgNumber.setVisibility(View.GONE);
		} else {
			mTvMsgNumber.setVisibility(View.VISIBLE);
			String number = message;
			if (Integer.parseInt(message) > 99) {
				number = "99+";
			}
			mTvMsgNumber.setText(number);
		}

		/**
		 * 上面的用户电话号码和三个icon的状态设置
		 */
		// 如果托管平台实名认证了，就显示托管平台的名字，否则显示手机号码
		if (realNameState.equals("1")) {
			// 读取本地的user_name
			String user_name = UserInfoStore.getUsername(getActivity());
			mTvPhoneNumber.setText(user_name);
		} else {
			mTvPhoneNumber.setText(userPhoneNumber);
		}

		// [电话Icon]的状态
		if (loginState.equals("1")) {
			mIvPhone.setBackgroundResource(R.drawable.pers_phone_white);
		} else {
			mIvPhone.setBackgroundResource(R.drawable.pers_phone_gray);
		}

		// [用户Icon]的状态
		if (realNameState.equals("1")) {
			mIvUser.setBackgroundResource(R.drawable.pers_user_white);
			UserInfoStore.setRealName(getActivity(), true);
		} else {
			mIvUser.setBackgroundResource(R.drawable.pers_user_gray);
			UserInfoStore.setRealName(getActivity(), false);
		}

		// [锁的Icon]的状态
		if (tradePasswordState.equals("1")) {
			mIvLock.setBackgroundResource(R.drawable.pers_lock_white);
			UserInfoStore.setTradePasswordSet(getActivity(), true);
		} else {
			mIvLock.setBackgroundResource(R.drawable.pers_lock_gray);
			UserInfoStore.setTradePasswordSet(getActivity(), false);
		}

		// [VIP的Icon]的状态
		if (lovefansState.equals("1")) {
			mIvUserImg.setBackgroundResource(R.drawable.pers_user_img_big_lovefans);
			mIvTitleImg.setBackgroundResource(R.drawable.pers_user_img_small_lovefans);
			mIvVip.setBackgroundResource(R.drawable.pers_vip_white);
			UserInfoStore.setVipState(getActivity(), true);
		} else {
			mIvVip.setBackgroundResource(R.drawable.pers_vip_gray);
			UserInfoStore.setVipState(getActivity(), false);
			mIvUserImg.setBackgroundResource(R.drawable.pers_user_img_big);
			mIvTitleImg.setBackgroundResource(R.drawable.pers_user_img_small);
		}

		/**
		 * 设置总资产和可用余额
		 */
		mTvZongzichan.setText(zongzichan); // 总资产
		mTvKeyongyue.setText(keyongyue); // 可用余额
		mTvLhqMoney.setText(lhqMoney);

		mTvLdzMoney.setText(ldzMoney);
		mTvLdqMoney.setText(ldqMoney);

	}

	/**
	 * Dispatches by view id. The large avatar and the title avatar both open account settings, and
	 * both message views open the message screen.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
		// 点击用户图像，设置账户设置界面
		case R.id.iv_frag_pers_user_img:
			startActivity(new Intent(getActivity(), AccountSetActivity.class));
			break;
		// 点击用户Icon，实名认证
		case R.id.iv_frag_pers_user:
			// realNameState is only assigned in setData, so before the user data has loaded it is
			// null and the icon does nothing. A real-named user gets no action from this icon.
			if ("0".equals(realNameState)) {
				startActivity(new Intent(getActivity(), BankAuthActivity.class));
			}
			break;
		// 点击锁的Icon,设置交易密码
		case R.id.iv_frag_pers_lock:
			// The lock icon opens the trade-password screen whatever the current password state
			// is.
			startActivity(new Intent(getActivity(), UpdateTradePasswordActivity.class));
			break;
		// 点击VIP的Icon
		case R.id.iv_frag_pers_vip:
			startActivity(new Intent(getActivity(), MyGradeActivity.class));
			if ("0".equals(lovefansState)) {
			}
			break;
		// 点击总资产按钮
		case R.id.rl_frag_pers_zongzichan:
			startActivity(new Intent(getActivity(), TotalAssetsActivity.class));
			break;
		// 点击可用余额按钮
		case R.id.rl_frag_pers_keyongyue:
			startActivity(new Intent(getActivity(), UsableBalanceActivity.class));
			break;
		// 点击充值按钮
		case R.id.btn_frag_pers_recharge:
			// A real-named user goes straight to recharge; anyone else, also before the user data
			// has loaded, gets the combined recharge and authentication screen.
			if ("1".equals(realNameState)) {
				startActivity(new Intent(getActivity(), RechargeActivity.class));
			} else {
				startActivity(new Intent(getActivity(), RechargeAndAuthActivity.class));
			}
			break;
		// 点击提现按钮
		case R.id.btn_frag_pers_cash:
			clickCash();
			break;
		// 点击零活期详情
		case R.id.rl_frag_pers_lhq:
			startActivity(new Intent(getActivity(), LHQActivity.class));
			break;
		case R.id.rl_frag_pers_ldz:
			startActivity(new Intent(getActivity(), LDZActivity.class));
			break;
		// 点击零定期详情
		case R.id.rl_frag_pers_ldq:
			startActivity(new Intent(getActivity(), LDQActivity.class));
			break;
		// 点击交易记录
		case R.id.rl_frag_pers_trade_record:
			startActivity(new Intent(getActivity(), TradeRecordActivity.class));
			break;
		// 点击我的奖励
		case R.id.rl_frag_pers_my_rewards:
			startActivity(new Intent(getActivity(), MyAwardsActivity.class));
			break;
		// 点击我的红利
		case R.id.rl_frag_pers_my_hongli:
			startActivity(new Intent(getActivity(), MyBonusActivity.class));
			break;

		// 点击上面的用户图像，进入账户设置
		case R.id.iv_frag_pers_title_img:
			startActivity(new Intent(getActivity(), AccountSetActivity.class));
			break;
		// 信息布局
		case R.id.rl_frag_pers_msg:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		case R.id.fl_frag_pers_msg:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		case R.id.lv_frag_pers_load_anim:
			// Restarts the loading animation and refetches; this is the retry path after
			// loadFailure.
			mLvLoad.startLoadAnim();
			// 请求个人中心的数据
			requestPersData();
			break;
		default:
			break;
		}
	}

	/** 点击提现：没有交易密码就去设置，没有实名认证就去绑卡，否则去提现 */
	private void clickCash() {
		// Reads flags from UserInfoStore, not from this fragment's fields. The trade password is
		// checked first, so a user lacking both sees only the password prompt.
		boolean tradePasswordSet = UserInfoStore.isTradePasswordSet(getActivity());
		boolean realNameSet = UserInfoStore.isRealName(getActivity());
		if (tradePasswordSet) {
			if (realNameSet) {
				startActivity(new Intent(getActivity(), CashActivity.class));
			} else {
				hintAuthRealName();
			}
		} else {
			hintSetupTradePassword();
		}
	}

	/** 弹出对话框：提示先去绑定银行卡 */
	private void hintAuthRealName() {
		// Confirm opens bank-card authentication; cancel only dismisses.
		MyDialog.Builder builder = new MyDialog.Builder(getActivity());
		builder.setMessage("您好，您还没有绑定银行卡，为方便您的充值和提现等操作，建议您先去绑定银行卡哦！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getActivity(), BankAuthActivity.class));
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** 弹出对话框：提示先设置交易密码 */
	private void hintSetupTradePassword() {
		MyDialog.Builder builder = new MyDialog.Builder(getActivity());
		builder.setMessage("您好，您还没有设置交易密码，为方便充值提现等操作，建议您先设置交易密码哦！");
		// The button slots are reversed compared with hintAuthRealName. The positive slot carries
		// the cancel label and only dismisses, while the negative slot carries the confirm label
		// and opens the trade-password screen.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getActivity(), UpdateTradePasswordActivity.class));
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** 下拉刷新时的请求个人中心用户数据 */
	@Override public void onReleasePullDown(int index) {
		// Refetches without restarting the load animation, so only the pull gesture shows
		// progress.
		requestPersData();
	}

	/** 对PullScrollView ScrollView 的 Y 进行监听，来达到对个人中心的渐变显示效果 */
	@Override public void onScroll(int scrollY) {
		/** 渐变的进度:（用户信息的高度+标题栏的高度）/2 = 渐变结束 */
		float endY = mLlUserInfo.getHeight() / 2 + mRlTitleImg.getHeight() / 2f;
		// endY is where the fade ends: half the user-info height (integer division) plus half the
		// title height. For example, 301/2 + 97/2f = 150 + 48.5 = 198.5. The avatar scales
		// linearly from oldSize at scrollY 0 to newSize at scrollY endY. With oldSize 160, newSize
		// 80, endY 200 and scrollY 100, the factor is 1 - 80*100/(160*200) = 0.75, so the image is
		// 120. Past endY it stays at newSize.
		float changeSize = 1f - (oldSize - newSize) * Math.min(scrollY, endY) / (oldSize * endY);
		float realSize = changeSize * oldSize;
		// endY is truncated here, so with endY 198.5 the title avatar appears at scrollY 198 and
		// hides again below it.
		if (scrollY >= (int) endY) {
			mRlTitleImg.setVisibility(View.VISIBLE);
		} else {
			mRlTitleImg.setVisibility(View.INVISIBLE);
		}
		// 更改用户图像尺寸
		ViewGroup.LayoutParams params = mIvUserImg.getLayoutParams();
		// Width and height get the same truncated value, which keeps the avatar square; for
		// example, 120.7 becomes 120 pixels.
		params.height = (int) realSize;
		params.width = (int) realSize;
		mIvUserImg.setLayoutParams(params);
	}

	/**
	 * 个人中心中的安卓应用和更新接口
	 */
	// 获取服务器端版本信息
	private void getVersionFromServer() {
		// 就是普通的请求
		SignedRequest request = new SignedRequest();
		String url = "https://u.finance-app.example/api/apiAppVersion";
		// Sent with no parameters, unlike the user-data request.
		request.send(url, null, new SignedRequest.ResultCallback() {
			@Override public void onSuccess(String result) {
				// Called for any reply, before the code is checked, so the page shows as loaded
				// even when the code is not 1001 or the JSON fails to parse.
				mLvLoad.loadSuccess();
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					// 如果得到1001，就是请求成功
					if (code == 1001) {
						// 如果从服务器端获得最新版本号，先要取消进度条对话框
						((MainActivity) App.appContext).mProgressBar.dismiss();

						JSONObject content = obj.getJSONObject("content");
						JSONObject app = content.getJSONObject("app");

						String server_version = app.getString("no_id");
						String desc = app.getString("desc");
						String is_enhance = app.getString("is_enhance");// 是否是强制更新

						// 如果需要强制更新，并且服务器版本的和本地版本不同，就提醒更新
						if (is_enhance.equals("1")) {
							String version = UserInfoStore.getAppVersion(getActivity());
							if (!server_version.equals(version)) {
								// 服务器端的版本和本地的版本不同，就提醒
								if (isFirstShow) {
									isFirstShow = false;
									hintNewVersion(server_version, desc);
								}
							}
						}

					}
				} catch (JSONException e) {
					// Parse errors are only printed, and the page stays in the loaded state set
					// above.
					e.printStackTrace();
				}
			}

			// A failed version check marks the load as failed and shows a toast, even though the
			// user data may already be on screen.
			@Override public void onFailure(String error) {
				mLvLoad.loadFailure();
				AppLog.debug("获取版本最新信息失败");
				ToastUtil.show(getActivity(), "网络异常");
			}
		});
	}

	/** 提示有新版本，是否下载安装包 */
	private void hintNewVersion(String version, String desc) {
		// Shows the inline banner instead of a dialog. Each "@" in desc becomes a line break, so
		// "Fixes@Speed" shows as two lines under the version line.
		mViewContainer.setVisibility(View.VISIBLE);
		newVersionContent.setText("有新版本了 V" + version + "，抓紧更新哦\n" + desc.replace("@", "\n"));
		// 点击底部右侧按钮
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// 支持更新，就开启下载服务
				startDownload();
			}
		});
	}

	/**
	 * Set only by startDownload, and holds the last intent used to start the download service.
	 */
	private Intent intent;

	/** 开启下载服务 */
	private void startDownload() {
		// getActivity is null when the fragment is detached, and in that case no service is
		// started.
		if (getActivity() != null) {
			intent = new Intent(getActivity(), DownloadService.class);
			getActivity().startService(intent);// 开启一个服务
		}
	}

	/**
	 * Clears isQuit so pending and new replies update the views. It refetches and allows the
	 * update banner to show again.
	 */
	@Override public void onResume() {
		super.onResume();
		isQuit = false;
		requestPersData();
		isFirstShow = true;
	}

	/**
	 * Once set, user-data replies that arrive while the fragment is paused skip setData and the
	 * version check.
	 */
	@Override public void onPause() {
		super.onPause();
		isQuit = true;
	}

	/**
	 * Written only by onResume and onPause, and checked in the user-data success callback.
	 */
	private boolean isQuit;// 是否退出了这个界面
	/**
	 * Reset to true on each onResume and cleared when the banner is shown.
	 */
	private boolean isFirstShow;
	private RelativeLayout mRlLhq;
	private RelativeLayout mRlLdz;
	private RelativeLayout mRlLdq;
}
