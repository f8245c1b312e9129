/*
 * Displays and edits the logged-in user's account settings, reading the user's flags and profile
 * values from UserInfoStore. onCreate runs init before showContent because showContent needs the
 * views and values that init loads into fields. Those values pick the avatar backgrounds and
 * decide whether the verified or the unverified block is shown. A single onClick handles every
 * tap, including the two buttons of the logout popup, which registers this activity as their
 * listener. The gesture switches write their new state straight back to UserInfoStore, and logout
 * clears the store before opening the login screen and finishing this screen and the main
 * activity.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.app.App;
import com.bralalio.base.BaseActivity;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.ToastUtil;

/**
 * 账户管理Activity 包括退出功能
 */
public class AccountSetActivity extends BaseActivity implements
       View.OnClickListener, PopupWindow.OnDismissListener {
   private View mBack;    //返回栏
   private RelativeLayout mAutContainer;    //已认证 的布局
   private RelativeLayout mNotAutContainer;    // 未认证的布局
   private View mNotAutUserImg;    // 未认证的用户头像
   private TextView mNotAutUserPhone;    // 未认证的用户电话
   private Button mNotAutRenZheng;    //未认证的  确认按钮       
   private View mAutUserImg;           //已认证的用户头像
   private TextView mAutUserName;    //已认证的用户名
   private TextView mAutUserPhone;    //已认证的用户电话
   private View mAutUserVip;    //用户身份标识view
   private LinearLayout mHintContainer;    //  未认证的版块
   private RelativeLayout mUpdateLoginContainer;    //修改登陆密码的版块
   private RelativeLayout mUpdateTradeContainer;  //修改交易密码的版块
   private ImageView mOpenGesturePassword;    //是否开启手势密码
   private ImageView mShowGesturePasswordPath;    //是否显示手势密码路径
   private RelativeLayout mResetGesturePassword;    //修改手势密码
   private Button mQuit;
   private TextView mShow;    //设置或者重置交易密码
   /**
    * A new popup is created on each showHintView call. The field is null until the quit button has
    * been tapped, but the dialog ids handled in onClick only exist inside the popup it shows.
    */
   private PopupWindow mWindow;  //提示框
   private boolean isLove;    //用户是否属于爱心债主
   private boolean isRealName;  //用户是否实名认证
   private String userRealName; //用户姓名
   /**
    * Holds the raw stored number until showNotAutContent overwrites it with the masked form. Only
    * one of showAutContent and showNotAutContent runs, so the verified block always gets the
    * unmasked value.
    */
   private String userPhoneNum; //用户电话
   private boolean isSetup;   //是否设置 交易密码
   /**
    * Intent extra key that the reset row sends, with the value true, when it opens
    * GesturePasswordSetupActivity.
    */
   private static final String IS_RESET_GESTURE_PASSWORD = "isResetGesturePassword"; //设置手势密码的动作

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_account_set);
       init();
       showContent();
   }


   /**
    * 设置显示的内容
    */
   private void showContent() {
       // 判断用户是否属于爱心债主 并根据条件显示不同的背景
       if (isLove) {
           // Both avatar views get their background here whichever block ends up visible, since
           // only one of the two containers is shown afterwards.
           mNotAutUserImg.setBackgroundResource(R.drawable.pers_user_img_big_lovefans);
           mAutUserImg.setBackgroundResource(R.drawable.pers_user_img_big_lovefans);
           mAutUserVip.setBackgroundResource(R.drawable.act_account_set_icon_lover_fans);
       } else {
           mNotAutUserImg.setBackgroundResource(R.drawable.pers_user_img_big);
           mAutUserImg.setBackgroundResource(R.drawable.pers_user_img_big);
           mAutUserVip.setBackgroundResource(R.drawable.act_account_set_normal_fans);

       }

       // 判断用户是否实名认证
       if (isRealName) {
           // Each branch sets the visibility of both containers and of the hint block, so the
           // layout's initial visibility of these three views does not matter.
           showAutContent();
       } else {
           // showNotAutContent masks the phone by keeping characters 0-2 and 7-10 and putting four
           // asterisks between them. For example, 12345678901 becomes 123****8901. A stored number
           // shorter than 11 characters makes substring throw StringIndexOutOfBoundsException.
           showNotAutContent();
       }

       //是否设置手势密码
       showOpenGesturePasswordStatus();
       // 是否设置手势密码的路径
       showGesturePasswordPathStatus();
   }


	/**
	 * 是否显示手势密码的轨迹
	 */
	private void showGesturePasswordPathStatus() {
		// The stored flag is read rather than a field, so the image matches what is saved. Both
		// switches use the same open and close drawables.
		if (UserInfoStore.isShowGesturePath(this)) {
			mShowGesturePasswordPath.setBackgroundResource(R.drawable.open_daoqizidognfutou);
		} else {
			mShowGesturePasswordPath.setBackgroundResource(R.drawable.close_daoqizidognfutou);
		}
	}

	/**
	 * 是否开启了手势密码设置
	 */
	private void showOpenGesturePasswordStatus() {
		if (UserInfoStore.isGesturePasswordSet(this)) {
			mOpenGesturePassword.setBackgroundResource(R.drawable.open_daoqizidognfutou);
		} else {
			mOpenGesturePassword.setBackgroundResource(R.drawable.close_daoqizidognfutou);
		}
	}

	/**
	 * 用户未认证版块的显示
	 */
	private void showNotAutContent() {
		// 将电话号码的4至7位 使用* 表示
		userPhoneNum = userPhoneNum.substring(0, 3) + "****"
				+ userPhoneNum.substring(7, 11);
		// 显示电话
		mNotAutUserPhone.setText(userPhoneNum);
		// 未认证的版块可见
		mHintContainer.setVisibility(View.VISIBLE);
		// 已认证的版块不可见
		mAutContainer.setVisibility(View.GONE);
		// 未认证的版块可见
		mNotAutContainer.setVisibility(View.VISIBLE);
	}

   /**
    * 用户已认证版块的显示
    */
   private void showAutContent() {
       // 已认证版块可见
       mAutContainer.setVisibility(View.VISIBLE);
       // 未认证的版块不可见
       mNotAutContainer.setVisibility(View.GONE);
       // 显示用户电话
       mAutUserPhone.setText(userPhoneNum);
       // 显示用户名
       mAutUserName.setText(userRealName);
       // 未认证的版块不可见
       mHintContainer.setVisibility(View.GONE);
   }
   
   /**
    * 各种点击监听绑定及变量初始化
    */
   private void init() {
       // 返回栏
       mBack = findViewById(R.id.view_act_account_set_title_back);
       // All of these lookups must finish before showContent runs, because showContent and the
       // methods it calls dereference these fields without null checks.
       mAutContainer = (RelativeLayout) findViewById(R.id.rl_act_account_set_container_yirenzheng);
       mNotAutContainer = (RelativeLayout) findViewById(R.id.rl_act_account_set_container_weirenzheng);
       mNotAutUserImg = findViewById(R.id.view_act_account_set_container_weirenzheng_icon);
       mNotAutUserPhone = (TextView) findViewById(R.id.tv_act_account_set_container_weirenzheng_phone);
       mNotAutRenZheng = (Button) findViewById(R.id.btn_act_account_set_container_weirenzheng_renzheng);
       mAutUserImg = findViewById(R.id.view_act_account_set_container_yirenzheng_user_img);
       mAutUserName = (TextView) findViewById(R.id.tv_act_account_set_container_yirenzheng_user_name);
       mAutUserPhone = (TextView) findViewById(R.id.tv_act_account_set_container_yirenzheng_phone);
       mAutUserVip = findViewById(R.id.view_act_account_set_container_yirenzheng_icon_renzheng);
       mHintContainer = (LinearLayout) findViewById(R.id.ll_act_account_set_renzhengtishi);
       mUpdateLoginContainer = (RelativeLayout) findViewById(R.id.rl_act_account_set_reset_login_password);
       mUpdateTradeContainer = (RelativeLayout) findViewById(R.id.rl_act_account_set_reset_trade_password);
       mOpenGesturePassword = (ImageView) findViewById(R.id.iv_act_account_open_gesture_password);
       mShowGesturePasswordPath = (ImageView) findViewById(R.id.iv_act_account_set_show_gesture);
       mResetGesturePassword = (RelativeLayout) findViewById(R.id.rl_act_account_set_reset_gesture);
       mQuit = (Button) findViewById(R.id.btn_act_account_set_quit);
       mShow = (TextView) findViewById(R.id.tv_act_account_set_set_and_updata_password);

       // The trade password label is set here and read again in onResume, so it follows a
       // password set on the next screen.
       isSetup = UserInfoStore.isTradePasswordSet(this);
       if (isSetup) {
           mShow.setText("修改交易密码");
       } else {
           mShow.setText("设置交易密码");
       }

       // These four values are read once here and are not refreshed in onResume. A change made to
       // them on another screen does not show until this activity is created again.
       isLove = UserInfoStore.isVip(this);
       isRealName = UserInfoStore.isRealName(this);
       userRealName = UserInfoStore.getUsername(this);
       userPhoneNum = UserInfoStore.getPhoneNumber(this);

       // 设置监听
       mBack.setOnClickListener(this);
       // Every clickable row shares this one listener, and onClick tells them apart by view id.
       mNotAutRenZheng.setOnClickListener(this);
       mUpdateLoginContainer.setOnClickListener(this);
       mUpdateTradeContainer.setOnClickListener(this);
       mOpenGesturePassword.setOnClickListener(this);
       mShowGesturePasswordPath.setOnClickListener(this);
       mResetGesturePassword.setOnClickListener(this);
       mQuit.setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
       switch (v.getId()) {
       case R.id.view_act_account_set_title_back: // 返回
           finish();
           break;
       case R.id.btn_act_account_set_container_weirenzheng_renzheng: // 未认证版块  认证按钮
           // 跳转到认证界面
           startActivity(new Intent(this, BankAuthActivity.class));
           break;
       case R.id.rl_act_account_set_reset_trade_password: // 重置交易密码版块
           // 跳转到修改交易密码界面
           Intent tradePasswordIntent = new Intent(this, UpdateTradePasswordActivity.class);
           startActivity(tradePasswordIntent);
           break;
       case R.id.rl_act_account_set_reset_login_password: // 重置登录密码版块
           // 跳转到修改登陆密码界面
           Intent intent = new Intent(this, UpdateLoginPasswordActivity.class);
           startActivity(intent);
           break;
       case R.id.iv_act_account_open_gesture_password: // 是否开启手势密码
           // The toggle decides from the stored flag, not from the image, and then flips both. For
           // example, if the stored value is true, it shows the close image, stores false and
           // toasts that the feature was turned off.
           if (UserInfoStore.isGesturePasswordSet(this)) {
               // 背景设置
               mOpenGesturePassword.setBackgroundResource(R.drawable.close_daoqizidognfutou);
               // 保存而设置到本地
               UserInfoStore.setGesturePasswordSet(this, false);
               ToastUtil.show(this, "已关闭手势密码功能");
           } else {
               // 背景设置
               mOpenGesturePassword.setBackgroundResource(R.drawable.open_daoqizidognfutou);
               // 保存而设置到本地
               UserInfoStore.setGesturePasswordSet(this, true);
               ToastUtil.show(this, "已开启手势密码功能");
           }

           break;
       case R.id.iv_act_account_set_show_gesture: // 是否显示手势轨迹
           String toastText;
           // This follows the same pattern for the path flag. Each branch picks the toast text,
           // and the toast is shown once after the if.
           if (UserInfoStore.isShowGesturePath(this)) {
               toastText = "已关闭手势密码轨迹显示功能";
               // 背景设置
               mShowGesturePasswordPath.setBackgroundResource(R.drawable.close_daoqizidognfutou);
               // 保存而设置到本地
               UserInfoStore.setShowGesturePath(this, false);

           } else {
               toastText = "已开启手势密码轨迹显示功能";
               // 背景设置
               UserInfoStore.setShowGesturePath(this, true);
               mShowGesturePasswordPath.setBackgroundResource(R.drawable.open_daoqizidognfutou);
           }
           ToastUtil.show(this, toastText);
           break;
       case R.id.rl_act_account_set_reset_gesture: // 重置手势密码
           // 跳转到手势密码设置界面
           Intent gestureIntent = new Intent(this, GesturePasswordSetupActivity.class);
           // Only this launch path adds the IS_RESET_GESTURE_PASSWORD extra, always with the value
           // true.
           gestureIntent.putExtra(IS_RESET_GESTURE_PASSWORD, true);
           startActivity(gestureIntent);
           break;
       case R.id.btn_act_account_set_quit: // 退出
           // 显示选择框
           showHintView();
           break;
           // These two ids belong to the popup's content view. They reach this method only because
           // showHintView registers this activity on them.
           case R.id.tv_view_select_dialog_cancel: //否
               // Dismissing fires onDismiss, which restores the window alpha lowered in
               // showHintView.
               mWindow.dismiss();
               break;
           // Confirming clears stored user info and opens login. It then finishes both
           // App.loggedInMainActivity and this activity, so back cannot return to them.
           case R.id.tv_view_select_dialog_sure: //是
               //退出
               quit();
               break;

		default:
			break;
		}
	}

   /**
    * 退出操作
    */
   private void quit() {
       // 本地清除用户相关的信息
       UserInfoStore.clearUserInfo(this);
       // 跳转
       startActivity(new Intent(this, LoginActivity.class));

       // 手动销毁MainActivity
       App.loggedInMainActivity.finish();
       // 销毁本行Activity
       finish();
   }

   // 不保存实例状态
   @Override
   protected void onSaveInstanceState(Bundle outState) {
   }

   /**
    * The gesture-on switch and the trade label are re-read on resume, so they reflect the store
    * after returning from other screens. The path switch is not re-read.
    */
   @Override
   protected void onResume() {
       super.onResume();
       // 判断是否开启了手势密码而设置响应的背景
       showOpenGesturePasswordStatus();
       // 交易密码设置后返回时刷新文字
       isSetup = UserInfoStore.isTradePasswordSet(this);
       mShow.setText(isSetup ? "修改交易密码" : "设置交易密码");
   }

	/**
	 * 显示选择框
	 */
	@SuppressLint("InflateParams")
	private void showHintView() {
		// The null parent means the view is not attached to this activity's hierarchy; it becomes
		// the popup's content instead.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.view_select_dialog, null);
		TextView mHintContent = (TextView) contentView
				.findViewById(R.id.tv_view_select_dialog_hint);
		TextView mYes = (TextView) contentView
				.findViewById(R.id.tv_view_select_dialog_sure);
		TextView mNo = (TextView) contentView
				.findViewById(R.id.tv_view_select_dialog_cancel);
		mHintContent.setText("确认退出吗？");
		mYes.setText("是");
		mNo.setText("否");
		mYes.setOnClickListener(this);
		mNo.setOnClickListener(this);

		// 设置背景透明度
		setBackgroundAlpha(0.5f);

		// A transparent background drawable, together with focusable and outside-touchable, lets
		// an outside tap or the back key close the popup. Either one still ends in onDismiss.
		mWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setAnimationStyle(R.style.PopupAnim);
		View parent = getWindow().getDecorView();
		// Centring on the decor view keeps the popup's position independent of any child view in
		// this layout.
		mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mWindow.update();
		// The listener covers every way the popup closes: the 否 button, an outside tap or back.
		// After any of them, alpha returns to 1.
		mWindow.setOnDismissListener(this);
	}

   /**
    * Changes the alpha of this activity's whole window, for example 0.5 while the logout popup is
    * open and 1 to restore it. The edited params only take effect once they are passed back
    * through setAttributes.
    */
   public void setBackgroundAlpha(float bgAlpha) {
       WindowManager.LayoutParams lp = getWindow().getAttributes();
       lp.alpha = bgAlpha;
       getWindow().setAttributes(lp);
   }

   @Override
   public void onDismiss() {
       //对背景进行恢复
       setBackgroundAlpha(1f);
   }

}
