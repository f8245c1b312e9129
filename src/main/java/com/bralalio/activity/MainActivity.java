/*
 * Hosts the four bottom-tab fragments. onCreate registers this instance in App under the logged-in
 * or logged-out slot. addFrags then adds all the fragments to the tab's content container once.
 * showFrag switches tabs by hiding every fragment except the chosen one, so each fragment keeps
 * its state between switches. The tab callback blocks the personal tab while logged out and opens
 * the login prompt instead. Back presses go through a two-press exit.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.bralalio.R;
import com.bralalio.http.UserInfoStore;
import com.bralalio.app.App;
import com.bralalio.base.BaseFragmentActivity;
import com.bralalio.custom.MyBottomTab;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.util.ToastUtil;
import com.bralalio.fragment.FinaHasLoginFragment;
import com.bralalio.fragment.FinaNotLoginFragment;
import com.bralalio.fragment.FindFragment;
import com.bralalio.fragment.MoreFragment;
import com.bralalio.fragment.PersFragment;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity {

	private FragmentManager mFm;
	private MyBottomTab mTab;
	private Fragment[] fragments;
	public MyProgressBar mProgressBar;

	/**
	 * Static, so the pending-exit state is shared by every instance and outlives any single
	 * activity.
	 */
	private static Boolean isExit = false;

	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	    
	    App.appContext = this;

 		// LoginActivity finishes the instance stored in loggedOutMainActivity after a successful
 		// login.
 		if (!UserInfoStore.isLoggedIn(this)) {
	      App.loggedOutMainActivity = this;
 	    } else {
	      App.loggedInMainActivity = this;
	    }
	    
	    mFm = getSupportFragmentManager();

		mProgressBar = (MyProgressBar) findViewById(R.id.progress_main);
	    mTab = (MyBottomTab) findViewById(R.id.tab_main);

	    addFrags();
	    showFragment();
	    showFrag(0);
	}

	// 控制切换显示页面的方法
	private void showFragment() {
		mTab.changeContent(new MyBottomTab.ChangeContentCallBack() {

			@Override
			public void showContent(int index) {
				// 判段登录状态，如果是未登录的状态，先跳转到GoLoginActivity
      if (index == 2 && !UserInfoStore.isLoggedIn(MainActivity.this)) {
					Intent intent = new Intent(MainActivity.this,
							GoLoginActivity.class);
					startActivity(intent);
				} else {
					// 切换显示页面的方法
					showFrag(index);
				}
			}
		});
	}

	// 切换显示页面
	private void showFrag(int index) {
		FragmentTransaction ft = mFm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[index]);
			} else {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
	}

	/**
	 * 添加fragment , 未登录和登录状态下的乐活期fragment跟换
	 */
	private void addFrags() {
		FragmentTransaction ft = mFm.beginTransaction();
		fragments = new Fragment[4];

		boolean isLoggedIn = UserInfoStore.isLoggedIn(this);
		if (!isLoggedIn) {
			// The first tab is chosen once, from the login state at creation; showing the
			// logged-in fragment after a later login needs a new MainActivity.
			fragments[0] = new FinaNotLoginFragment();
		} else {
			fragments[0] = new FinaHasLoginFragment();
		}

		fragments[1] = new FindFragment();
		fragments[2] = new PersFragment();
		fragments[3] = new MoreFragment();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(mTab.getContentId(), fragments[i]);
		}
		ft.commit();
	}


	// 重写onKeyDown方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/*
	 * 短时间内点击2次 完成退出
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			ToastUtil.show(this, "再按一次退出程序");
			// The Timer runs its task on a background thread after 2000 ms and clears isExit, so a
			// second press more than 2 s later counts as a first press again.
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态

		} else {
			finish();
		}
	}

	// 不保存页面状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
