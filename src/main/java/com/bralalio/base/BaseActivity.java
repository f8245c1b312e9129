/*
 * Reports each activity's resume and pause to MobclickAgent, using the subclass's simple class
 * name as the page name, so subclasses get page tracking just by extending this class.
 */
package com.bralalio.base;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有页面的基类，统计页面的打开与关闭
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
