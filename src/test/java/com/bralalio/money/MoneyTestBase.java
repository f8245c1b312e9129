/*
 * Shared helpers for the money tests, built on the login, open, text, type and waitFor helpers
 * inherited from ServerTestBase. bound prepares a user who is ready to pay, and post calls an
 * endpoint the way the app does. The rest poll until an asynchronous result shows up, so callers
 * never read a screen before its reply has arrived.
 */
package com.bralalio.money;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bralalio.ServerTestBase;
import com.bralalio.http.SignedRequest;
import com.bralalio.server.State;

/** 资金界面测试的小工具：已绑卡的用户、直接调接口、输入、点击、等提示 */
public abstract class MoneyTestBase extends ServerTestBase {

	/** 登录一个已设交易密码 123456、已绑招商银行卡（尾号1234）的用户 */
	protected State.User bound(double money) {
		// Logs in first, then edits the returned user under the state lock; bc_id 88 is the bcid
		// that the withdrawal calls pass.
		State.User u = login("13900000007", "abc123");
		synchronized (mServer.state()) {
			u.tradePassword = "123456";
			u.realName = "张三";
			u.moneyUse = money;
			u.bank = new HashMap<String, String>();
			u.bank.put("bc_id", "88");
			u.bank.put("bc_bank", "3001");
			u.bank.put("bc_num", "6225880200001234");
			u.bank.put("bankname", "招商银行");
		}
		return u;
	}

	/** 像 App 一样请求一个接口，返回应答 */
	protected static String post(String path, String... kv) throws Exception {
		final String[] out = new String[1];
		Map<String, String> params = new HashMap<String, String>();
		// kv holds alternating keys and values; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		new SignedRequest().send("https://u.bralalio.com" + path, params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				out[0] = result;
			}

			@Override
			public void onFailure(String error) {
				// A failure's text is returned just like a reply, so callers cannot tell the two
				// apart.
				out[0] = error;
			}
		});
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/** 打开 from 刚启动的页面（必须是 c） */
	protected static <T extends Activity> T follow(Activity from, Class<T> c) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	/** 等到某个文字控件有了内容，返回它 */
	protected static String await(Activity a, int id) throws Exception {
		waitFor(() -> text(a, id).length() > 0);
		return text(a, id);
	}

	/** 等列表有 n 行 */
	protected static ListView list(Activity a, int id, int n) throws Exception {
		// The view and its adapter are checked before the count because either may be missing
		// before the reply arrives; the count must reach at least n, not exactly n.
		waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null
				&& ((ListView) a.findViewById(id)).getAdapter().getCount() >= n);
		return (ListView) a.findViewById(id);
	}

	/** 点击后等提示出现 */
	protected static String clickAndWait(Activity a, int id) throws Exception {
		// Clearing the toast record first keeps an earlier toast from being returned.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
