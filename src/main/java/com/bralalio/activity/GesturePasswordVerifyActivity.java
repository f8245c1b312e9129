/*
 * Unlocks the app by checking a drawn pattern against the gesture password kept by UserInfoStore.
 * If no password has been set, the screen forwards straight to MainActivity without building any
 * views. Otherwise GestureContentView compares each entry with the stored password and calls
 * checkedSuccess or checkedFail. After five failures a touch listener blocks the pattern view
 * while a background thread counts down through mHandler, which resets failCount and unblocks
 * input at zero. "Forget password" leaves for LoginActivity.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.UserInfoStore;
import com.bralalio.gesture.GestureContentView;
import com.bralalio.gesture.GestureCallbacks;
import com.bralalio.base.BaseActivity;
import com.bralalio.util.TimeFormatter;

/**
 * 手势密码启动程序时的验证界面
 *
 */
@SuppressLint("HandlerLeak")
public class GesturePasswordVerifyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
	
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	/**是否可以启动暂停输入的倒计时*/
	private boolean isFirstStart = true;
	/**
	 * Counts failed checks since the last lockout ended; values above 4 block touches in onTouch.
	 */
	private int failCount = 0;
	private String gesturePassword;
	private Animation shakeAnimation;
	private TextView mAccount;
	private TextView mForgetPassword;
	private TextView mHint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_password_verify);
		if(UserInfoStore.isGesturePasswordSet(GesturePasswordVerifyActivity.this)){
			init();
			// init must run before setUpViews, since the view is built with the gesturePassword
			// that init loads.
			setUpViews();
		}else{
			startActivity(new Intent(GesturePasswordVerifyActivity.this,MainActivity.class));
			finish();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setUpViews() {
		// 设置手势解锁视图panel属性
		mGestureContentView = new GestureContentView(this, true,gesturePassword, new GestureCallbacks.GestureCallback() {
			
			@Override
			public boolean onGestureCodeInput(String inputCode) {
				boolean flag = false;
				// Codes shorter than four points return false and are not counted as failures.
				if (!isInputPassValidate(inputCode)) {
					mHint.setText("最少链接4个点, 请重新输入");
					mHint.setAnimation(shakeAnimation);
					mGestureContentView.clearDrawStatus(0L);
				} else {
					flag = true;
				}
				return flag;
			}
			
			@Override
			public void checkedSuccess() {
				mGestureContentView.clearDrawStatus(0L);
				startActivity(new Intent(GesturePasswordVerifyActivity.this,MainActivity.class));
				finish();
			}
			
			@Override
			public void checkedFail() {
				failCount++;
				// The fifth failure trips the lockout. Before that the hint shows the tries left;
				// after the second failure, 5 - 2 = 3.
				if (failCount > 4) {
					mGestureContentView.clearDrawStatus(0L);
					// The listener is attached only now, and it blocks touches only while
					// failCount stays above 4.
					mGestureContentView.setOnTouchListener(GesturePasswordVerifyActivity.this);
					pauseInput();
				} else {
					mHint.setText("图案错误,你还可以输入" + (5 - failCount) + "次");
					mHint.setAnimation(shakeAnimation);
					mGestureContentView.clearDrawStatus(0L);
				}
			}
		});
		// 将手势解锁视图添加到容器中
		mGestureContentView.setParentView(mGestureContainer);
	}

	/**
	 * @Description: 密码错误5次之后,暂停输入,30秒后再进行输入
	 * @return void
	 */
	private void pauseInput() {
		if (isFirstStart) {
			isFirstStart = false;
			
			new Thread(new Runnable() {
				// Counts from 30 down to 0 inclusive, so 31 messages go out one second apart; the
				// handler treats 0 as the end of the lockout.
				int count = 30;

				@Override
				public void run() {
					while (count >= 0) {
						Message msg = Message.obtain();
						msg.arg1 = count;
						msg.what = 0;
						// The worker thread must not touch views, so each tick goes to mHandler,
						// which updates the hint on the thread that created the activity.
						mHandler.sendMessage(msg);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						count--;
					}
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int secondsLeft = msg.arg1;
			// Zero clears the hint, resets failCount so onTouch stops consuming events, and
			// re-arms pauseInput for a later lockout.
			if (secondsLeft == 0) {
				mHint.setText("");
				failCount=0;
				isFirstStart = true;
			} else {
				// Remaining seconds are turned into display text by TimeFormatter.
				String timeLeft = TimeFormatter.getInstance().formatDuration(secondsLeft);
				mHint.setText("距离输入的时间还剩：" + timeLeft);
			}
		}

	};

	private void init() {
		mAccount=(TextView) findViewById(R.id.tv_gesture_password_verify_welcome);
		mGestureContainer=(FrameLayout) findViewById(R.id.ll_geture_password_verify_container);
		gesturePassword=UserInfoStore.getGesturePassword(GesturePasswordVerifyActivity.this);
		mForgetPassword=(TextView) findViewById(R.id.tv_gesture_password_verify_forget_password);
		mHint=(TextView) findViewById(R.id.tv_gesture_password_verify_time);
		shakeAnimation= AnimationUtils.loadAnimation(this, R.anim.gesture_shake_hint);
		mForgetPassword.setOnClickListener(this);
		String phone=UserInfoStore.getPhoneNumber(this);
		// Uses the same masking as the setup screen: "abcdefghijk" shows as "abc****hijk", and
		// shorter strings make substring throw.
		phone=phone.substring(0, 3)+"****"+phone.substring(7, 11);
		mAccount.setText(phone);
	}

	@Override
	public void onClick(View v) {
		if (v==mForgetPassword) {
			Intent intent = new Intent(GesturePasswordVerifyActivity.this,LoginActivity.class);
			// Marks the login visit with "forgetGesturePassword" set to true; finishing keeps this
			// screen out of the back stack.
			intent.putExtra("forgetGesturePassword", true);
			startActivity(intent);
			finish();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the event, so the pattern view's own touch handling does not run
		// during a lockout.
		if (v == mGestureContentView && failCount > 4) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @Description: 手势密码是否达到4位
	 * @param inputCode
	 * @return boolean
	 */
	private boolean isInputPassValidate(String inputCode) {
		if (TextUtils.isEmpty(inputCode) || inputCode.length() < 4) {
			return false;
		}
		return true;
	}
	
}
