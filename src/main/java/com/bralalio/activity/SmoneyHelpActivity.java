/*
 * Shows a static help screen whose text lives entirely in the layout. onCreate inflates it and
 * init wires the title back arrow, the only control, to finish the activity.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;

/**
 * 特权本金说明界面
 * 
 */
public class SmoneyHelpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept as a field so init can register this activity as its click listener.
	 */
	private ImageView	mIvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smoney_help);
		init();
	}

	/**
	 * The help text is static layout. Only the title back arrow acts, and it closes the screen.
	 */
	private void init() {
		mIvBack = (ImageView) findViewById(R.id.iv_smoney_help_title_back);
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_smoney_help_title_back:
				finish();
				break;

			default:
				break;
		}
	}

}
