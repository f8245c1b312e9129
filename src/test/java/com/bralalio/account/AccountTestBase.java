/*
 * Drives account screens the way a user would: press a view, read the toast it causes, open the
 * screen it starts and check its class, read popup texts or draw a gesture. The toast helpers
 * reset the recorded toasts before clicking, so they never return an older toast.
 */
package com.bralalio.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bralalio.ServerTestBase;

/** 账户界面测试的小工具：输入、点击、等提示、跟着界面打开下一个页面 */
public abstract class AccountTestBase extends ServerTestBase {

	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent());
	}

	/** 打开 from 刚启动的页面（必须是 c） */
	protected static <T extends Activity> T follow(Activity from, Class<T> c) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	/** 点击 clickId，打开它启动的页面 */
	protected static <T extends Activity> T follow(Activity from, int clickId, Class<T> c) {
		from.findViewById(clickId).performClick();
		return follow(from, c);
	}

	/** 点击后直接出现的提示（本地检查） */
	protected static String click(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// One idle pass runs what the click posted. The condition is true at once, so no server
		// reply is awaited.
		waitFor(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 点击后等服务器应答带来的提示 */
	protected static String clickAndWait(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Returns as soon as any toast appears, or throws after five seconds.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 弹窗里某个文字控件的内容 */
	protected static String popupText(int id) {
		return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
	}

	/** 在手势九宫格上依次划过这些点 */
	protected static void draw(Activity a, int containerId, int... points) {
		// The grid view is taken to be the container's first child.
		View v = ((ViewGroup) a.findViewById(containerId)).getChildAt(0);
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
		// Uses the same centring as GestureContentView.onSizeChanged, so each point lands on a
		// circle's centre.
		float left = (v.getWidth() - cell * 3) / 2, top = (v.getHeight() - cell * 3) / 2;
		long t = SystemClock.uptimeMillis();
		// Sends points.length + 1 events: DOWN on the first point, MOVE on each following one, and
		// UP repeated on the last. For example, points 0,4,8 send DOWN(0), MOVE(4), MOVE(8),
		// UP(8).
		for (int i = 0; i <= points.length; i++) {
			int p = points[Math.min(i, points.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t, action, left + cell * (p % 3) + cell / 2, top + cell * (p / 3) + cell / 2, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
