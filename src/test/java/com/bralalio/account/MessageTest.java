/*
 * Exercises the message center against the backend's shared state. Twelve messages are seeded for
 * a logged-in user, and the first page shows ten of them. An idle scroll at the bottom adds the
 * last two, and a further idle scroll at the end of the list only shows the "已加载完毕" toast. Tapping
 * a row sets its status to "1" and marks that server-side message read, and pausing the activity
 * clears all remaining unread messages.
 */
package com.bralalio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.bralalio.R;
import com.bralalio.activity.MessageActivity;
import com.bralalio.bean.UserMessage;
import com.bralalio.server.State;

/** 消息中心：分页加载，点一条标为已读，离开时全部已读 */
public class MessageTest extends AccountTestBase {

	@Test
	public void messagesArePagedAndTappedOneIsRead() throws Exception {
		State.User u = login("13800001111", "abc123");
		// The messages are added while holding the state object's monitor, the same lock the tests
		// take whenever they change server state.
		synchronized (mServer.state()) {
			for (int i = 1; i <= 12; i++) {
				mServer.state().message(u, "消息" + i);
			}
		}
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity a = c.get();
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("消息", text(a, R.id.tv_pro_title_name));

		// 滑到底部停下时加载下一页，没有更多时提示一次
		lv.setSelection(9);
		waitFor(() -> lv.getLastVisiblePosition() == 9);
		// The idle state is delivered by calling the listener directly, and only after row 9 (the
		// last of the first ten) is visible, so the bottom-of-list check sees the end of the first
		// page.
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		lv.setSelection(11);
		waitFor(() -> lv.getLastVisiblePosition() == 11);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "已加载完毕".equals(ShadowToast.getTextOfLatestToast()));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		waitFor(() -> "1".equals(((UserMessage.Content.Msg) lv.getAdapter().getItem(0)).getStatus()));
		assertTrue(u.messages.get(0).read);
		// Twelve seeded messages minus the one just tapped leaves 11 unread.
		assertEquals(11, u.unread());
		c.pause();
		// Pausing is the only step between the count of 11 and this wait, so leaving the screen is
		// what must mark the rest as read.
		waitFor(() -> u.unread() == 0);
	}
}
