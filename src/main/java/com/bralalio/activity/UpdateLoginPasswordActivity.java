/*
 * Lets a logged-in user change their login password. The three fields are checked locally, then
 * the old and new password are sent with the stored user id and phone number in a signed request.
 * A "1001" response code stores the new password locally and opens a centred success popup. The
 * popup dims the activity window and restores it on dismiss, and its button closes the activity.
 */
package com.bralalio.activity;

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
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLoginPasswordActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener{
	
	private View mBack;
	private EditText mOldPassword;
	private EditText mNewPasswordFirst;
	private EditText mNewPasswordAgain;
	private Button mCommit;
	private String userId;
	private String phoneNum;
	private MyProgressBar mBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_login_password);
		
		init();
	}
	
	private void init(){
		mBack = findViewById(R.id.view_act_update_login_password_back);
		mOldPassword = (EditText) findViewById(R.id.et_act_update_login_password_old_password);
		mNewPasswordFirst = (EditText) findViewById(R.id.et_act_update_login_password_new_password);
		mNewPasswordAgain = (EditText) findViewById(R.id.et_act_update_login_password_new_password_again);
		mCommit = (Button) findViewById(R.id.btn_act_update_login_password_commit);
		
		// Read once at creation, so the request always uses the values stored when the screen
		// opened.
		userId = UserInfoStore.getUserId(this);
		phoneNum = UserInfoStore.getPhoneNumber(this);
		mBar = (MyProgressBar) findViewById(R.id.pb_act_updata_login_password);
		
		mCommit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		//返回键
		case R.id.view_act_update_login_password_back:
			onBackPressed();
			break;
		//提交更改至服务器
		case R.id.btn_act_update_login_password_commit:
			sureInputContent();
			break;
		}
	}
		
	private void sureInputContent(){
		// The "" + prefix turns the Editable into a plain String before the emptiness and equality
		// checks.
		String old = "" + mOldPassword.getText();
		String newFirst = "" + mNewPasswordFirst.getText();
		String newAgain = "" + mNewPasswordAgain.getText();
		
		// Checks run in field order and only the first failure is toasted. A mismatch clears both
		// new-password fields but keeps the old one.
		if (TextUtils.isEmpty(old)) {
			ToastUtil.show(this, "请输入原始密码");
		} else if (TextUtils.isEmpty(newFirst)) {
			ToastUtil.show(this, "请输入新密码");
		} else if (TextUtils.isEmpty(newAgain)) {
			ToastUtil.show(this, "请再次输入新密码");
		} else if (!newFirst.equals(newAgain)) {
			mNewPasswordFirst.setText("");
			mNewPasswordAgain.setText("");
			ToastUtil.show(this, "新密码两次输入不一致，请重新输入");
		} else {
			requestNet(old,newFirst,newAgain);
		}
	}
	
	// 修改登录密码需要发送至服务器
	private void requestNet(String oldPass,final String newFirst,String newAgain){
		mBar.show();
		SignedRequest request = new SignedRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", userId);
		params.put("mobile", phoneNum);
		params.put("password_old", oldPass);
		params.put("password", newFirst);
		params.put("repassword", newAgain);
		request.send("https://u.example/api/apiResetPassword", params, new SignedRequest.ResultCallback() {
			
			@Override
			public void onSuccess(String data) {
				try {
					// The progress bar is dismissed before parsing, so it also closes when the
					// response is not valid JSON.
					mBar.dismiss();
					JSONObject obj = new JSONObject(data);
					String code = obj.getString("code");
					String msg = obj.getString("msg");
					// Any code other than "1001" shows the server's msg text and leaves the form
					// as it is.
					if (!code.equals("1001")) {
						ToastUtil.show(UpdateLoginPasswordActivity.this, msg);
					} else {
						UserInfoStore.setPassword(UpdateLoginPasswordActivity.this, newFirst);
						setSuccessView("恭喜您，登录密码重置成功");
					}
				} catch (JSONException e) {
					// A malformed response is only logged, with no message to the user.
					AppLog.debug("修改登录密码解析异常:"+e.toString());
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// A network failure only hides the progress bar and logs the error.
				mBar.dismiss();
				AppLog.debug("修改密码网络异常:"+errorMsg);
			}
		});
	}
	
	/**
	 * 设置成功界面
	 * @param str
	 */
	private void setSuccessView(String str){
		View mView = LayoutInflater.from(this).inflate(R.layout.view_success_hint, null);
		TextView mHint = (TextView) mView.findViewById(R.id.tv_view_success_hint);
		Button mSure = (Button) mView.findViewById(R.id.btn_view_success_sure);
		mHint.setText(str);
		final PopupWindow mWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		
		// Dims the whole activity window to half opacity while the popup is shown; onDismiss sets
		// it back to 1.
		backgroundAlpha(0.5f);
		
		mWindow.setAnimationStyle(R.style.PopupAnim);

		mWindow.showAtLocation(
				getWindow().getDecorView(),
				Gravity.CENTER,0,0);			
		mWindow.update();
		// The activity itself is the dismiss listener, so any way of closing the popup undims the
		// window.
		mWindow.setOnDismissListener(this);
		
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dismissing before finish() restores the window alpha through onDismiss.
				mWindow.dismiss();
				finish();
			}
		});
	}
	
	public void backgroundAlpha(float bgAlpha)  
    {  
        // Changes the alpha of the activity window's own attributes, where 0 is fully transparent
        // and 1 is opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.alpha = bgAlpha; 
        getWindow().setAttributes(lp);  
    }

	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
	}
}
