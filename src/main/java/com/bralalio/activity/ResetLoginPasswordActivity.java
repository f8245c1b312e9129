/*
 * Sets a new login password. The user types it twice, resetPassword validates both entries
 * locally, and getNetData posts the user id, mobile and both passwords through SignedRequest while
 * a ProgressDialog is shown. When the outer code is "1001", setSuccessView shows a centered
 * PopupWindow and dims the activity window to alpha 0.5. onDismiss, registered on that popup,
 * restores alpha 1, and the popup's button closes both the popup and the activity.
 */
package com.bralalio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.base.BaseActivity;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码页面
 */
public class ResetLoginPasswordActivity extends BaseActivity implements View.OnClickListener,
	PopupWindow.OnDismissListener {

    /**
     * Mobile number from the "mobile" Intent extra, sent as-is in the request.
     */
    private String mobile;

    /** 获得当前登陆者id */
    private String userId;
    private View mBack;
    /**
     * 输入新密码的框
     */
    private EditText newPassword;
    /**
     * 再次输入新密码的框
     */
    private EditText newPasswordAgain;
    /**
     * 最终确定修改的按钮
     */
    private Button mSure;

    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_reset_password);
	init();
    }

    /**
     * 初始化
     */
    private void init() {
	mBack = findViewById(R.id.view_act_reset_password_back);
	newPassword = (EditText) findViewById(R.id.et_act_reset_password_new_password);
	newPasswordAgain = (EditText) findViewById(R.id.et_act_reset_password_new_password_again);
	mSure = (Button) findViewById(R.id.btn_act_reset_password_sure);
	mobile = getIntent().getStringExtra("mobile");
	// Id of the logged-in user, read from UserInfoStore; getNetData replaces a null or empty value
	// with "0".
	userId = UserInfoStore.getUserId(this);

	// One dialog is reused across requests: it is shown before each send and dismissed in both
	// callbacks.
	mDialog = new ProgressDialog(this);

	mSure.setOnClickListener(this);
	mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	// 返回键
	case R.id.view_act_reset_password_back:
	    // The back view delegates to onBackPressed, so it behaves like the system back key.
	    onBackPressed();
	    break;
	// 确定
	case R.id.btn_act_reset_password_sure:
	    resetPassword();

	    break;
	}
    }

    /**
     * 重置密码，发起网络请求
     */
    private void resetPassword() {
	// Checks run in order: empty first field, empty second field, then mismatch. The request is
	// sent only when all three pass.
	String newPass1 = "" + newPassword.getText();
	String newPass2 = "" + newPasswordAgain.getText();

	if (TextUtils.isEmpty(newPass1)) {
	    ToastUtil.show(this, "请输入新密码");
	} else if (TextUtils.isEmpty(newPass2)) {
	    ToastUtil.show(this, "请再输入一次新密码");
	} else if (!newPass1.equals(newPass2)) {
	    ToastUtil.show(this, "两次输入的密码不一致");
	} else {
	    getNetData(newPass1, newPass2, userId);
	}
    }

    /**
     * 发起修改登录密码网络请求
     * 
     * @param newPass1
     *            新密码
     * @param newPass2
     *            重复一次新密码
     * @param id
     *            当前用户id，为空时传 "0"
     */
    private void getNetData(final String newPass1, final String newPass2, String id) {
	// A null or empty id becomes "0", so m_id always carries a value.
	if (TextUtils.isEmpty(id)) {
	    id = "0";
	}
	mDialog.show();
	SignedRequest request = new SignedRequest();
	HashMap<String, String> map = new HashMap<String, String>();
	map.put("m_id", id);
	map.put("mobile", mobile);
	map.put("password", newPass1);
	map.put("repassword", newPass2);

	request.send("https://u.service.example/api/apiResetPassword", map, new SignedRequest.ResultCallback() {

	    @Override
	    public void onSuccess(String response) {
		// The dialog is dismissed before parsing, so it closes even when the JSON cannot be read.
		mDialog.dismiss();
		try {
		    JSONObject obj = new JSONObject(response);
		    // The code is read as a string and compared with "1001"; any other code shows the
		    // server's msg as a toast.
		    String code = obj.getString("code");
		    String msg = obj.getString("msg");
		    if (!code.equals("1001")) {
			ToastUtil.show(ResetLoginPasswordActivity.this, msg);
		    } else {
			setSuccessView("恭喜您，密码重置成功！");
		    }

		} catch (JSONException e) {
		    // A malformed response or a missing key only prints a stack trace, so the user sees no
		    // message and stays on the form.
		    e.printStackTrace();
		}

	    }

	    @Override
	    public void onFailure(String response) {
		// A network failure is only logged and closes the dialog, with no message to the user.
		AppLog.debug("重置密码网络异常");
		mDialog.dismiss();
	    }

	});

    }

    /**
     * 密码修改成功后的提示UI
     */
    private void setSuccessView(String message) {
	// Inflated without a parent; the popup wraps its content size.
	View contentView = LayoutInflater.from(this).inflate(
		R.layout.view_success_hint, null);

	TextView hintText = (TextView) contentView
		.findViewById(R.id.tv_view_success_hint);
	Button sureButton = (Button) contentView
		.findViewById(R.id.btn_view_success_sure);

	hintText.setText(message);

	// PopupWindow实例
	final PopupWindow mWindow = new PopupWindow(contentView,
		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	// Outside touches and focus are enabled on the popup. However it is dismissed, the listener
	// set below restores the window alpha.
	mWindow.setOutsideTouchable(true);
	mWindow.setFocusable(true);
	// Dims the activity behind the popup to half opacity until onDismiss sets it back to 1.
	backgroundAlpha(0.5f);
	mWindow.setAnimationStyle(R.style.PopupAnim);
	final View view = getWindow().getDecorView();
	// 显示在中间
	mWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL
		| Gravity.CENTER_VERTICAL, 0, 0);
	mWindow.update();
	mWindow.setOnDismissListener(this);
	// 确定按钮监听事件
	sureButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The popup is dismissed first, so onDismiss restores the alpha, and only then is the
		// activity finished.
		mWindow.dismiss();
		finish();
	    }
	});
    }
    
    /**
     * 设置窗口透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha on the window's layout params applies to the whole activity window: 0.5f dims it
        // and 1 makes it fully opaque again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
	backgroundAlpha(1);
	
    }
}
