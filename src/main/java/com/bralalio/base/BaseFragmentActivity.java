/*
 * Reports the resume and pause of fragment-hosting activities to MobclickAgent as sessions only;
 * no page start or end is recorded here.
 */
package com.bralalio.base;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 含有Fragment的页面的基类，统计页面的打开与关闭
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
