/*
 * Runs the first registration step: the user requests an SMS code for a phone number, then submits
 * it for checking before moving on to RegisterNextActivity with the verified mobile. On a 1001
 * reply, parseGetSmsCodeResult stores the returned code in sessCode and starts a countdown;
 * submitRegister later sends phone, typed code and sessCode to checkSmsCode. A background thread
 * decrements the shared time field and posts each value to countDownHandler, which updates the
 * button and re-enables requests at zero. A layout listener scrolls the form down when the soft
 * keyboard appears.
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.http.SignedRequest;
import com.bralalio.util.AppLog;
import com.bralalio.util.TimeFormatter;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Holds content.code from the send-code reply. It is null until a send succeeds, and
     * submitRegister does nothing while it is null.
     */
    private String sessCode;

    private ImageView mIvIcon; // 图标
    private EditText mEtPhone; // 输入手机号
    private EditText mEtCode; // 输入验证码
    private Button mBtnGetCode; // 获取验证码
    private Button mBtnSubmit; // 提交验证码
    private TextView mTvHint; // 提示

    private MyProgressBar mMpb;

    /**
     * 倒计时
     */
    private int time;
    /**
     * Cleared by showCountDown and set again only when the handler sees 0, so taps on the get-code
     * button are ignored during the countdown.
     */
    private boolean canGetSmsCode = true;
    /**
     * Created on the main thread with that thread's looper, so updates run there. It turns each
     * COUNT_DOWN message's arg1 into button text, and at 0 shows the retry label instead of a
     * formatted duration.
     */
    private Handler countDownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == COUNT_DOWN) {
                int time = msg.arg1;
                if (time == 0) {
                    mBtnGetCode.setText("重新获取");
                    canGetSmsCode = true;
                } else {
                    String timeStr = TimeFormatter.getInstance().formatDuration(
                            time);
                    mBtnGetCode.setText(timeStr);
                }
            }
        };
    };

    // 标题
    private ImageView mIvTitleBack; // 返回图标
    private TextView mTvTitleRegister; // 注册
    private TextView mTvTitleLogin; // 登录

    /**
     * The what value shared by the countdown thread and countDownHandler.
     */
    protected static final int COUNT_DOWN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        init();
    }

    private void init() {
        mIvTitleBack = (ImageView) findViewById(R.id.iv_register_back);
        mTvTitleRegister = (TextView) findViewById(R.id.tv_register_register);
        mTvTitleLogin = (TextView) findViewById(R.id.tv_register_login);
        mIvIcon = (ImageView) findViewById(R.id.iv_register_icon);
        mEtPhone = (EditText) findViewById(R.id.et_register_phone_number);
        mEtCode = (EditText) findViewById(R.id.et_register_code);
        mBtnGetCode = (Button) findViewById(R.id.btn_register_get_code);
        mBtnSubmit = (Button) findViewById(R.id.btn_register_submit);
        mTvHint = (TextView) findViewById(R.id.tv_register_hint);
        mMpb = (MyProgressBar) findViewById(R.id.mpb_register);

        mEtPhone.setOnTouchListener(this);
        mEtCode.setOnTouchListener(this);
        mIvTitleBack.setOnClickListener(this);
        mTvTitleRegister.setOnClickListener(this);
        mTvTitleLogin.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mTvHint.setOnClickListener(this);

        listenSoftInput(new Handler());
    }

    private void listenSoftInput(final Handler handler) {
        final View activityRootView = findViewById(R.id.rl_register_activity_root);
        final ScrollView mSv = (ScrollView) findViewById(R.id.sv_register);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Height of the whole window's root view minus this layout's height. For
                        // example, a 1920 px root and a 1200 px layout give 720, which is above
                        // 100, so the form scrolls.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100) { // 大小超过100时，一般为显示虚拟键盘事件
                            // Posted 100 ms later rather than scrolling inside the layout
                            // callback, so the scroll runs after the current layout pass. It fires
                            // on every layout while the difference stays above 100.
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
        // The back icon and both title tabs all simply return to the previous screen.
        case R.id.iv_register_back: // 返回
            onBackPressed();
            break;

        case R.id.tv_register_register: // 注册
            onBackPressed();
            break;

        case R.id.tv_register_login: // 登录
            onBackPressed();
            break;

        case R.id.btn_register_get_code: // 获取验证码
            // Taps are ignored while a countdown is running.
            if (canGetSmsCode) {
                getSmsCode();
            }
            break;

        case R.id.btn_register_submit: // 提交
            submitRegister();
            break;

        case R.id.tv_register_hint: // 注册协议
            Intent intent = new Intent(this, AgreementActivity.class);
            intent.putExtra("agreement", "http://wx.finance.example/userProtocol");
            startActivity(intent);
            break;

        default:
            break;
        }

    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        String phone = mEtPhone.getText() + "";
        String code = mEtCode.getText() + "";

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "手机号码不能为空");
        } else if (!isPhoneNumber(phone)) {
            ToastUtil.show(this, "请输入11位合法的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "验证码不能为空");
        } else {
            // Without a sessCode from an earlier successful send, a tap on submit shows nothing
            // and sends nothing.
            if (sessCode != null) {
                checkSmsCode(phone, code, sessCode);
            }
        }
    }

    /**
     * 判断字符串是否是手机号码
     */
    public boolean isPhoneNumber(String str) {
        // Accepts 11 characters: a leading 1, one character from the bracket class, then nine
        // digits. "13812345678" matches, while "12812345678" does not.
        String phoneRegex = "^1[3|4|5|7|8][0-9]\\d{8}$";
        Pattern pattern = Pattern.compile(phoneRegex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 验证短信验证码
     */
    private void checkSmsCode(String phone, String code, String sessCode) {

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("mobilecode", code);
        params.put("sess_id", sessCode);

        mMpb.show();
        new SignedRequest().send("https://u.finance.example/api/apiCheckPasswordCode", params,
                new SignedRequest.ResultCallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            parseCheckSmsCodeResult(result);
                            // The bar is dismissed after parsing. When parsing throws
                            // JSONException, the catch dismisses it instead and shows a failure
                            // toast.
                            mMpb.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mMpb.dismiss();
                            ToastUtil.show(RegisterActivity.this, "短信验证失败");
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A network failure here only logs and hides the bar; unlike the send-code
                        // failure path, it shows no toast.
                        AppLog.debug("网络异常，请求服务器失败");
                        mMpb.dismiss();
                    }
                });
    }

    /**
     * 解析结果(验证码)
     * 
     * @throws JSONException
     */
    private void parseCheckSmsCodeResult(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        int code = json.getInt("code");
        String msg = json.getString("msg");

        // 1001 means success. The mobile returned in content, not the typed one, is passed on, and
        // finish removes this screen from the back stack.
        if (code == 1001) {
            JSONObject content = json.getJSONObject("content");
            String mobile = content.getString("mobile");
            Intent intent = new Intent(RegisterActivity.this,
                    RegisterNextActivity.class);
            intent.putExtra("mobile", mobile);
            startActivity(intent);

            finish();
        } else {
            ToastUtil.show(this, msg);
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        String phone = mEtPhone.getText() + "";
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号");
        } else if (!isPhoneNumber(phone)) {
            ToastUtil.show(this, "请输入11位合法的手机号");
        } else {

            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phone);

            mMpb.show();
            new SignedRequest().send("https://u.finance.example/api/apiSendRegSMS", params,
                    new SignedRequest.ResultCallback() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                parseGetSmsCodeResult(result);
                                mMpb.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mMpb.dismiss();
                                ToastUtil.show(RegisterActivity.this, "获取验证码失败");
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            AppLog.debug("获取短信验证码失败：" + errorMsg);
                            ToastUtil.show(RegisterActivity.this, "网络异常，获取验证码失败");
                            mMpb.dismiss();
                        }
                    });
        }
    }

    /**
     * 解析验证码结果
     * 
     * @throws JSONException
     */
    private void parseGetSmsCodeResult(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        int code = json.getInt("code");
        String msg = json.getString("msg");

        if (code == 1001) {
            ToastUtil.show(RegisterActivity.this, "验证已发送至您的手机，请注意查收");
            JSONObject content = json.getJSONObject("content");
            // Stored for checkSmsCode, which sends it as sess_id.
            sessCode = content.getString("code");
            // Starting at 179 sends the values 179 down to 0, one per second, so the button counts
            // down for about 180 seconds before it reads retry again.
            showCountDown(179); // 倒计时180s
        } else {
            ToastUtil.show(RegisterActivity.this, msg);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.et_register_phone_number: // 手机号

            mIvIcon.setBackgroundResource(R.drawable.login_icon_1);
            break;

        case R.id.et_register_code: // 验证码
            mIvIcon.setBackgroundResource(R.drawable.login_icon_2);
            break;
        default:
            break;
        }

        // Returning false leaves the touch unconsumed, so the EditText still gets its focus and
        // cursor handling; this method only swaps the icon.
        return false;
    }

    private void showCountDown(final int time) {
        canGetSmsCode = false;
        // Shared with the thread below, which reads and decrements the field, and with onDestroy,
        // which sets it to -1.
        this.time = time;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops while time is between 0 and 179. Each pass sends the current value, sleeps
                // a second, then decrements, so the loop ends after sending 0 or once time is set
                // outside that range.
                while (RegisterActivity.this.time > -1
                        && RegisterActivity.this.time < 180) {
                    Message msg = Message.obtain();
                    msg.what = COUNT_DOWN;
                    msg.arg1 = RegisterActivity.this.time;
                    countDownHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    RegisterActivity.this.time--;
                }
            }
        }).start();
    }

    /**
     * Setting time to -1 makes the countdown loop's condition fail at its next check, so the
     * thread stops within about one sleep period.
     */
    @Override
    protected void onDestroy() {
        // 结束倒计时线程
        time = -1;
        super.onDestroy();
    }
}
