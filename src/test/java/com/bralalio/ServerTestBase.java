/*
 * Base for Robolectric UI tests. Before each test it starts a BackendServer and points api.server
 * at it, so SignedRequest.resolve sends every request there. After each test it clears the
 * property, stops the server, waits for requests still in flight and removes leftover windows.
 * Subclasses use the helpers to open activities, read or type text and idle the main looper until
 * a condition holds.
 */
package com.bralalio;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.server.BackendServer;
import com.bralalio.server.State;

/** 界面测试的基类：启动后台替身，api.server 指向它，等待回调 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected BackendServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = new BackendServer().start();
		System.setProperty("api.server", mServer.url());
	}

	@After
	public void stopServer() throws Exception {
		System.clearProperty("api.server");
		mServer.stop();
		// 等还在路上的请求结束，免得它们的回调（如"网络异常"）落到下一个测试里
		long end = System.currentTimeMillis() + 5000;
		// The wait lasts at most five seconds; a request still running after that is left alone.
		while (requestsInFlight() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// 页面的倒计时线程在测试结束后还在更新控件：先关掉所有窗口，免得它们在下一个测试里重新布局
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (View view : new ArrayList<View>(windows.getWindowViews())) {
			windows.removeView(view, true);
		}
	}

	/**
	 * A thread counts as in flight while any frame on its stack belongs to SignedRequest or one of
	 * its nested classes, whose names share that prefix.
	 */
	private static boolean requestsInFlight() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(SignedRequest.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 列表第 position 行里 id 控件的文字 */
	protected static String rowText(ListView lv, int position, int id) {
		// The row is built fresh through the adapter with no recycled view, so this works even for
		// rows that are not on screen.
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 空转主线程，直到条件成立（最多5秒） */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Idling first runs posted callbacks, such as SignedRequest's replies, before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** 在后台建一个用户，并像登录成功后那样保存到本机 */
	protected State.User login(String phone, String password) {
		// Only stored state is written and no login request goes through the app; the stored user
		// id is the id of the user just created on the server.
		State.User u = mServer.state().addUser(phone, password);
		UserInfoStore.setLoggedIn(app(), true);
		UserInfoStore.setUserId(app(), String.valueOf(u.id));
		UserInfoStore.setPhoneNumber(app(), phone);
		return u;
	}
}
