/*
 * Records a gesture password by asking for the same pattern twice, in either first-time setup or
 * reset mode chosen by the "isResetGesturePassword" extra. GestureContentView reports each drawn
 * code to the callback, which runs a two-step state machine held in mIsFirstInput and
 * mFirstPassword. A valid first entry is stored, a matching second entry is saved through
 * UserInfoStore, and a mismatch restarts from the first step. Back is intercepted to show a
 * confirm popup, whose buttons route to onClick and whose dismissal restores the dimmed window
 * through onDismiss.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.UserInfoStore;
import com.bralalio.gesture.GestureContentView;
import com.bralalio.gesture.GestureCallbacks;
import com.bralalio.base.BaseActivity;
import com.bralalio.util.ToastUtil;

/**
 * 手势密码创建/修改的界面
 *
 */
public class GesturePasswordSetupActivity extends BaseActivity implements View.OnClickListener, android.widget.PopupWindow.OnDismissListener{

	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mReset;
	/**
	 * True while waiting for the first of the two entries; set back to true after a mismatch.
	 */
	private boolean mIsFirstInput = true;
	/**
	 * Holds the first entry between the two steps; cleared to empty after a mismatch.
	 */
	private String mFirstPassword = null;
	private Animation shakeAnimation;
	private boolean isResetGesturePassword;//判断是重置手势密码还是设置手势密码的标识
	private TextView mPhone;
	private PopupWindow mWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_password_setup);
		init();
		setUpViews();
	}

	/**
	 * 初始化窗口控件，并设置手势密码内容视图
	 */
	private void setUpViews() {
		mGestureContentView = new GestureContentView(this, false, "", new GestureCallbacks.GestureCallback() {
			
			@Override
			public boolean onGestureCodeInput(String inputCode) {
				boolean flag=false;
				// A too-short code leaves both step fields untouched, so the user retries the same
				// step.
				if (!isInputPassValidate(inputCode)) {
					mReset.setText("最少链接4个点, 请重新输入");
					mReset.setAnimation(shakeAnimation);
					mGestureContentView.clearDrawStatus(0L);
				} else {
					if (mIsFirstInput) {
						mFirstPassword = inputCode;
						mGestureContentView.clearDrawStatus(0L);
						mReset.setText("请再输入一次");
						mIsFirstInput = false;
					} else {
						// Reached only after a valid first entry, so mFirstPassword is set here.
						if (mFirstPassword.equals(inputCode)) {
							if (isResetGesturePassword) {
								ToastUtil.show(GesturePasswordSetupActivity.this, "手势密码修改成功");
							}else {
								ToastUtil.show(GesturePasswordSetupActivity.this, "手势密码设置成功");
							}
							mGestureContentView.clearDrawStatus(0L);
							// The password is saved in both modes. Only setup mode also marks it
							// as set and opens MainActivity; a reset just finishes this screen.
							UserInfoStore.setGesturePassword(GesturePasswordSetupActivity.this,inputCode);
							if (!isResetGesturePassword) {//重置手势密码时不保存手势密码标能为true
								UserInfoStore.setGesturePasswordSet(GesturePasswordSetupActivity.this,true);
								Intent mIntent=new Intent(GesturePasswordSetupActivity.this, MainActivity.class);
								startActivity(mIntent);
							}
							flag=true;
							finish();
							
						} else {
							// A mismatch sends the user back to drawing the first entry of a new
							// pair.
							mIsFirstInput = true;
							mFirstPassword = "";
							mGestureContentView.clearDrawStatus(0L);
							mReset.setText("两次密码不一致，请重新设置手势密码");
							mReset.setAnimation(shakeAnimation);
							// In setup mode the set flag is cleared, so a half-finished setup does
							// not count as having a password; reset mode leaves the existing flag
							// alone.
							if (!isResetGesturePassword) {
								UserInfoStore.setGesturePasswordSet(GesturePasswordSetupActivity.this,false);//修改不清除手势密码
							}
						}
					}
					// flag ends false only for codes shorter than four. Every valid code returns
					// true, whether it was a first entry, a match or a mismatch.
					flag=true;
				}
				return flag;
			}
			
			@Override
			public void checkedSuccess() {
				
			}
			
			@Override
			public void checkedFail() {
				
			}
		});
		mGestureContentView.setParentView(mGestureContainer);
	}
	
	private void init() {
		mReset=(TextView) findViewById(R.id.tv_gesture_password_setup_reset_password);
		mReset.setText("");
		mGestureContainer=(FrameLayout) findViewById(R.id.ll_geture_password_setup_container);
		isResetGesturePassword=getIntent().getBooleanExtra("isResetGesturePassword", false);
		mPhone=(TextView) findViewById(R.id.tv_gesture_password_setup_welcome);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.gesture_shake_hint);
		String phone=UserInfoStore.getPhoneNumber(this);
		// Keeps the first three characters and characters 7 to 10, so an 11-character string
		// "abcdefghijk" shows as "abc****hijk"; a string shorter than 11 characters makes
		// substring throw.
		phone=phone.substring(0, 3)+"****"+phone.substring(7, 11);
		mPhone.setText(phone);
	}

	/**
	 * @Description: 输入的手势密码是否达到4位
	 * @param inputCode
	 * @return boolean
	 */
	private boolean isInputPassValidate(String inputCode) {
		if (TextUtils.isEmpty(inputCode) || inputCode.length() < 4) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming exit in setup mode also marks the user as logged out; in both modes the popup
		// closes and the screen finishes.
		case R.id.tv_view_select_dialog_sure:
			if (isResetGesturePassword) {
				ToastUtil.show(GesturePasswordSetupActivity.this, "您的手势密码修改失败！");
			}else {
				UserInfoStore.setLoggedIn(this, false);
				ToastUtil.show(GesturePasswordSetupActivity.this, "您的手势密码设置失败！");
			}
			mWindow.dismiss();
			finish();
			break;
		// Declining only closes the popup, leaving the current entry step as it was.
		case R.id.tv_view_select_dialog_cancel:
			mWindow.dismiss();
			break;
		}
		
	}
	
	/**
	 * 重写返回键的点击事件，用于事件选择
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never closes the screen directly; leaving
		// goes through the popup's confirm button. A new popup is built on each press.
		View selectView=LayoutInflater.from(this).inflate(R.layout.view_select_dialog, null);
		TextView hint=(TextView) selectView.findViewById(R.id.tv_view_select_dialog_hint);
		TextView sure=(TextView) selectView.findViewById(R.id.tv_view_select_dialog_sure);
		TextView cancel=(TextView) selectView.findViewById(R.id.tv_view_select_dialog_cancel);

		if (isResetGesturePassword) {
			hint.setText("您的手势密码修改未完成！是否退出？");
		}else {
			hint.setText("您的手势密码设置未完成！是否退出应用程序？");
		}
		
		sure.setText("是");
		cancel.setText("否");
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// Dims the activity window behind the popup; onDismiss restores full opacity however the
		// popup closes, including the dismiss calls in onClick.
		setBackgroundAlpha(0.5f);
		
		mWindow = new PopupWindow(selectView,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 利用实现的方法和KEYCODE_BACK，实现点击返回键和popupWindow以外的区域，关闭popupWindow
		mWindow.setFocusable(true);// 获取焦点
		mWindow.setOutsideTouchable(true);// 设置PopupWindow之外的区域是可以触摸的
		mWindow.setAnimationStyle(R.style.PopupAnim);
		
		mWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		mWindow.update();

		mWindow.setOnDismissListener(this);
	}
	
	/**
	 * 设置背景透明度的方法
	 * @param alpha 取值范围是0~1
	 */
	private void setBackgroundAlpha(float alpha) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = alpha;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onDismiss() {
		setBackgroundAlpha(1.0f);
	}
	
}
