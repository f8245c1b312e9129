/*
 * Checks the rewards, bonus and grade screens against user data seeded in the backend state.
 * Privilege-principal rows page in from the server, and the title popup switches the same screen
 * to the coupon list. Bonuses are filtered by a popup choice that only takes effect when
 * confirmed. Confirming restarts paging from the first page. The grade screen only reflects the
 * VIP flag stored on the device.
 */
package com.bralalio.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bralalio.R;
import com.bralalio.activity.MyAwardsActivity;
import com.bralalio.activity.MyBonusActivity;
import com.bralalio.activity.MyGradeActivity;
import com.bralalio.activity.SmoneyHelpActivity;
import com.bralalio.adapter.TicketAdapter;
import com.bralalio.fragment.PrivilegePrincipalFragment;
import com.bralalio.http.UserInfoStore;
import com.bralalio.server.State;

import static com.bralalio.server.BackendServer.map;

/** 我的奖励（特权本金分页、我的券）、我的红利（筛选）、我的等级 */
public class AwardsTest extends FindTestBase {

	private static final String DAY = "86400";

	/**
	 * Title popups live in their own window, outside the activity's view tree. So controls are
	 * looked up in the latest PopupWindow that the application shadow recorded.
	 */
	private static View popupView(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	@Test
	public void privilegePrincipalPagesAndTicketsShowPerKind() throws Exception {
		State.User u = login("13800000001", "abc123");
		// The 5000 in the custom holding shows up in the description line. Each of the eleven
		// privilege rows is worth 1000.
		u.custom = 5000;
		for (int i = 0; i < 11; i++) {
			u.smoney.add(map("sm_money", "1000", "sm_money_income", "2.5", "log", "待激活", "sm_freeze_money", "1000",
					"sm_expire_time", "4102444800", "sm_freeze_in", "0"));
		}
		long now = State.now();
		// Two coupons are seeded, one of each kind. The first is marked used, and only one row
		// shows in the ticket list.
		u.coupons.add(map("ar_id", "7", "ar_name", "加息券", "ar_value", "1.5", "ar_day", "7", "ar_type", "1",
				"create_time", "" + now, "ar_expire_time", "" + (now + 86400), "used", true));
		u.coupons.add(map("cu_id", "8", "cu_type", 1, "cu_money", 50, "limit_money", 1000,
				"cu_get_time", "" + now, "cu_expire_time", "" + (now + 86400)));

		final MyAwardsActivity awards = open(MyAwardsActivity.class, new Intent());
		final ListView lv = (ListView) awards.findViewById(R.id.lv_my_tequanbenjin);
		waitRows(lv, 11);
		// Eleven rows at 2.5 each give 27.50. Eleven rows at 1000 each give 11000.00.
		assertEquals("累计收益（元）：27.50", text(awards, R.id.tv_my_tequanbenjin_leijishouyi));
		assertEquals("当前持有懒定制：5000.00元，到期后可全额激活11000.00元特权本金", text(awards, R.id.tv_my_tequanbenjin_descrip));
		assertEquals("¥1,000.00", rowText(lv, 1, R.id.tv_my_tequan_item_tequanjin));

		// 滑到底：第二页一行，再滑：已加载完毕
		PrivilegePrincipalFragment page = (PrivilegePrincipalFragment) awards.getSupportFragmentManager().getFragments().get(0);
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		page.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Reaching the bottom adds exactly one row, the rest of the eleven seeded items. A second
		// bottom scroll only brings the toast.
		waitRows(lv, 12);
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		page.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "已加载完毕".equals(ShadowToast.getTextOfLatestToast()));

		follow(awards, awards.findViewById(R.id.iv_my_awards_title_wenhao), SmoneyHelpActivity.class);

		// 选了加息券却没确定就关掉：再打开确定，仍是我的特权本金
		awards.findViewById(R.id.ll_my_awards_title_name).performClick();
		popupView(R.id.rl_my_awards_pop_jiaxiquan).performClick();
		// Dismissing without confirming throws the choice away. Confirming later still shows the
		// privilege principal.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		awards.findViewById(R.id.ll_my_awards_title_name).performClick();
		popupView(R.id.btn_my_awards_pop_okay).performClick();
		assertEquals("我的特权本金", text(awards, R.id.tv_my_awards_title_name));

		// 标题弹窗选加息券
		awards.findViewById(R.id.ll_my_awards_title_name).performClick();
		popupView(R.id.rl_my_awards_pop_jiaxiquan).performClick();
		popupView(R.id.btn_my_awards_pop_okay).performClick();
		assertEquals("我的券", text(awards, R.id.tv_my_awards_title_name));
		// The ticket list view only exists after the switch, so the test waits for it before using
		// it.
		waitFor(() -> awards.findViewById(R.id.lv_my_ticket) != null);
		final ListView tickets = (ListView) awards.findViewById(R.id.lv_my_ticket);
		waitRows(tickets, 1);
		assertEquals("加息时间：7天", rowText(tickets, 0, R.id.tv_my_ticket_jiaxiquan_item_jiaxishijian));
		// 同一列表改按本金券显示：不拿加息券的行来填
		waitFor(() -> tickets.getChildCount() == 1);
		((TicketAdapter) tickets.getAdapter()).resetData("1");
		// Switching the same adapter to the principal-coupon type must rebuild the visible row
		// with that type's layout. The earlier wait for a single child makes sure there is an
		// existing row that could be wrongly reused.
		waitFor(() -> tickets.getChildAt(0).findViewById(R.id.tv_my_ticket_benjinquan_item_money) != null);
	}

	@Test
	public void bonusesFilterByReceived() throws Exception {
		State.User u = login("13800000002", "abc123");
		long now = State.now();
		// The three bonuses end one day ago, in one day and in two days. Only the past one is
		// paid, so "all" shows three rows and "received" shows one.
		for (long end : new long[] { now - 86400, now + 86400, now + 2 * 86400 }) {
			Map<String, Object> b = map("pro_name", "懒定制12期", "s_money", "1000", "pro_breathday", "" + (end - 30 * 86400),
					"text", "红利", "earnmoney", "12.3", "pro_endtime", "" + end);
			if (end < now) {
				b.put("paid", true);
			}
			u.bonuses.add(b);
		}
		MyBonusActivity bonus = open(MyBonusActivity.class, new Intent());
		ListView lv = (ListView) bonus.findViewById(R.id.lv_my_bonus_hongli);
		waitRows(lv, 3);
		assertEquals("待收\n红利", rowText(lv, 1, R.id.tv_my_bonus_item_type));

		bonus.findViewById(R.id.ll_my_bonus_title_name).performClick();
		popupView(R.id.rl_my_bonus_pop_yishouhongli).performClick();
		popupView(R.id.btn_my_bonus_pop_okay).performClick();
		waitRows(lv, 1);
		assertEquals("已收\n红利", rowText(lv, 0, R.id.tv_my_bonus_item_type));
		// The received bonus's earnmoney of 12.3 is shown with two decimals.
		assertEquals("12.30", rowText(lv, 0, R.id.tv_my_bonus_item_daoqishouyi));
	}

	@Test
	public void bonusFilterPagesFromTheAppliedChoice() throws Exception {
		State.User u = login("13800000004", "abc123");
		for (int i = 0; i < 12; i++) {
			u.bonuses.add(map("pro_name", "懒定制12期", "s_money", "1000", "pro_breathday", "0", "text", "红利",
					"earnmoney", "12.3", "pro_endtime", "4102444800"));
		}
		// Of twelve bonuses only the first is paid. The first page holds ten.
		u.bonuses.get(0).put("paid", true);
		final MyBonusActivity bonus = open(MyBonusActivity.class, new Intent());
		final ListView lv = (ListView) bonus.findViewById(R.id.lv_my_bonus_hongli);
		waitRows(lv, 10);

		// 选了待收却没确定就关掉，再滑到底：仍按全部加载第二页
		bonus.findViewById(R.id.ll_my_bonus_title_name).performClick();
		popupView(R.id.rl_my_bonus_pop_daishouhongli).performClick();
		// A choice dismissed without confirming must not change the filter. The next bottom scroll
		// still loads the second page under "all", giving 12.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		lv.setSelection(9);
		waitFor(() -> lv.getLastVisiblePosition() == 9);
		bonus.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitRows(lv, 12);

		// 滑过两页后不选直接确定：列表马上清空，从第一页重新加载
		bonus.findViewById(R.id.ll_my_bonus_title_name).performClick();
		popupView(R.id.btn_my_bonus_pop_okay).performClick();
		// Confirming empties the list at once, before the reload brings back the first ten.
		assertEquals(0, lv.getCount());
		waitRows(lv, 10);
	}

	@Test
	public void gradeShowsTheStoredVipState() throws Exception {
		login("13800000003", "abc123");
		// The VIP state is set only in local storage, and the grade screen shows it together with
		// the logged-in phone number.
		UserInfoStore.setVipState(app(), true);
		MyGradeActivity grade = open(MyGradeActivity.class, new Intent());
		assertEquals("真爱粉", text(grade, R.id.tv_my_grade_vip_grade));
		assertEquals("1.5%", text(grade, R.id.tv_my_grade_percent));
		assertEquals("13800000003", text(grade, R.id.tv_my_grade_phone));
	}
}
