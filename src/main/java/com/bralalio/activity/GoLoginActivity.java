/*
 * Shows a prompt that leads to login. The back icon returns to the previous screen. The login
 * button opens LoginActivity and finishes this screen, so pressing back from login skips this
 * prompt and does not show it again.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;

public class GoLoginActivity extends BaseActivity implements OnClickListener{
	private ImageView mIvTitleBack;
	private Button mBtnGoLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_login);
		init();
	}
	private void init() {
		mIvTitleBack = (ImageView) findViewById(R.id.iv_login_go_back);
		mBtnGoLogin = (Button) findViewById(R.id.btn_login_go);
		mBtnGoLogin.setOnClickListener(this);
		mIvTitleBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_go_back:  //返回上个界面
			super.onBackPressed();
			break;
		case R.id.btn_login_go:
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		
	}
}
