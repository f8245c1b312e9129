/*
 * Helpers shared by the discovery and reward screen tests. follow turns a click into the started
 * screen after checking its class, and waitRows polls until a list's adapter reports an exact row
 * count.
 */
package com.bralalio.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import com.bralalio.ServerTestBase;

/** 发现、奖励界面测试的小工具：打开页面、跟着界面打开下一个页面、列表行 */
public abstract class FindTestBase extends ServerTestBase {

	/** 点击 view，打开它启动的页面（必须是 c） */
	protected static <T extends Activity> T follow(Activity from, View click, Class<T> c) {
		click.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// If the click started nothing, next is null and this line throws.
		assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	/** 等列表有 count 行（含头部） */
	protected static void waitRows(final ListView lv, final int count) throws Exception {
		// A count that passes the target never matches, so the test waits until it times out.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
	}
}
