/*
 * Shared helpers for the ldq and ldz screen tests. They drive Robolectric activities and follow
 * the intents those activities launch. They wait for asynchronous text or toasts, and they adjust
 * the test server's State. Helpers that write State lock the object returned by mServer.state(),
 * so their edits do not interleave with the server's own request handling.
 */
package com.bralalio.ldqz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.shadows.ShadowToast;

import com.bralalio.ServerTestBase;
import com.bralalio.server.ProductApi;
import com.bralalio.server.State;
import com.google.gson.JsonObject;

/** 懒定期、懒定制界面测试的小工具 */
public abstract class ProductTestBase extends ServerTestBase {

	protected static <T extends Activity> T open(Class<T> c) {
		// Passes an empty Intent, so the screen opens with no extras.
		return open(c, new Intent());
	}

	/** 点击 clickId，等它启动 c，再打开那个页面 */
	protected static <T extends Activity> T follow(Activity from, int clickId, Class<T> c) throws Exception {
		// A clickId of 0 skips the click, for when the launch already happened and only needs to
		// be followed.
		if (clickId != 0) {
			from.findViewById(clickId).performClick();
		}
		// The one-element array lets the lambda store the Intent it polls for, since captured
		// locals must be effectively final; getNextStartedActivity removes what it returns, so the
		// intent is read only here.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails at once if the click launched a screen other than c.
		assertEquals(c.getName(), next[0].getComponent().getClassName());
		return open(c, next[0]);
	}

	/** 等到界面上的文字出来 */
	protected static void waitText(Activity a, int id) throws Exception {
		waitFor(() -> text(a, id).length() > 0);
	}

	/** 点击后等这条提示 */
	protected static void clickToast(Activity a, int id, String toast) throws Exception {
		clickToast(a.findViewById(id), toast);
	}

	protected static void clickToast(View v, String toast) throws Exception {
		// Clearing earlier toasts keeps a toast with the same text from before the click from
		// ending the wait immediately.
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 本期产品只剩 left 元可购 */
	protected void leave(JsonObject product, double left) {
		// The sold figure is stored as a string of total minus left; for example, pro_amounttotal
		// 10000 and left 500 store "9500.0".
		synchronized (mServer.state()) {
			product.addProperty("sold", "" + (product.get("pro_amounttotal").getAsDouble() - left));
		}
	}

	protected JsonObject ldq() {
		return ProductApi.ldq(mServer.state());
	}

	protected JsonObject ldz() {
		return ProductApi.ldz(mServer.state());
	}

	protected State.User user(double balance) {
		// Logs in a fixed account, then sets its spendable balance and trade password under the
		// State lock.
		State.User u = login("13900000001", "abc123");
		synchronized (mServer.state()) {
			u.moneyUse = balance;
			u.tradePassword = "123456";
		}
		return u;
	}
}
