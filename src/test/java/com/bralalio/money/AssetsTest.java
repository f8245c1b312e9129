/*
 * Checks the income-record screen and the total, product, frozen-cash and usable-balance screens
 * against the in-process backend. Each test seeds its user's state directly, inside a block
 * synchronized on mServer.state(), before opening an activity. Replies arrive asynchronously, so
 * every loaded value is read through await or a waitFor poll, never read straight away. The pick
 * helper drives the title popup that switches the income screen between products, and row reads
 * one bar of its chart. Tests that draw the chart point App.appContext at the opened activity, and
 * the @After hook clears it again.
 */
package com.bralalio.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.activity.FreezeCashActivity;
import com.bralalio.activity.IncomeRecordActivity;
import com.bralalio.activity.ProAssetsActivity;
import com.bralalio.activity.TotalAssetsActivity;
import com.bralalio.activity.UsableBalanceActivity;
import com.bralalio.app.App;
import com.bralalio.server.State;

import static com.bralalio.server.BackendServer.map;

/** 收益记录（全部、懒活期、懒定制、懒定期）和资产页 */
public class AssetsTest extends MoneyTestBase {

	@After
	public void noMain() {
		// Several tests point this static at their own activity; clearing it keeps the next test
		// from drawing against one that is already torn down.
		App.appContext = null;
	}

	@Test
	public void incomeRecordsSumWhatTheUserEarned() throws Exception {
		State.User u = bound(0);
		synchronized (mServer.state()) {
			// Each call books one income of the given amount under a product key; the two lhq
			// entries must later add up to a single product total.
			mServer.state().income(u, "lhq", 1.5);
			mServer.state().income(u, "lhq", 0.25);
			mServer.state().income(u, "ldz", 2);
			mServer.state().income(u, "account", 0.3);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeRecordActivity.class);
		intent.putExtra("pro_name", "全部累计收益");
		IncomeRecordActivity income = open(IncomeRecordActivity.class, intent);
		// 柱状图按主页（MainActivity）记下的屏幕宽度画
		App.appContext = income;
		assertEquals("全部收益记录", text(income, R.id.tv_income_record_title_name));
		// The overall total is every booked income summed: 1.5 + 0.25 + 2 + 0.3 = 4.05. The
		// per-product fields are read without waiting once this total has appeared, and ldq shows
		// 0.00 because nothing was booked for it.
		assertEquals("4.05", await(income, R.id.tv_fg_income_record_all_accumulate));
		assertEquals("1.75", text(income, R.id.tv_fg_income_record_all_lhq));
		assertEquals("2.00", text(income, R.id.tv_fg_income_record_all_ldz));
		assertEquals("0.30", text(income, R.id.tv_fg_income_record_all_yueshengxi));
		assertEquals("0.00", text(income, R.id.tv_fg_income_record_all_ldq));

		pick(income, R.id.tv_lhq_income_record_container);
		assertEquals("懒活期收益记录", text(income, R.id.tv_income_record_title_name));
		assertEquals("¥ 1.75", await(income, R.id.tv_fg_income_record_lhq_accumulate));
		// The chart rows load after the accumulated figure, so the test waits for the first bar.
		// Both lhq incomes land in that bar (1.5 + 0.25 = 1.75), and the next bar stays at 0.00.
		waitFor(() -> row(income, R.id.view_fg_income_record_lhq_0).length() > 0);
		assertEquals("¥1.75", row(income, R.id.view_fg_income_record_lhq_0));
		assertEquals("¥0.00", row(income, R.id.view_fg_income_record_lhq_1));

		pick(income, R.id.tv_ldz_income_record_container);
		assertEquals("¥ 2.00", await(income, R.id.tv_fg_income_record_ldz_accumulate));
		waitFor(() -> row(income, R.id.view_fg_income_record_ldz_0).length() > 0);
		assertEquals("¥2.00", row(income, R.id.view_fg_income_record_ldz_0));

		pick(income, R.id.tv_ldq_income_record_container);
		// No ldq income was booked, so that tab ends on its no-record view instead of a chart.
		waitFor(() -> income.findViewById(R.id.ll_fg_income_record_ldq_no_record).getVisibility() == View.VISIBLE);

		// 选了懒活期却没确定就关掉：再打开确定，仍是懒定期
		income.findViewById(R.id.ll_income_record_title_container).performClick();
		// The shadow application keeps the most recently shown popup, which is the one the title
		// click just opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_lhq_income_record_container).performClick();
		// Dismissing without confirming must discard the lhq choice, so the confirm below keeps
		// the ldq filter that was applied last.
		pop.dismiss();
		income.findViewById(R.id.ll_income_record_title_container).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Every product tab shares this one confirm button, btn_lhq_income_record_sure.
		pop.getContentView().findViewById(R.id.btn_lhq_income_record_sure).performClick();
		assertEquals("懒定期收益记录", text(income, R.id.tv_income_record_title_name));
	}

	@Test
	public void ldqIncomeRecordsLoadTheNextPageWithARecordOpen() throws Exception {
		State.User u = bound(0);
		synchronized (mServer.state()) {
			// Eleven ended, paid terms is one more than the first page of ten awaited below, so
			// the last term can only arrive with the second page.
			for (int i = 0; i < 11; i++) {
				// One unit before State.now() puts both the interest date and the end time in the
				// past for every term.
				String ended = "" + (State.now() - 1);
				u.terms.add(map("pro_name", "懒定期" + i, "o_money", 1000.0, "o_rate", "8.00", "pro_day", "90",
						"ar_value", "0", "ar_day", "0", "lovefans", "0", "pro_breathday", ended, "pro_endtime", ended,
						"paid", true));
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeRecordActivity.class);
		intent.putExtra("pro_name", "懒定期");
		IncomeRecordActivity income = open(IncomeRecordActivity.class, intent);
		ExpandableListView lv = (ExpandableListView) income.findViewById(R.id.lv_fg_income_record_ldq);
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 10);

		// 展开一笔再滑到底：第二页接上
		lv.expandGroup(0);
		// Expanding the first record grows the list to 12 positions, two more than the 10
		// collapsed groups.
		assertEquals(12, lv.getCount());
		lv.setSelection(lv.getCount() - 1);
		// Waits until the last position is really the last visible item. It then calls the
		// fragment, which is the first in the manager and the list's scroll listener, with a
		// touch-scroll state. That call, made with the end in view and a record expanded, is what
		// requests the second page.
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((AbsListView.OnScrollListener) income.getSupportFragmentManager().getFragments().get(0))
				.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 11);
	}

	@Test
	public void ldzIncomeRecordsLoadWhenTheUserLeftDuringTheRequest() throws Exception {
		State.User u = bound(0);
		synchronized (mServer.state()) {
			mServer.state().income(u, "ldz", 2);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeRecordActivity.class);
		intent.putExtra("pro_name", "懒定制");
		ActivityController<IncomeRecordActivity> c;
		// 后台答复前就离开，应答到了再回来
		synchronized (mServer.state()) {
			// setup() creates and resumes the activity, which sends its request; holding the state
			// lock keeps the backend from answering until the activity has been paused.
			c = Robolectric.buildActivity(IncomeRecordActivity.class, intent).setup();
			App.appContext = c.get();
			c.pause();
		}
		IncomeRecordActivity income = c.get();
		// Polls for up to 500 × 10 ms = 5 s until the main looper has work queued, which is the
		// reply being posted once the lock is released.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// Running the queued reply now delivers it while the activity is still paused.
		shadowOf(Looper.getMainLooper()).idle();
		// After resuming, the ldz fragment must still show the data that arrived while it was
		// paused.
		c.resume();
		waitFor(() -> income.findViewById(R.id.loadview_fg_income_record_ldz).getVisibility() == View.GONE);
		assertEquals("¥ 2.00", text(income, R.id.tv_fg_income_record_ldz_accumulate));
		assertEquals("¥2.00", row(income, R.id.view_fg_income_record_ldz_0));
	}

	@Test
	public void emptyTenDayIncomeShowsTheNoRecordView() throws Exception {
		bound(0);
		// Replaces the income reply with empty lists for both currents and customs, so no tab has
		// a row to draw.
		mServer.handle("/api/apiCurrentIncomeRecord", p -> map("currents", new ArrayList<Object>(), "customs", new ArrayList<Object>()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeRecordActivity.class);
		intent.putExtra("pro_name", "懒活期");
		IncomeRecordActivity opened;
		// 柱状图按 App.appContext 画，应答到之前先记下
		synchronized (mServer.state()) {
			// Opening the activity under the lock keeps the empty reply from reaching the chart
			// before App.appContext is set.
			opened = open(IncomeRecordActivity.class, intent);
			App.appContext = opened;
		}
		final IncomeRecordActivity income = opened;
		waitFor(() -> income.findViewById(R.id.ll_fg_income_record_lhq_no_record).getVisibility() == View.VISIBLE);
		// The same empty reply must also leave the ldz tab on its no-record view.
		pick(income, R.id.tv_ldz_income_record_container);
		waitFor(() -> income.findViewById(R.id.ll_fg_income_record_ldz_no_record).getVisibility() == View.VISIBLE);
	}

	@Test
	public void assetsShowBalanceProductsAndFrozenCash() throws Exception {
		// Starts with a balance of 300 plus 100 current and 50 custom; the withdrawal below moves
		// 80 of the balance into frozen cash.
		State.User u = bound(300);
		synchronized (mServer.state()) {
			u.current = 100;
			u.custom = 50;
		}
		post("/api/apiCash", "m_id", "" + u.id, "money", "80", "pwd", "123456", "bcid", "88");
		TotalAssetsActivity total = open(TotalAssetsActivity.class, new Intent());
		// The total of 450 is the 220 balance plus 150 in products plus 80 frozen. Here the
		// balance is 300 − 80 and the products are 100 + 50.
		assertEquals("450.00", await(total, R.id.tv_act_total_assets_money));
		assertEquals("220.00", text(total, R.id.tv_act_total_assets_zhanghuyue));
		assertEquals("150.00", text(total, R.id.tv_act_total_assets_chanpinzichan));
		assertEquals("80.00", text(total, R.id.tv_act_total_assets_dongjiezijin));

		total.findViewById(R.id.fr_act_total_assets_chanpinzichan_more).performClick();
		// follow opens whatever the button started and fails if that is not ProAssetsActivity.
		ProAssetsActivity pro = follow(total, ProAssetsActivity.class);
		assertEquals("150.00", text(pro, R.id.tv_act_pro_assets_money));
		assertEquals("100.00", text(pro, R.id.tv_act_pro_assets_lhq));
		assertEquals("50.00", text(pro, R.id.tv_act_pro_assets_ldz));

		total.findViewById(R.id.fr_act_total_assets_dongjiezijin_more).performClick();
		FreezeCashActivity freeze = follow(total, FreezeCashActivity.class);
		assertEquals("80.00", text(freeze, R.id.tv_act_freeze_cash_money));
		assertEquals("● ¥80.00", text(freeze, R.id.tv_act_freeze_cash_freeze));

		UsableBalanceActivity usable = open(UsableBalanceActivity.class, new Intent());
		// Waits for the exact value rather than using await, which would return as soon as any
		// text is present.
		waitFor(() -> text(usable, R.id.tv_act_usable_balance_money).equals("220.00"));
	}

	/** 标题弹出产品筛选，选一个并确定 */
	private static void pick(IncomeRecordActivity a, int containerId) {
		// The title container opens the filter popup; the chosen product and the confirm button
		// are looked up in that popup's content, not in the activity.
		a.findViewById(R.id.ll_income_record_title_container).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(containerId).performClick();
		pop.getContentView().findViewById(R.id.btn_lhq_income_record_sure).performClick();
	}

	/** 收益柱状图一行的金额 */
	private static String row(IncomeRecordActivity a, int rowId) {
		// Each chart row is a view holding a tv_income text, returned as displayed with the
		// currency sign included.
		return ((TextView) a.findViewById(rowId).findViewById(R.id.tv_income)).getText().toString();
	}
}
