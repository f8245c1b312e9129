/*
 * Runs the launch screen: it records which app version last ran, waits two seconds, then shows
 * either a swipeable guide (on the first launch of a version) or goes straight to
 * GesturePasswordVerifyActivity. init decides isFirst and starts the wait. showStart posts
 * showWelcome back to the UI thread, and showWelcome picks the branch. getVersionFromServer can
 * ask the server for the latest version and show a popup offering DownloadService. Closing that
 * popup in any way restores the window alpha and runs showStart again, so navigation still goes
 * through the same delayed path.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.app.App;
import com.bralalio.appupdate.DownloadService;
import com.bralalio.base.BaseActivity;
import com.bralalio.custom.TabPointView;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;
import com.bralalio.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mIvWelcome;
	private ViewPager mVpGuide;
	private TabPointView mTpv;
	/**
	 * True when the stored version is missing or differs from App.VERSION_NAME; it selects the
	 * guide pager over direct navigation in showWelcome.
	 */
	private boolean isFirst;
	private int[] ivs;
	private String version;
	private boolean isIgnoreAppUpdate;//是否从不提示更新(即点击按钮)
	/**
	 * Moment init ran; the version callback compares against it to decide whether the two-second
	 * splash has already elapsed.
	 */
	private long time;
	private boolean isDestroy;//页面已销毁
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		init();
	}

	private void init() {
		time=System.currentTimeMillis();
		version=UserInfoStore.getAppVersion(this);
		mIvWelcome=(ImageView) findViewById(R.id.iv_welcome);
		mVpGuide=(ViewPager) findViewById(R.id.vp_welcome);
		mTpv=(TabPointView) findViewById(R.id.tpb_welcome);
		ivs=new int[]{R.drawable.guide_0,R.drawable.guide_1,R.drawable.guide_2,
				R.drawable.guide_3,R.drawable.guide_4};
		//本地版本号为空或以前版本时视为第一次进入
		if(version!=null&&version.equals(App.VERSION_NAME)){
			this.isFirst=false;
		}else{
			// A new or changed version clears the stored "never prompt" flag, so
			// isIgnoreAppVersion below reads false after an upgrade.
			UserInfoStore.setIgnoreAppVersion(this, false);
			this.isFirst=true;
		}
		//记录当前版本号
		UserInfoStore.setAppVersion(this, App.VERSION_NAME);
		//是否从不提示更新(即点击按钮)
		isIgnoreAppUpdate=UserInfoStore.isIgnoreAppVersion(this);
		showStart();
	}

	private void showGuide() {
		GuideAdapter adapter=new GuideAdapter();
		mVpGuide.setAdapter(adapter);
		mVpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The last page is the inflated "start" layout with its own button, so the dot
				// indicator is hidden there. Every other page shows the dots at that index.
				if(position==ivs.length-1){
					mTpv.setVisibility(View.GONE);
				}else{
					mTpv.setVisibility(View.VISIBLE);
					mTpv.setCurrentIndex(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	/**
	 * Builds every guide page up front, one per ivs entry, and keeps them in ivList.
	 * instantiateItem and destroyItem only add and remove these same views, and isViewFromObject
	 * can compare by identity because the view itself is returned as the key. With five drawables,
	 * pages 0–3 are plain backgrounds and page 4 is the button layout.
	 */
	private class GuideAdapter extends PagerAdapter{
		private List<View> ivList=new ArrayList<View>();
		public GuideAdapter(){
			for(int i=0;i<ivs.length;i++){
				View view=null;
				if(i==ivs.length-1){
					view=ViewInflater.inflate(WelcomeActivity.this, R.layout.view_guide_start_go);
					Button btnStartGo=(Button) view.findViewById(R.id.btn_guide_start_go);
					// The activity itself handles the click; see onClick's btn_guide_start_go
					// case.
					btnStartGo.setOnClickListener(WelcomeActivity.this);
				}else{
					view=new ImageView(WelcomeActivity.this);
					view.setBackgroundResource(ivs[i]);
				}
				ivList.add(view);
			}
		}
		@Override
		public int getCount() {
			return ivList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(ivList.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=ivList.get(position);
			container.addView(view);
			return view;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_start_go:
			// finish removes the splash from the back stack, so Back from the next screen does not
			// return to the guide.
			startActivity(new Intent(this, GesturePasswordVerifyActivity.class));
			finish();
			break;

		default:
			break;
		}
	}
	//检查App版本更新
		private void getVersionFromServer() {
			// Sent with no parameters; the response is expected to be JSON with "code", and for
			// success "content.app.no_id" and "content.app.desc".
			new SignedRequest().send("https://app.example/api/apiAppVersion", null, new SignedRequest.ResultCallback() {

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int code=jsonObj.getInt("code");
						// Only code 1001 is handled; any other code leaves the screen as it is,
						// with no navigation started from here.
						if(code==1001){
							JSONObject content=jsonObj.getJSONObject("content");
							JSONObject app=content.getJSONObject("app");
							String version = app.getString("no_id");
						    String desc=app.getString("desc");
							// A server version different from App.VERSION_NAME opens the popup as
							// type 1, which can be ignored; navigation then resumes when the popup
							// is dismissed.
							if(!version.equals(App.VERSION_NAME)&&getApplicationContext()!=null){//提示下载
								hintNewVersion(version,desc,1);
							}else{
								// If the request took longer than 2000 ms, the splash has already
								// been shown long enough and navigation happens now. Otherwise
								// showStart waits a full further two seconds; for example, a reply
								// at 1200 ms leads to navigation at about 3200 ms.
								if(System.currentTimeMillis()-time>2000){
									showWelcome();
								}else{
									showStart();
								}
							}
						}
					} catch (JSONException e) {
						ToastUtil.show(WelcomeActivity.this, "解析异常，检测版本最新信息失败");
						showWelcome();
						// Resets the window alpha to fully opaque in case it was dimmed before
						// parsing failed.
						fade(1.0f);
						AppLog.debug("解析失败"+e.toString());
					}
					
				}

				@Override
				public void onFailure(String msg) {
					showWelcome();
					ToastUtil.show(WelcomeActivity.this, "网络异常，检测版本最新信息失败");
					fade(1.0f);
				}
			});
		}
		/**
		 * 等待2秒后显示启动页或引导页
		 */
		private void showStart() {
			// The sleep runs off the UI thread so the splash keeps drawing. showWelcome touches
			// views and starts an activity, so it is posted back to the UI thread. An interrupt
			// still proceeds to showWelcome, unless the splash was finished or destroyed meanwhile.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(!isFinishing()&&!isDestroy){
								showWelcome();
							}
						}
					});
				}
			}).start();
		}
		/**
		 * 显示启动页或引导页
		 */
		private void showWelcome() {
			// The guide replaces the splash image in the same activity, and the activity stays
			// open until the guide's button is pressed.
			if(isFirst){//第一次进入App,显示引导页
				mIvWelcome.setVisibility(View.GONE);
				showGuide();
			}else{//不是第一次进入App,进入手势密码验证
				startActivity(new Intent(this, GesturePasswordVerifyActivity.class));
				finish();
			}
		}
		/**
		 * type 0 hides the ignore button and makes the popup neither focusable nor closable by an
		 * outside touch; any other type offers the ignore button and closing by an outside touch.
		 * In desc, "@" separates lines, so "a@b" is shown on two lines. Focus and outside-touch
		 * settings are changed after showAtLocation, and the final update() applies them to the
		 * popup already on screen.
		 */
		private void hintNewVersion(String version,String desc,final int type){
			View view=ViewInflater.inflate(this, R.layout.view_dialog_find_new_version);
			TextView tvMsg=(TextView) view.findViewById(R.id.tv_dialog_find_new_version_msg);
			Button leftButton=(Button) view.findViewById(R.id.btn_dialog_find_new_version_left);
			Button rightButton=(Button) view.findViewById(R.id.btn_dialog_find_new_version_right);
			String msg="有新版本了 V"+version+"，抓紧更新哦\n"+
			          desc.replace("@", "\n");
			tvMsg.setText(msg);
			final PopupWindow popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setAnimationStyle(R.style.PopupAnim);
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -100);
			if(type==0){
			    leftButton.setVisibility(View.GONE);
			    popupWindow.setOutsideTouchable(false);
				popupWindow.setFocusable(false);
			}else{
				leftButton.setVisibility(View.VISIBLE);
			    leftButton.setText("忽略本次更新");
			    popupWindow.setFocusable(true);
			    popupWindow.setOutsideTouchable(true);
			}
			leftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// Saves the ignore choice; dismiss above still fires popDismissListener, so
					// the delayed navigation continues.
					UserInfoStore.setIgnoreAppVersion(WelcomeActivity.this, true);
				}
			});
			rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // The download runs in a service, so the dismissal that follows can move on to
				    // the next screen while it proceeds.
				    startDownload();
					popupWindow.dismiss();
				}
			});
			// Dims the whole activity window behind the popup; popDismissListener brings it back
			// to 1.0.
			fade(0.5f);
			popupWindow.setOnDismissListener(popDismissListener);
			popupWindow.update();
		}
		private void startDownload(){
			Intent intent=new Intent(this, DownloadService.class);
			startService(intent);
		}
		/**
		 * Runs on every dismissal, whether from a button or an outside touch, and is the only path
		 * from the popup back to showStart.
		 */
		private android.widget.PopupWindow.OnDismissListener popDismissListener=new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				fade(1.0f);
				showStart();
			}
		};
		/**
		 * Sets the alpha of the activity's own window, where 0.0 is invisible and 1.0 is opaque.
		 */
		private void fade(float alpha){
			WindowManager.LayoutParams params = getWindow().getAttributes();   
			params.alpha = alpha; //0.0 到1.0   
			getWindow().setAttributes(params);
		}
		@Override
		protected void onDestroy() {
			// Set before super.onDestroy so a showWelcome still posted by showStart sees it and
			// skips navigation.
			isDestroy=true;
			super.onDestroy();
		}
}
