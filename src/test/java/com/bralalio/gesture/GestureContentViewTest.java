/*
 * Tests the gesture password screens by drawing point sequences. The setup screen refuses fewer
 * than four points, asks for the pattern again, then stores it and moves to the main screen. The
 * verify screen reports the tries left after a wrong pattern and opens the main screen on the
 * stored one.
 */
package com.bralalio.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.bralalio.R;
import com.bralalio.account.AccountTestBase;
import com.bralalio.activity.GesturePasswordSetupActivity;
import com.bralalio.activity.GesturePasswordVerifyActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.http.UserInfoStore;

/** 手势密码：少于4个点被拒绝，两次一致则保存，验证模式下画错提示剩余次数 */
public class GestureContentViewTest extends AccountTestBase {

	@Before
	public void setUp() {
		// A phone number is stored before every test so the gesture settings have a known user.
		UserInfoStore.setPhoneNumber(RuntimeEnvironment.getApplication(), "13800001111");
	}

	@Test
	public void setupRefusesShortDrawingThenSavesTwoMatchingOnes() {
		Activity a = Robolectric.buildActivity(GesturePasswordSetupActivity.class).setup().get();
		TextView hint = (TextView) a.findViewById(R.id.tv_gesture_password_setup_reset_password);

		// Three points is below the minimum of four, so the hint asks again.
		draw(a, R.id.ll_geture_password_setup_container, 0, 1, 2);
		assertEquals("最少链接4个点, 请重新输入", hint.getText().toString());
		draw(a, R.id.ll_geture_password_setup_container, 0, 1, 2, 5);
		assertEquals("请再输入一次", hint.getText().toString());
		// The first valid drawing is only held for comparison; nothing is stored until the repeat
		// matches.
		assertNull(UserInfoStore.getGesturePassword(a));

		draw(a, R.id.ll_geture_password_setup_container, 0, 1, 2, 5);
		// The match is stored as the point indices joined into a string: 0, 1, 2, 5 gives 0125.
		assertEquals("0125", UserInfoStore.getGesturePassword(a));
		assertTrue(UserInfoStore.isGesturePasswordSet(a));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void verifyReportsWrongDrawingAndOpensMainOnRightOne() {
		// The pattern and the set flag are written before the verify screen is built, so it starts
		// with them in place.
		UserInfoStore.setGesturePassword(RuntimeEnvironment.getApplication(), "0125");
		UserInfoStore.setGesturePasswordSet(RuntimeEnvironment.getApplication(), true);
		Activity a = Robolectric.buildActivity(GesturePasswordVerifyActivity.class).setup().get();

		draw(a, R.id.ll_geture_password_verify_container, 0, 3, 6, 7);
		// One wrong attempt leaves four tries, so five are allowed in total.
		assertEquals("图案错误,你还可以输入4次", ((TextView) a.findViewById(R.id.tv_gesture_password_verify_time)).getText().toString());

		draw(a, R.id.ll_geture_password_verify_container, 0, 1, 2, 5);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

}
