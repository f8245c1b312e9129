/*
 * Shows a static helper page from its layout; init binds only the back arrow, whose click finishes
 * the activity, and no data is loaded.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;

/**
 * 新手宝典界面
 * 
 */
public class NewHandHelperActivity extends BaseActivity implements View.OnClickListener {
	private ImageView	mIvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_hand_helper);
		init();
	}

	private void init() {
		mIvBack = (ImageView) findViewById(R.id.iv_newHand_helper_title_back);
		mIvBack.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The only handled view; any other id falls through to default and does nothing.
			case R.id.iv_newHand_helper_title_back:
				finish();
				break;

			default:
				break;
		}
	}

}
