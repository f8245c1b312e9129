/*
 * Second step of phone registration: it reads the mobile number passed in the launching Intent,
 * collects a password twice, checks both locally, and posts mobile, password and repassword
 * through SignedRequest. A click on the finish button runs complete. complete either shows a
 * validation toast or calls submitPassword, whose success callback hands the response to
 * parseRegisterResult. The progress bar mMpb is shown before the request and dismissed on every
 * callback path. A global-layout listener scrolls the form to the bottom while the soft keyboard
 * is open, and touching either password field swaps the top icon.
 */
package com.bralalio.activity;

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
import com.bralalio.base.BaseActivity;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册-密码设置界面
 */
public class RegisterNextActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView mIvTitleBack;
    private TextView mTvTitleRegister;
    private TextView mTvTitleLogin;
    private ImageView mIvIcon;
    private TextView mTvWelcome;
    private TextView mTvAd;
    private EditText mEtPassword;
    private EditText mEtRepassword;
    private Button mBtnFinish;
    private MyProgressBar mMpb;

    /**
     * Mobile number read from the "mobile" Intent extra in init and sent unchanged as the "mobile"
     * request parameter; it is null if the extra was not supplied.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next1);
        init();
    }

    private void init() {
        mIvTitleBack = (ImageView) findViewById(R.id.iv_register1_back);
        mTvTitleRegister = (TextView) findViewById(R.id.tv_register1_register);
        mTvTitleLogin = (TextView) findViewById(R.id.tv_register1_login);
        mIvIcon = (ImageView) findViewById(R.id.iv_register1_icon);
        mTvWelcome = (TextView) findViewById(R.id.tv_register1_welcome);
        mTvAd = (TextView) findViewById(R.id.tv_register1_ad);
        mEtPassword = (EditText) findViewById(R.id.et_register1_password0);
        mEtRepassword = (EditText) findViewById(R.id.et_register1_password1);
        mBtnFinish = (Button) findViewById(R.id.btn_register1_okay);
        mMpb = (MyProgressBar) findViewById(R.id.mpb_register_next);

        // The touch listeners only change the icon, and onTouch returns false, so the EditText
        // still handles the touch and gains focus.
        mEtPassword.setOnTouchListener(this);
        mEtRepassword.setOnTouchListener(this);

        mIvTitleBack.setOnClickListener(this);
        mTvTitleRegister.setOnClickListener(this);
        mTvTitleLogin.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);

        mobile = getIntent().getStringExtra("mobile");
        // init runs from onCreate on the main thread, so this Handler uses the main looper and the
        // delayed scroll runs on the UI thread.
        listenSoftInput(new Handler());
    }

    /**
     * 监听软键盘，键盘弹出时输入框滑动
     */
    private void listenSoftInput(final Handler handler) {
        final View activityRootView = findViewById(R.id.rl_register_next_activity_root);
        final ScrollView mSv = (ScrollView) findViewById(R.id.sv_register_next);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // This is the gap between the window's root view and this layout. A gap above 100
                // pixels is taken as the keyboard being shown; for example, a 1920 px root and a
                // 1100 px layout give 820, so a scroll is scheduled.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // 软键盘被弹出
                    // The 100 ms delay lets the ScrollView finish its new layout before
                    // fullScroll, so it reaches the real bottom. onGlobalLayout fires on every
                    // layout pass, so each pass with the keyboard open posts another scroll.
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
    public boolean onTouch(View v, MotionEvent event) {
        // Each password field sets its own icon drawable; touches on any other view leave the icon
        // as it is.
        switch (v.getId()) {
            case R.id.et_register1_password0:
                mIvIcon.setBackgroundResource(R.drawable.login_icon_1);
                break;
            case R.id.et_register1_password1:
                mIvIcon.setBackgroundResource(R.drawable.login_icon_2);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back arrow, the register title and the login title all just close this screen; only
        // the finish button starts registration.
        switch (v.getId()) {
            case R.id.iv_register1_back: // 返回键
                finish();
                break;
            case R.id.tv_register1_register:
                finish();
                break;
            case R.id.tv_register1_login:
                finish();
                break;
            case R.id.btn_register1_okay: // 完成注册按钮
                complete();
                break;
        }
    }

    private void complete() {
        // Concatenation turns each Editable into a String. Whitespace is not trimmed, so a field
        // holding only spaces passes the emptiness checks.
        String password = "" + mEtPassword.getText();
        String repassword = "" + mEtRepassword.getText();

        // Checks run in order: empty first field, empty second field, then mismatch. The first
        // failing check shows its toast and nothing is sent; for example, "abc" and "abd" pass
        // both emptiness checks and stop at the mismatch toast.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请设置登录密码");
        } else if (TextUtils.isEmpty(repassword)) {
            ToastUtil.show(this, "请再次确认密码");
        } else if (!password.equals(repassword)) {
            ToastUtil.show(this, "两次输入的密码不一致，请重新输入");
        } else {
            submitPassword(password, repassword);
        }
    }

    private void submitPassword(String password, String repassword) {
        final String url = "https://u.service.example/api/apiRegister";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("repassword", repassword);

        // Shown before sending; the success path, its JSONException catch and onFailure each
        // dismiss it.
        mMpb.show();

        new SignedRequest().send(url, map, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    // If parsing throws JSONException, because the JSON is malformed or code, msg
                    // or content is missing, the catch block dismisses the bar and shows a
                    // registration-failed toast instead.
                    parseRegisterResult(response);
                    mMpb.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMpb.dismiss();
                    ToastUtil.show(RegisterNextActivity.this, "注册失败");
                }
            }

            @Override
            public void onFailure(String response) {
                // On a network failure the raw response is logged and only a generic network-error
                // toast is shown.
                mMpb.dismiss();
                AppLog.debug("服务器访问失败：" + response);
                ToastUtil.show(RegisterNextActivity.this, "网络异常");
            }
        });
    }

    /**
     * Reads the outer code and msg and the code inside the nested content object. getInt,
     * getString and getJSONObject throw JSONException when a key is missing, and that exception
     * reaches the caller's catch block.
     */
    private void parseRegisterResult(String response) throws JSONException {
        JSONObject jsRoot = new JSONObject(response);
        int code = jsRoot.getInt("code");
        String msg = jsRoot.getString("msg");
        JSONObject jsContent = jsRoot.getJSONObject("content");
        int contentCode = jsContent.getInt("code");

        // 注册成功：外层 code 为 1001 且 content 中的 code 大于 0
        if (code == 1001 && contentCode > 0) {
            ToastUtil.show(this, "注册成功");
            // The welcome text is enlarged and replaced with a congratulation message, so the
            // result stays visible until the screen closes.
            mTvWelcome.setTextSize(40);
            mTvWelcome.setText("恭喜注册成功！");
            // A background thread waits one second before calling finish, which gives the user
            // time to read the success message; an interruption only cuts the wait short.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }).start();
        } else {
            // Any other combination, for example code 1001 with content code 0, shows the server's
            // msg and leaves the form open for another attempt.
            ToastUtil.show(this, msg);
        }
    }
}
