/*
 * Drives a redemption screen. On creation it fetches today's redeemable limit for the stored user
 * id and shows it with a "¥" prefix. The amount and trade password are checked before the server
 * is asked to send an SMS code; a successful send stores the returned session value and starts a
 * 180-second countdown thread that updates the code button through a Handler and marks the code as
 * live. The confirm button repeats the checks, requires a live code and opens a dimming popup,
 * whose confirm choice verifies the code with the server and only then submits the redemption and
 * opens RedeemResultActivity. The shared flags isClick and isLose enforce that order.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.base.BaseActivity;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.TimeFormatter;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赎回
 */
public class LDZRedeemActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    // 返回键
    private View mBack;
    // 今日可赎回金额
    private TextView mJinRikeShuHuiJinE;
    // 赎回全部按钮
    private Button mBtnAllRedeem;
    // 赎回金额输入框
    private EditText shuHuiJinE;
    // 赎回金额的清空按钮
    private View clearKeShuHui;
    // 交易密码输入框
    private EditText inputPassword;
    // 交易密码的清空按钮
    private View clearPassword;
    // 确认赎回按钮
    private Button sureRedeem;
    // 热线电话
    private TextView hotPhone;
    // 用户 ID
    private String userId;
    // 进度条
    private MyProgressBar mBar;
    // 弹出窗口
    private PopupWindow mWindow;
    // 确认按钮
    private TextView mSure;
    // 取消按钮
    private TextView mCancel;
    // loadview
    private LoadView mLoadView;
    // 倒计时消息类型
    private static final int GET_CODE = 0;
    //短信验证框
    private EditText mMessageCode;
    //获取短信验证按钮
    private Button mGetCode;
    //验证码是否失效
    private boolean isLose = true;
    //获取验证码成功后为真
    private boolean isClick;
    //短信验证码
    private String requestCode = "";
    /**
     * Seconds left in the SMS countdown. The worker thread in countDown reads and decrements it,
     * and onDestroy writes -1 to end that loop.
     */
    private int count;
    /**
     * Code typed by the user. It is captured in commitRequest and sent as mobilecode by
     * checkMessageCode.
     */
    private String userInputCode;
    //弹出框中用户输入的金额
    private String userRedeemMoney;
    //弹出框中用户输入的密码
    private String userInputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldz_redeem);
        // init must run first because it binds the views and reads the userId that
        // getBeforeNetData depends on.
        init();
        getBeforeNetData();
    }

    private void getBeforeNetData() {
        // Without a stored user id the method returns before any request. The limit label then
        // keeps whatever the layout gives it, and the load animation never starts.
        if (!TextUtils.isEmpty(userId)) {
            mLoadView.startLoadAnim();
        } else {
            return;
        }
        SignedRequest request = new SignedRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("m_id", userId);
        request.send("https://api.service.example/api/apiBeforeCustomBuyBack", params, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                // The load view is finished before parsing, so it stops even when the body is not
                // valid JSON.
                mLoadView.loadSuccess();
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    // Only the 1001 branch reads content; any other code shows the server's msg as
                    // a toast.
                    if (code.equals("1001")) {
                        JSONObject content = json.getJSONObject("content");
                        String todayLimit = content.getString("today_limit_money");
                        // An empty limit is shown as zero: "" becomes "0" and is then displayed as
                        // the formatted two-decimal value after "¥".
                        todayLimit = TextUtils.isEmpty(todayLimit) ? "0" : todayLimit;
                        // The "¥" prefix and any formatting commas are stripped again wherever
                        // this label is parsed: in allRedeem, in the code button handler and in
                        // commitRequest.
                        mJinRikeShuHuiJinE.setText("¥" + MoneyFormatUtils.formatTwoDecimals(todayLimit));
                    } else {
                        ToastUtil.show(LDZRedeemActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                AppLog.debug("赎回网络异常" + error);
                // The load view is also finished on network failure so the screen is not left
                // loading; the label stays unset.
                mLoadView.loadSuccess();
            }
        });
    }

    private void init() {
        mBack = findViewById(R.id.view_ldz_redeem_title_back);
        mJinRikeShuHuiJinE = (TextView) findViewById(R.id.tv_ldz_redeem_account_money);
        mBtnAllRedeem = (Button) findViewById(R.id.btn_ldz_redeem_redeem);
        shuHuiJinE = (EditText) findViewById(R.id.et_ldz_redeem_money);
        clearKeShuHui = findViewById(R.id.view_ldz_redeem_money_clear);
        inputPassword = (EditText) findViewById(R.id.et_ldz_redeem_password);
        clearPassword = findViewById(R.id.view_ldz_redeem_password_clear);
        sureRedeem = (Button) findViewById(R.id.btn_ldz_redeem_sure);
        hotPhone = (TextView) findViewById(R.id.tv_ldz_redeem_phone);
        mBar = (MyProgressBar) findViewById(R.id.pb_ldz_redeem_password);
        mLoadView = (LoadView) findViewById(R.id.loadview_act_ldz_redeem);
        mMessageCode = (EditText) findViewById(R.id.et_ldz_redeem_input_message_code);
        mGetCode = (Button) findViewById(R.id.btn_ldz_redeem_get_message_code);//获取短信验证码按钮
        mGetCode.setOnClickListener(this);
        // userId is read here, before getBeforeNetData runs, and is reused later as m_id in the
        // redemption request.
        userId = UserInfoStore.getUserId(this);
        mBack.setOnClickListener(this);
        mBtnAllRedeem.setOnClickListener(this);
        clearKeShuHui.setOnClickListener(this);
        clearPassword.setOnClickListener(this);
        sureRedeem.setOnClickListener(this);
        hotPhone.setOnClickListener(this);
        mLoadView.setOnClickListener(this);
        redeemMoneyTextListener();
        passwordTextListener();
    }

    /**
     * 交易密码输入框的文本变化监听
     */
    private void passwordTextListener() {
        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon tracks whether the field is empty. INVISIBLE keeps its layout
                // space, so the field does not shift.
                if (TextUtils.isEmpty(s)) {
                    clearPassword.setVisibility(View.INVISIBLE);
                } else {
                    clearPassword.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearPassword.setVisibility(View.INVISIBLE);
                } else {
                    clearPassword.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 赎回金额输入框文本变化监听
     */
    private void redeemMoneyTextListener() {
        shuHuiJinE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 点击清空按钮显示的视图
                if (TextUtils.isEmpty(s)) {
                    clearKeShuHui.setVisibility(View.INVISIBLE);
                } else {
                    clearKeShuHui.setVisibility(View.VISIBLE);
                }
                // 输入的小数只保留小数点后两位
                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the point. For "12.345", length 6 minus 1
                    // minus point index 2 gives 3, so the text is cut at index 2+3 to "12.34" and
                    // the cursor moves to the end. Setting the text here re-enters this watcher
                    // with the shortened value.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        shuHuiJinE.setText(s);
                        shuHuiJinE.setSelection(s.length());
                    }
                }

                // 当第一个字符是"."时，在其前面加上0
                if (s.toString().trim().substring(0).equals(".")) {
                    // The check compares the whole trimmed text, so only a lone "." matches. It
                    // becomes "0." with the cursor placed after the point.
                    s = "0" + s;
                    shuHuiJinE.setText(s);
                    shuHuiJinE.setSelection(2);
                }

                // 如果首位是“0”，只保留一个，且第二位不是"."，则只保留当前属性个第一位
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading zero followed by anything other than "." collapses to "0". Typing
                    // "05" leaves "0", while "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        shuHuiJinE.setText(s.subSequence(0, 1));
                        shuHuiJinE.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearKeShuHui.setVisibility(View.INVISIBLE);
                } else {
                    clearKeShuHui.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 回退
            case R.id.view_ldz_redeem_title_back:
                finish();
                break;
            // 全部赎回
            case R.id.btn_ldz_redeem_redeem:
                allRedeem();
                break;
            // 赎回金额的清空按钮
            case R.id.view_ldz_redeem_money_clear:
                // Setting empty text runs the watcher, which hides the clear icon.
                shuHuiJinE.setText("");
                break;
            // 交易密码的清空按钮
            case R.id.view_ldz_redeem_password_clear:
                inputPassword.setText("");
                break;
            case R.id.btn_ldz_redeem_get_message_code:
                // The code is requested only after the amount and password pass the same checks
                // commitRequest uses, without the SMS checks.
                String money = shuHuiJinE.getText() + "";
                money = money.replace(",", "");
                String password = inputPassword.getText() + "";
                String todayLimit = mJinRikeShuHuiJinE.getText() + "";
                // Label text such as "¥1,234.50" becomes "1234.50" so Float.parseFloat can compare
                // it with the amount.
                todayLimit = todayLimit.replace(",", "").replace("¥", "");
                if (TextUtils.isEmpty(money) || money.equals(".")) {
                    ToastUtil.show(LDZRedeemActivity.this, "请输入赎回金额");
                } else if (Float.parseFloat(money) > Float.parseFloat(todayLimit)) {
                    ToastUtil.show(LDZRedeemActivity.this, "赎回金额不能大于今日可赎回金额");
                    shuHuiJinE.setText("");
                } else if (Float.parseFloat(money) == 0) {
                    ToastUtil.show(LDZRedeemActivity.this, "赎回金额必须大于0");
                    shuHuiJinE.setText("");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(this, "请输入交易密码");
                } else {
                    // requestMessageCode is reached only after all four checks pass.
                    requestMessageCode();
                }
                break;
            // 确定
            case R.id.btn_ldz_redeem_sure:
                // commitRequest only validates and opens the confirmation popup. The server calls
                // start from that popup's confirm button.
                commitRequest();
                break;
            // 拨打热线电话
            case R.id.tv_ldz_redeem_phone:
                // ACTION_CALL places the call directly rather than opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            // 取消验证
            case R.id.tv_view_select_dialog_cancel:
                // These two ids belong to the popup inflated in sure(), which registers this
                // activity as their click listener.
                mWindow.dismiss();
                break;
            // 提交验证码验证
            case R.id.tv_view_select_dialog_sure:
                // commit starts an asynchronous check, so the popup is dismissed at once while the
                // progress bar covers the pending work.
                commit();
                mWindow.dismiss();
                break;
        }
    }

    /**
     * 提交网络验证短信验证码
     */
    private void commit() {
        checkMessageCode();
    }

    /**
     * 验证短信验证码
     */
    private void checkMessageCode() {
        // The progress bar stays visible through the code check and, on success, through the
        // redemption request, which dismisses it itself.
        mBar.show();
        SignedRequest request = new SignedRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobilecode", userInputCode);
        params.put("mobile", UserInfoStore.getPhoneNumber(this));
        // sess_id carries the value saved from the send-SMS response, pairing this check with that
        // send.
        params.put("sess_id", requestCode);
        request.send("https://api.service.example/api/apiCheckPasswordCode", params, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    if (code.equals("1001")) {
                        // The redemption uses the amount and password captured by sure() when the
                        // popup opened, not the current contents of the fields.
                        requestRedeem(userRedeemMoney, userInputPassword);
                    } else {
                        ToastUtil.show(LDZRedeemActivity.this, msg);
                        mBar.dismiss();
                    }
                } catch (JSONException e) {
                    mBar.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                mBar.dismiss();
                ToastUtil.show(LDZRedeemActivity.this, "短信验证失败");
            }
        });
    }

    /**
     * 请求短信验证码
     */
    private void requestMessageCode() {
        mBar.show();
        SignedRequest request = new SignedRequest();
        HashMap<String, String> params = new HashMap<>();
        String phoneNumber = UserInfoStore.getPhoneNumber(this);
        params.put("mobile", phoneNumber);
        request.send("https://api.service.example/api/apiSendSMS", params, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    // The bar is dismissed before parsing, so it closes even when the body is
                    // malformed.
                    mBar.dismiss();
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    if (code.equals("1001")) {
                        JSONObject content = json.getJSONObject("content");
                        // Saved for checkMessageCode, which sends it back as sess_id.
                        requestCode = content.getString("code");
                        ToastUtil.show(LDZRedeemActivity.this, "验证码已发送至本手机，请注意查收");
                        // Marks the code as requested and live. commitRequest refuses to continue
                        // until both flags are set this way.
                        isLose = false;
                        isClick = true;
                        // The button stays unclickable until the countdown reaches zero in
                        // mHandler.
                        mGetCode.setClickable(false);
                        countDown();
                    } else {
                        ToastUtil.show(LDZRedeemActivity.this, msg + "," + "请检查后重新输入");
                        // When the send is refused, the code field is emptied and no countdown
                        // starts, so isClick and isLose keep their previous values.
                        mMessageCode.setText("");
                    }
                } catch (JSONException e) {
                    AppLog.debug("短信验证码解析异常：" + e.toString());
                }
            }

            @Override
            public void onFailure(String error) {
                mBar.dismiss();
                ToastUtil.show(LDZRedeemActivity.this, "获取验证码失败");
                AppLog.debug("短信请求网络失败");
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == GET_CODE) {
                // A positive arg1 shows the remaining seconds through TimeFormatter. An arg1 of 0
                // is the final tick: it expires the code and re-enables the button.
                if (msg.arg1 > 0) {
                    mGetCode.setText(TimeFormatter.getInstance().formatDuration(msg.arg1));
                } else {
                    isLose = true;
                    isClick = false;
                    mGetCode.setClickable(true);
                    mGetCode.setText("重新获取验证码");
                }
            }
        }
    };

    private void countDown() {
        // Starting at 180 yields 181 messages, from 180 down to 0, one second apart, so the code
        // counts as live for about three minutes.
        count = 180;
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The loop ends once count drops below zero, either after the 0 tick or after
                // onDestroy sets it to -1.
                while (count >= 0) {
                    Message msg = Message.obtain();
                    msg.arg1 = count;
                    msg.what = GET_CODE;
                    mHandler.sendMessage(msg);
                    count--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 提交赎回的网络请求
     */
    private void commitRequest() {
        // 获取输入框中的赎回金额
        String money = shuHuiJinE.getText() + "";
        // Commas are removed so a formatted amount, such as one copied in by allRedeem, still
        // parses.
        money = money.replace(",", "");
        // 获取用户输入的交易密码
        String password = inputPassword.getText() + "";
        // 获取可赎回的金额（含"，“符号）
        String drawMoney = mJinRikeShuHuiJinE.getText() + "";
        // Stored in the field here so checkMessageCode can send it later.
        userInputCode = mMessageCode.getText() + "";
        // 可以转换为浮点数的可赎回金额
        String jine = drawMoney.replace(",", "").replace("¥", "");
        // The checks run in order and the first failure shows its toast: amount present, within
        // the limit, non-zero, password present, code requested, code entered, code not expired.
        if (TextUtils.isEmpty(money) || money.equals(".")) {
            ToastUtil.show(LDZRedeemActivity.this, "请输入赎回金额");
        } else if (Float.parseFloat(money) > Float.parseFloat(jine)) {
            ToastUtil.show(LDZRedeemActivity.this, "赎回金额不能大于今日可赎回金额");
            shuHuiJinE.setText("");
        } else if (Float.parseFloat(money) == 0) {
            ToastUtil.show(LDZRedeemActivity.this, "赎回金额必须大于0");
            shuHuiJinE.setText("");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入交易密码");
        } else if (!isClick) {
            ToastUtil.show(this, "请点击获取验证码");
        } else if (TextUtils.isEmpty(userInputCode)) {
            ToastUtil.show(this, "请输入短信验证码");
        } else if (isLose) {
            ToastUtil.show(this, "短信验证码已失效，请重新获取");
        } else {
            // Only this branch reaches sure(), which stores the three values and opens the popup.
            sure(money, password, userInputCode);
        }
    }

    /**
     * 发出赎回请求，由用户点击确认后再发出请求
     *
     * @param money    赎回金额
     * @param password 交易密码
     */
    private void requestRedeem(String money, String password) {
        SignedRequest request = new SignedRequest();
        HashMap<String, String> map = new HashMap<>();
        // money and password come from the values stored by sure() before the code check.
        map.put("m_id", userId);
        map.put("money", money);
        map.put("passwd", password);
        request.send("https://api.service.example/api/apiCustomBuyBack", map, new SignedRequest.ResultCallback() {

            @Override
            public void onSuccess(String result) {
                mBar.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    if (code.equals("1001")) {
                        JSONObject content = json.getJSONObject("content");
                        String returnCode = content.getString("code");
                        String lastMoney = content.getString("currMoney");
                        // The nested content code is parsed as an int and forwarded as the result
                        // activity's code extra.
                        int resultCode = Integer.parseInt(returnCode);
                        // The remaining amount is shown without the "¥" prefix. The parsing paths
                        // strip that prefix anyway, so both forms compare the same way.
                        mJinRikeShuHuiJinE.setText(MoneyFormatUtils.formatTwoDecimals(lastMoney));
                        // money is the amount captured in sure(), and lastMoney is the server's
                        // remaining amount.
                        startShowActivity(resultCode, money, lastMoney);
                    } else {
                        ToastUtil.show(LDZRedeemActivity.this, "赎回请求提交失败：" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                AppLog.debug("赎回网络异常");
                mBar.dismiss();
            }
        });
    }


    /**
     * 赎回结果的跳转页面
     *
     * @param returnCode 赎回状态码
     * @param money      赎回的金额
     * @param oddMoney   剩余金额
     */
    protected void startShowActivity(int returnCode, String money, String oddMoney) {
        Intent intent = new Intent(this, RedeemResultActivity.class);
        // The result activity receives a product label, the amounts as strings and the status code
        // as an int.
        intent.putExtra("type", "懒定制");
        intent.putExtra("money", money);
        intent.putExtra("oddMoney", oddMoney);
        intent.putExtra("code", returnCode);
        startActivity(intent);
    }

    @SuppressLint("InflateParams")
    private void sure(String userRedeemMoney, String userInputPassword, String
            userInputCode) {
        // These values are kept so the asynchronous chain of checkMessageCode and then
        // requestRedeem can use them after the popup closes.
        this.userRedeemMoney = userRedeemMoney;
        this.userInputPassword = userInputPassword;
        this.userInputCode = userInputCode;
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_select_dialog,
                null);
        mSure = (TextView) popupView.findViewById(R.id.tv_view_select_dialog_sure);
        mCancel = (TextView) popupView.findViewById(R.id.tv_view_select_dialog_cancel);
        mSure.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // Dims the whole activity window to half opacity while the popup is shown; onDismiss
        // restores it to 1.0.
        setBackgroundAlpha(0.5f);
        mWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a focusable, outside-touchable popup, a tap outside or the back key closes it, and
        // that close also runs onDismiss.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setAnimationStyle(R.style.PopupAnim);
        View view = getWindow().getDecorView();
        mWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mWindow.update();
        // Every close path, whether a button or a tap outside, calls onDismiss and restores full
        // brightness.
        mWindow.setOnDismissListener(this);
    }

    /**
     * 全部赎回
     */

    private void allRedeem() {
        // Copies today's limit into the amount field without "¥" or commas, so "¥1,000.00" becomes
        // "1000.00". The amount watcher then applies its rules to the copied text.
        String keShuHuiJinE = mJinRikeShuHuiJinE.getText() + "";
        keShuHuiJinE = keShuHuiJinE.replace(",", "");
        keShuHuiJinE = keShuHuiJinE.replace("¥", "");
        shuHuiJinE.setText(keShuHuiJinE);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // alpha applies to the entire activity window, not only to the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1.0f);
    }

    @Override
    protected void onDestroy() {
        //结束倒计时线程
        count = -1;
        // count is set to -1 just before this call, so the countdown thread leaves its loop at its
        // next check and stops posting to mHandler.
        super.onDestroy();
    }
}
