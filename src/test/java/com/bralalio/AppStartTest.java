/*
 * Robolectric tests of app start against the backend that ServerTestBase runs. The first test
 * follows the screens the app opens by itself: welcome, then gesture verify, then main. It checks
 * the four tab fragments in order and that tapping ll_my_bottom_tab_wode while logged out opens
 * the login screen. The second test checks that pressing back on the welcome screen leaves nothing
 * started.
 */
package com.bralalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bralalio.activity.GesturePasswordVerifyActivity;
import com.bralalio.activity.GoLoginActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.WelcomeActivity;
import com.bralalio.app.App;
import com.bralalio.fragment.FinaNotLoginFragment;
import com.bralalio.fragment.FindFragment;
import com.bralalio.fragment.MoreFragment;
import com.bralalio.fragment.PersFragment;

/** 启动：App → 欢迎页 → 手势验证 → 主页四个tab；未登录点"我的"去登录 */
public class AppStartTest extends ServerTestBase {

	@Test
	public void startsIntoMainWithFourTabs() throws Exception {
		assertTrue(app() instanceof App);
		// A stored app version is written before the welcome screen starts, so both tests begin
		// from the same stored state.
		com.bralalio.http.UserInfoStore.setAppVersion(app(), "1.0.5");
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen opens its next page asynchronously, so the test idles the main looper
		// until a started intent appears, for up to five seconds.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(welcome).peekNextStartedActivity() != null;
			}
		});
		Intent verify = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GesturePasswordVerifyActivity.class.getName(), verify.getComponent().getClassName());

		GesturePasswordVerifyActivity gesture = Robolectric.buildActivity(GesturePasswordVerifyActivity.class, verify).setup().get();
		// There is no wait here: the gesture screen's next intent is read right after setup.
		Intent main = shadowOf(gesture).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
		assertEquals(4, tabs.size());
		assertTrue(tabs.get(0) instanceof FinaNotLoginFragment);
		assertTrue(tabs.get(1) instanceof FindFragment);
		assertTrue(tabs.get(2) instanceof PersFragment);
		assertTrue(tabs.get(3) instanceof MoreFragment);

		activity.findViewById(R.id.ll_my_bottom_tab_wode).performClick();
		assertEquals(GoLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws Exception {
		com.bralalio.http.UserInfoStore.setAppVersion(app(), "1.0.5");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.onBackPressed();
		// The real sleep followed by idling lets the welcome screen's delayed work run, so a null
		// intent shows nothing was started in that time.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
