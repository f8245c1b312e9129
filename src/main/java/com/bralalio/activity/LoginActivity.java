/*
 * Collects a phone number and password, checks that neither is empty, and posts them through
 * SignedRequest. On a success code it saves the user to UserInfoStore and routes to gesture
 * password verification or setup. canClickLogin is cleared when an attempt starts and set back on
 * every path that stays on this screen, so only one request is in flight at a time. isPaused, set
 * by onPause and cleared by onResume, makes a reply that arrives while the screen is in the
 * background be dropped. A global layout listener scrolls the form down when the soft keyboard
 * opens, and touching an input swaps the header icon.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.app.App;
import com.bralalio.base.BaseActivity;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private TextView mTvTitleBack;
	private TextView mTvRegister;
	private ImageView mIvTitleBack;
	private EditText mEtPhone;
	private EditText mEtPassword;
	private Button mBtnLogin;
	private ScrollView mSv;
	private ImageView mIvIcon;
	private boolean canClickLogin = true;
	private TextView mTvForgetPassword;
	private MyProgressBar mMpb;
	/**
	 * True when the screen is opened from a forgotten gesture password flow; it forces the setup
	 * screen even if a gesture password already exists.
	 */
	private boolean forgetGesturePassword;
	private boolean isPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login1);
		init();
	}

	private void init() {
		forgetGesturePassword = getIntent().getBooleanExtra(
				"forgetGesturePassword", false);
		mIvTitleBack = (ImageView) findViewById(R.id.iv_login_back);
		mTvTitleBack = (TextView) findViewById(R.id.tv_login_login);
		mTvRegister = (TextView) findViewById(R.id.tv_login_register);
		mIvIcon = (ImageView) findViewById(R.id.iv_login_icon);
		mEtPhone = (EditText) findViewById(R.id.et_login_phone_number);
		mEtPassword = (EditText) findViewById(R.id.et_login_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login_login);
		mTvForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
		mSv = (ScrollView) findViewById(R.id.login_scrollview);
		mMpb = (MyProgressBar) findViewById(R.id.mpb_login);

		mIvTitleBack.setOnClickListener(this);
		mTvTitleBack.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mEtPhone.setOnTouchListener(this);
		mEtPassword.setOnTouchListener(this);
		mTvForgetPassword.setOnClickListener(this);

		listenSoftInput(new Handler());
	}

	// 软键盘弹出时将页面滚动到底部
	private void listenSoftInput(final Handler handler) {
		final View activityRootView = findViewById(R.id.rl_activity_login_root);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// When the keyboard is up, the activity root shrinks while the window root
						// keeps its height, so a gap above 100 pixels is taken as the keyboard
						// being open. The scroll is delayed 100 ms so that it runs after the
						// resized layout settles, and it is re-posted on every layout pass while
						// the gap remains.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mSv.fullScroll(ScrollView.FOCUS_DOWN);
								}
							}, 100);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_back:
			onBackPressed();
			break;
		case R.id.tv_login_login:
			onBackPressed();
			break;
		case R.id.tv_login_register:
			Intent intentR = new Intent(this, RegisterActivity.class);
			startActivity(intentR);
			break;
		case R.id.tv_login_forget_password:
			Intent intent = new Intent(this, GetMessageCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login_login:
			// Repeated taps cannot start parallel login requests; login, the callbacks and
			// checkLoginResult reset the flag whenever an attempt ends without leaving the screen.
			if (canClickLogin) {
				canClickLogin = false;
				// 调用登录的方法
				login();
			}
			break;
		default:
			break;
		}
	}

	// 登录的方法
	private void login() {
		// Concatenating with "" turns the Editable into a String; only emptiness is checked, not
		// the number's format.
		String mobile = mEtPhone.getText() + "";
		String password = mEtPassword.getText() + "";

		// 1.判断用户名是否输入
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show(this, "请输入手机号");
			canClickLogin = true;
			return;
		}

		// 2.判断用户密码
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show(this, "请输入密码");
			canClickLogin = true;
			return;
		}

		submitLogin(mobile, password);
	}

	// 提交登录数据的方法
	private void submitLogin(final String phone, final String password) {
		// 2.提交数据
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("username", phone);
		mMap.put("password", password);
		mMpb.show();
		new SignedRequest().send("https://u.finance-app.example/api/apiLogin", mMap,
				new SignedRequest.ResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							// While paused, the reply is discarded and the button re-enabled, so
							// no toast or navigation starts from a background screen.
							if (!isPaused) {
								checkLoginResult(result, phone, password);
							} else {
								canClickLogin = true;
							}
							mMpb.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							canClickLogin = true;
							mMpb.dismiss();
						}

					}

					@Override
					public void onFailure(String msg) {
						AppLog.debug("登录失败");
						canClickLogin = true;
						isPaused = false;
						ToastUtil.show(LoginActivity.this, "登录失败，请检查网络");
						mMpb.dismiss();
					}
				});
	}

	// 解析登录结果，成功时保存用户信息并跳转到手势密码页面
	private void checkLoginResult(String result, String phone, String password)
			throws JSONException {

		JSONObject json = new JSONObject(result);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		// Only 1001 counts as success; any other code shows the server's msg text and re-enables
		// the login button.
		if (code == 1001) {
			JSONObject jsonContent = json.getJSONObject("content");
			JSONObject jsonUser = jsonContent.getJSONObject("user");
			String id = jsonUser.getString("m_id");
			String name = jsonUser.getString("m_realname");

			UserInfoStore.setUsername(this, name);
			UserInfoStore.setPhoneNumber(this, phone);
			UserInfoStore.setPassword(this, password);
			UserInfoStore.setUserId(this, id);
			UserInfoStore.setLoggedIn(this, true);

			ToastUtil.show(this, "登录成功");
			// 6.1.判断是否设置过手势密码，如果已设置过手势密码，跳转到手势密码验证页面，如果没有，跳转到手势密码设置页面
			if (UserInfoStore.isGesturePasswordSet(this)
					&& !(forgetGesturePassword)) {
				Intent intent = new Intent(this,
						GesturePasswordVerifyActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,
						GesturePasswordSetupActivity.class);
				startActivity(intent);
			}

			// The main activity that MainActivity registered while logged out is closed, so the
			// back stack does not keep a copy built for the logged-out state.
			if (App.loggedOutMainActivity != null) {
				App.loggedOutMainActivity.finish();
			}

			finish();
		} else {
			ToastUtil.show(this, msg);
			canClickLogin = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_login_phone_number:
			mIvIcon.setBackgroundResource(R.drawable.login_icon_1);
			break;
		case R.id.et_login_password:
			mIvIcon.setBackgroundResource(R.drawable.login_icon_2);
			break;
		}

		// Returning false leaves the event unconsumed, so the EditText still takes focus and
		// places the cursor.
		return false;
	}

	@Override
	protected void onPause() {
		// The submitLogin callback reads this flag to decide whether to act on a reply.
		isPaused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isPaused = false;
		super.onResume();
	}

}
