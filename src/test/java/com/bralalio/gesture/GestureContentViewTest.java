package com.bralalio.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bralalio.R;
import com.bralalio.activity.GesturePasswordSetupActivity;
import com.bralalio.activity.GesturePasswordVerifyActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.http.UserInfoStore;

/** 手势密码：少于4个点被拒绝，两次一致则保存，验证模式下画错提示剩余次数 */
@RunWith(RobolectricTestRunner.class)
public class GestureContentViewTest {

	@Before
	public void setUp() {
		UserInfoStore.setPhoneNumber(RuntimeEnvironment.getApplication(), "13800001111");
	}

	/** 在九宫格上依次划过这些点（与视图同样从宽高算出点的中心） */
	private static void draw(Activity activity, int containerId, int... points) {
		View v = ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
		float left = (v.getWidth() - cell * 3) / 2, top = (v.getHeight() - cell * 3) / 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t, action, left + cell * (p % 3) + cell / 2, top + cell * (p / 3) + cell / 2, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void setupRefusesShortDrawingThenSavesTwoMatchingOnes() {
		Activity a = Robolectric.buildActivity(GesturePasswordSetupActivity.class).setup().get();
		TextView hint = (TextView) a.findViewById(R.id.tv_gesture_password_setup_reset_password);

		draw(a, R.id.ll_geture_password_setup_container, 0, 1, 2);
		assertEquals("最少链接4个点, 请重新输入", hint.getText().toString());
		draw(a, R.id.ll_geture_password_setup_container, 0, 1, 2, 5);
		assertEquals("请再输入一次", hint.getText().toString());
		assertNull(UserInfoStore.getGesturePassword(a));

		draw(a, R.id.ll_geture_password_setup_container, 0, 1, 2, 5);
		assertEquals("0125", UserInfoStore.getGesturePassword(a));
		assertTrue(UserInfoStore.isGesturePasswordSet(a));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void verifyReportsWrongDrawingAndOpensMainOnRightOne() {
		UserInfoStore.setGesturePassword(RuntimeEnvironment.getApplication(), "0125");
		UserInfoStore.setGesturePasswordSet(RuntimeEnvironment.getApplication(), true);
		Activity a = Robolectric.buildActivity(GesturePasswordVerifyActivity.class).setup().get();

		draw(a, R.id.ll_geture_password_verify_container, 0, 3, 6, 7);
		assertEquals("图案错误,你还可以输入4次", ((TextView) a.findViewById(R.id.tv_gesture_password_verify_time)).getText().toString());

		draw(a, R.id.ll_geture_password_verify_container, 0, 1, 2, 5);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

}
