/*
 * Covers what happens at app start and how the gesture lock behaves. A first launch shows a
 * five-page guide whose last page leads through gesture verification to the main screen. Once a
 * user is logged in and has a stored, enabled gesture, a later launch skips the guide and goes
 * straight to verification. Five wrong patterns lock input behind a countdown. Forgetting the
 * gesture goes to login and then to a fresh gesture setup. Resetting the gesture from account
 * settings saves the new pattern and just closes the screen.
 */
package com.bralalio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.bralalio.R;
import com.bralalio.activity.AccountSetActivity;
import com.bralalio.activity.GesturePasswordSetupActivity;
import com.bralalio.activity.GesturePasswordVerifyActivity;
import com.bralalio.activity.LoginActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.WelcomeActivity;
import com.bralalio.http.UserInfoStore;

/** 首次启动的引导页与以后的启动；手势密码：启动时验证、五次错误锁定、忘记手势、在账户管理里重置 */
public class StartGestureTest extends AccountTestBase {

	@Test
	public void firstRunShowsGuideLaterLaunchGoesToGesture() throws Exception {
		WelcomeActivity w = open(WelcomeActivity.class);
		// Once the splash image is gone, the guide pager is showing, with five pages.
		waitFor(() -> w.findViewById(R.id.iv_welcome).getVisibility() == View.GONE);
		ViewPager vp = (ViewPager) w.findViewById(R.id.vp_welcome);
		assertEquals(5, vp.getAdapter().getCount());
		vp.setCurrentItem(4);
		// On the last page (index 4), tpb_welcome is hidden.
		assertEquals(View.GONE, w.findViewById(R.id.tpb_welcome).getVisibility());
		// No gesture has been stored yet, and verification passes straight on to the main screen.
		GesturePasswordVerifyActivity v = follow(w, R.id.btn_guide_start_go, GesturePasswordVerifyActivity.class);
		follow(v, MainActivity.class);

		// 以后的启动不再显示引导页，设置了手势密码就先验证
		login("13800001111", "abc123");
		// Storing "0125" and setting the flag is what makes later launches verify first. The
		// welcome screen then finishes on its own with the splash still visible and no guide.
		UserInfoStore.setGesturePassword(app(), "0125");
		UserInfoStore.setGesturePasswordSet(app(), true);
		WelcomeActivity w2 = open(WelcomeActivity.class);
		waitFor(() -> w2.isFinishing());
		assertEquals(View.VISIBLE, w2.findViewById(R.id.iv_welcome).getVisibility());
		v = follow(w2, GesturePasswordVerifyActivity.class);
		assertEquals("138****1111", text(v, R.id.tv_gesture_password_verify_welcome));
	}

	@Test
	public void fiveMissesLockInputAndForgottenGestureGoesToLogin() throws Exception {
		login("13800001111", "abc123");
		UserInfoStore.setGesturePassword(app(), "0125");
		UserInfoStore.setGesturePasswordSet(app(), true);
		GesturePasswordVerifyActivity v = open(GesturePasswordVerifyActivity.class);
		// The pattern 0, 3, 6, 7 does not match "0125". Four misses leave one try.
		for (int i = 1; i <= 4; i++) {
			draw(v, R.id.ll_geture_password_verify_container, 0, 3, 6, 7);
		}
		assertEquals("图案错误,你还可以输入1次", text(v, R.id.tv_gesture_password_verify_time));
		// The fifth miss replaces the try counter with a countdown.
		draw(v, R.id.ll_geture_password_verify_container, 0, 3, 6, 7);
		waitFor(() -> text(v, R.id.tv_gesture_password_verify_time).startsWith("距离输入的时间还剩："));
		// 锁定期间画对也不放行
		draw(v, R.id.ll_geture_password_verify_container, 0, 1, 2, 5);
		assertNull(shadowOf(v).getNextStartedActivity());

		LoginActivity l = follow(v, R.id.tv_gesture_password_verify_forget_password, LoginActivity.class);
		type(l, R.id.et_login_phone_number, "13800001111");
		type(l, R.id.et_login_password, "abc123");
		assertEquals("登录成功", clickAndWait(l, R.id.btn_login_login));
		// A login reached through the forgotten-gesture link leads to gesture setup again.
		follow(l, GesturePasswordSetupActivity.class);
	}

	@Test
	public void gestureIsResetFromAccountSet() throws Exception {
		login("13800001111", "abc123");
		UserInfoStore.setGesturePassword(app(), "0125");
		UserInfoStore.setGesturePasswordSet(app(), true);
		AccountSetActivity a = open(AccountSetActivity.class);
		GesturePasswordSetupActivity g = follow(a, R.id.rl_act_account_set_reset_gesture, GesturePasswordSetupActivity.class);
		// Going back during a reset asks for confirmation. Choosing cancel keeps the setup screen
		// open, so drawing can continue.
		g.onBackPressed();
		assertEquals("您的手势密码修改未完成！是否退出？", popupText(R.id.tv_view_select_dialog_hint));
		popup().getContentView().findViewById(R.id.tv_view_select_dialog_cancel).performClick();

		draw(g, R.id.ll_geture_password_setup_container, 3, 6, 7, 8);
		// Drawn twice to confirm. The new path is stored as "3678", and when started from account
		// settings the screen only finishes, without opening another activity.
		draw(g, R.id.ll_geture_password_setup_container, 3, 6, 7, 8);
		assertEquals("手势密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3678", UserInfoStore.getGesturePassword(g));
		assertTrue(g.isFinishing());
		assertNull(shadowOf(g).getNextStartedActivity());
	}
}
