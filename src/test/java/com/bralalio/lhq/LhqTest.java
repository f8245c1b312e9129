/*
 * Drives the lhq screens and the finance home through Robolectric against the test server, one
 * test per user task. Tests click views, check the text the screens render and the activities they
 * launch, then check the State fields the server changed. Most screens load asynchronously, so
 * tests use waitFor on a loaded view or text before asserting. Launched intents are read from the
 * Robolectric shadows and used to open the next screen by hand. Expected figures follow from the
 * balances set in each test and from the server's seed, which some tests edit before opening a
 * screen.
 */
package com.bralalio.lhq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.ServerTestBase;
import com.bralalio.activity.AgreementActivity;
import com.bralalio.activity.BuyResultActivity;
import com.bralalio.activity.ComProblemActivity;
import com.bralalio.activity.GoLoginActivity;
import com.bralalio.activity.IncomeRecordActivity;
import com.bralalio.activity.LHQActivity;
import com.bralalio.activity.LHQBuyActivity;
import com.bralalio.activity.LHQDetailActivity;
import com.bralalio.activity.LHQQueueActivity;
import com.bralalio.activity.LHQRedeemActivity;
import com.bralalio.activity.LHQRedeemResultDetailActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.SelectAddrateActivity;
import com.bralalio.activity.TotalAssetsActivity;
import com.bralalio.activity.TradeRecordActivity;
import com.bralalio.custom.ChartView;
import com.bralalio.http.UserInfoStore;
import com.bralalio.server.State;
import com.google.gson.JsonArray;

/** 懒活期与理财首页：每个任务一个测试，经真实界面和后台替身 */
public class LhqTest extends ServerTestBase {

	/**
	 * Returns the class name of the next launched activity. getNextStartedActivity gives null when
	 * nothing was started, so this throws in that case, and each call consumes one launch.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static PopupWindow pop() {
		// Returns the latest popup shown anywhere in the app, used for the redeem target picker
		// and the cancel confirmation.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private State.User user(double money, double current) {
		// Logs in a fixed account and sets its balance and lhq holding. It marks a trade password
		// as set both on the server user and in the app's local store.
		State.User u = login("13800000001", "abc123");
		u.moneyUse = money;
		u.current = current;
		u.tradePassword = "123456";
		UserInfoStore.setTradePasswordSet(app(), true);
		return u;
	}

	@Test
	public void homeLoggedOutShowsBannersAndCardsAndBuyAsksLogin() throws Exception {
		final MainActivity a = open(MainActivity.class, null);
		// The logged-out content appears only after loading, so the wait covers both the view
		// existing and its text being filled.
		waitFor(() -> a.findViewById(R.id.tv_notlogin_lhq_star_percent) != null
				&& text(a, R.id.tv_notlogin_lhq_star_percent).length() > 0);
		assertTrue(((ViewPager) a.findViewById(R.id.vp_fina_not_login)).getAdapter().getCount() > 0);
		assertEquals("6.40%", text(a, R.id.tv_notlogin_lhq_star_percent));
		assertEquals("复利计息", text(a, R.id.tv_notlogin_lhq_star_nab_1));
		assertEquals("懒定制", text(a, R.id.tv_notlogin_lhq_star_ldz));
		assertEquals("6.00", text(a, R.id.tv_notlogin_lhq_star_ldz_percent));
		assertEquals("9.00", text(a, R.id.tv_notlogin_lhq_star_ldq_max));
		// A buy tap while logged out leads to login rather than the buy screen.
		a.findViewById(R.id.btn_notlogin_lhq_star_buy).performClick();
		assertEquals(GoLoginActivity.class.getName(), next(a));
	}

	@Test
	public void homeLoggedOutPagesASingleBannerBothWays() throws Exception {
		JsonArray banners = mServer.state().seed().getAsJsonArray("banners");
		// Removing index 2 before index 1 keeps the second index pointing at the original second
		// banner, so both the second and third banners are dropped.
		banners.remove(2);
		banners.remove(1);
		MainActivity a = open(MainActivity.class, null);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_fina_not_login);
		// isLayoutRequested returning false means the pager has laid out its pages.
		waitFor(() -> pager.getAdapter() != null && !pager.isLayoutRequested());
		// 相邻的页不共用一个图
		for (int item : new int[] { 1, 2, 3, 2, 1 }) {
			// Jumps without smooth scrolling out to page 3 and back, so pages are created and
			// removed in both directions.
			pager.setCurrentItem(item, false);
		}
		// Three children are the current page plus one neighbour each side, the ViewPager default
		// offscreen limit.
		assertEquals(3, pager.getChildCount());
	}

	@Test
	public void homeLoggedInShowsIncomeTotalsAndFeatured() throws Exception {
		// Sets a balance of 1000 and 36500 in lhq.
		user(1000, 36500);
		// 日终结息：36500 × 6.40% / 365 = 6.40，计入懒活期
		mServer.settleDay();
		final MainActivity a = open(MainActivity.class, null);
		waitFor(() -> a.findViewById(R.id.tv_finan_haslogin_lhq_star_produce_name) != null);
		assertEquals("6.40", text(a, R.id.tv_finan_haslogin_zuorishouyi));
		// The total is 1000 + 36500 + 6.40 = 37,506.40, while the lhq card shows only the holding
		// plus that day's income, 36,506.40.
		assertEquals("37,506.40", text(a, R.id.tv_finan_haslogin_total_money));
		assertEquals("热门推荐产品·懒活期", text(a, R.id.tv_finan_haslogin_lhq_star_produce_name));
		assertEquals("36,506.40", text(a, R.id.tv_finan_haslogin_lhq_star_total_money));
		// Each call to next consumes one launch, so the second check sees only the second click.
		a.findViewById(R.id.ll_finan_haslogin_total_money_container).performClick();
		assertEquals(TotalAssetsActivity.class.getName(), next(a));
		a.findViewById(R.id.ll_finan_haslogin_accumulate_income_container).performClick();
		assertEquals(IncomeRecordActivity.class.getName(), next(a));
	}

	@Test
	public void homeFeaturesTheProductTheSeedNames() throws Exception {
		// custom is set on the returned user so the ldz card has 2,000.00 to show.
		user(0, 0).custom = 2000;
		// home_star in the seed picks the featured product; lhq then appears as the first other
		// product row.
		mServer.state().seed().getAsJsonObject("lhq").addProperty("home_star", "懒定制");
		final MainActivity a = open(MainActivity.class, null);
		waitFor(() -> a.findViewById(R.id.tv_finan_haslogin_ldz_star_produce_name) != null);
		assertEquals("热门推荐产品·懒定制", text(a, R.id.tv_finan_haslogin_ldz_star_produce_name));
		assertEquals("2,000.00", text(a, R.id.tv_finan_haslogin_ldz_star_total_money));
		assertEquals("懒活期", text(a, R.id.tv_finan_haslogin_ldz_produce_1_name));
	}

	@Test
	public void homeWithAnotherFeaturedNameShowsTheTotals() throws Exception {
		user(1000, 0);
		// A featured name matching no product leaves the featured area empty while totals still
		// show.
		mServer.state().seed().getAsJsonObject("lhq").addProperty("home_star", "懒新品");
		final MainActivity a = open(MainActivity.class, null);
		waitFor(() -> text(a, R.id.tv_finan_haslogin_total_money).length() > 0);
		assertEquals("1,000.00", text(a, R.id.tv_finan_haslogin_total_money));
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.ll_finan_haslogin_frag)).getChildCount());
		// 未登录的首页也一样
		UserInfoStore.setLoggedIn(app(), false);
		final MainActivity out = open(MainActivity.class, null);
		waitFor(() -> ((ViewPager) out.findViewById(R.id.vp_fina_not_login)).getAdapter() != null);
		assertEquals(0, ((ViewGroup) out.findViewById(R.id.ll_not_login_star_frag)).getChildCount());
	}

	/** 打开懒活期页并等它加载完 */
	private LHQActivity lhq() throws Exception {
		final LHQActivity a = open(LHQActivity.class, null);
		// The loading view is hidden once the page data has arrived.
		waitFor(() -> a.findViewById(R.id.view_pro_lhq_load).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void lhqPageShowsSummaryDialogAndRows() throws Exception {
		State.User u = user(0, 800);
		// Adds 2 of lhq income, which the page shows as cumulative income 2.00.
		mServer.state().income(u, "lhq", 2);
		LHQActivity a = lhq();
		assertEquals("6.40", text(a, R.id.tv_pro_lhq_yesterday_year_income));
		assertEquals("万份收益1.75元", text(a, R.id.tv_pro_lhq_wan_income));
		assertEquals("￥ 800.00", text(a, R.id.tv_pro_lhq_all_money));
		assertEquals("2.00", text(a, R.id.tv_pro_lhq_leijishouyi));
		// Tapping the income label shows an explanation dialog.
		a.findViewById(R.id.tv_pro_lhq_yesterday_year_income_name).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// rows and screens are parallel arrays: the row at index i must launch screens[i], so
		// adding to one means adding to the other.
		int[] rows = { R.id.ll_pro_lhq_leijishouyi, R.id.ll_pro_lhq_paiduifene, R.id.ll_pro_lhq_chakanjiaoyijilu,
				R.id.ll_pro_lhq_chakanfuwuxieyi, R.id.iv_pro_title_wenhao };
		Class<?>[] screens = { IncomeRecordActivity.class, LHQQueueActivity.class, TradeRecordActivity.class,
				AgreementActivity.class, ComProblemActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(a));
		}
	}

	@Test
	public void lhqPageForUserTheServerDoesNotKnowOffersRetry() throws Exception {
		// 后台的错误应答没有 content.current：页面显示可点击重试的加载失败
		user(0, 0);
		// The server has no user with id 999, so its reply lacks the data the page needs.
		UserInfoStore.setUserId(app(), "999");
		final LHQActivity a = open(LHQActivity.class, null);
		// The failure text appears in the load view, which offers a retry.
		waitFor(() -> text(a, R.id.tv_load_text).startsWith("网速不佳"));
	}

	@Test
	public void detailShowsIntroduceChartAndAssets() throws Exception {
		user(0, 0);
		LHQActivity lhq = lhq();
		// The hint area launches the detail screen, which is opened here from that intent.
		lhq.findViewById(R.id.fl_pro_lhq_hint).performClick();
		final LHQDetailActivity a = open(LHQDetailActivity.class, shadowOf(lhq).getNextStartedActivity());
		waitFor(() -> a.findViewById(R.id.loadview_pro_lhq_detail).getVisibility() == View.GONE);
		assertEquals("懒活期", text(a, R.id.tv_pro_title_name));
		// Three product info rows are expected.
		assertEquals(3, ((android.view.ViewGroup) a.findViewById(R.id.ll_pro_lhq_detail_produce_info_container)).getChildCount());
		String[] data = ((ChartView) a.findViewById(R.id.cv_lhq_detail)).getData();
		// Element 6 of the chart data matches the 6.40 rate shown on the lhq page.
		assertEquals("6.40", data[6]);
		// Switching to the structure tab shows it and hides the description.
		a.findViewById(R.id.tv_pro_lhq_structure).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pro_lhq_detail_zicanjiegou).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_pro_lhq_detail_chanpingshuoming).getVisibility());
	}

	@Test
	public void buyChecksUsesCouponAndShowsNewHolding() throws Exception {
		State.User u = user(1000, 0);
		// A 1.0% lhq coupon lasting 5 days, created now and expiring in 30 days.
		Map<String, Object> coupon = new HashMap<String, Object>();
		coupon.put("ar_id", "7");
		coupon.put("ar_name", "懒活期");
		coupon.put("ar_value", "1.0");
		coupon.put("ar_day", "5");
		coupon.put("ar_type", "1");
		coupon.put("create_time", "" + State.now());
		coupon.put("ar_expire_time", "" + (State.now() + 86400 * 30));
		u.coupons.add(coupon);
		// Clears the local trade-password flag that user() set; the buy below still succeeds.
		UserInfoStore.setTradePasswordSet(app(), false);
		LHQActivity home = lhq();
		home.findViewById(R.id.btn_pro_buy).performClick();
		final LHQBuyActivity a = open(LHQBuyActivity.class, shadowOf(home).getNextStartedActivity());
		waitFor(() -> text(a, R.id.tv_lhq_buy_zhanghuyue).equals("¥1,000.00"));
		EditText money = (EditText) a.findViewById(R.id.et_lhq_buy_goumaijine);
		// Each pair is an input and the toast it gives at once, checked without waiting: an empty
		// amount, more than today's remaining 100000.0, and 2000 over the 1000 balance.
		String[][] checks = { { "", "请输入购买金额" }, { "99999999", "您今日的剩余可购买份额为100000.0元" },
				{ "2000", "余额不足，请充值" } };
		for (String[] c : checks) {
			money.setText(c[0]);
			a.findViewById(R.id.btn_lhq_buy_querengoumai).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// Recharge shows a dialog instead of leaving the screen.
		a.findViewById(R.id.btn_lhq_buy_recharge).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		assertEquals("1张可用", text(a, R.id.tv_lhq_buy_jiaxiquan_number));
		a.findViewById(R.id.tv_lhq_buy_jiaxuquan_status).performClick();
		// The coupon picker is started for a result. The test opens it from that intent and picks
		// its only row. It then hands the picker's result back to the buy screen as the system
		// would.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		final SelectAddrateActivity s = open(SelectAddrateActivity.class, pick);
		final ListView list = (ListView) s.findViewById(R.id.lv_select_jiaxiquan);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		// After a pick, the status label offers to swap the coupon.
		assertEquals("换一张>", text(a, R.id.tv_lhq_buy_jiaxuquan_status));

		money.setText("300");
		a.findViewById(R.id.btn_lhq_buy_querengoumai).performClick();
		// A successful buy closes the buy screen and launches the result screen.
		waitFor(() -> a.isFinishing());
		BuyResultActivity r = open(BuyResultActivity.class, shadowOf(a).getNextStartedActivity());
		// The 300 joins the queue with a 0.00 queue total and no orders ahead.
		assertEquals("300.00元成功加入懒活期购买队列。当前排队总金额为0.00元。前面还有0个排队订单。", text(r, R.id.tv_buy_result_1));
		// The server marks the very map the test added as used.
		assertEquals(Boolean.TRUE, coupon.get("used"));
		r.findViewById(R.id.btn_buy_result_okay).performClick();
		assertEquals(LHQActivity.class.getName(), next(r));
		LHQActivity l = lhq();
		// The page shows the 300 holding and the coupon's extra rate; the balance falls to 700.
		assertEquals("￥ 300.00", text(l, R.id.tv_pro_lhq_all_money));
		assertEquals("加息券+1.0%", text(l, R.id.tv_pro_lhq_jiaxiquan));
		assertEquals(700, u.moneyUse, 0.001);
	}

	@Test
	public void queueShowsOrdersByTabAndCancels() throws Exception {
		final State.User u = user(1000, 0);
		// A seed share of 100 lets only 100 of a 400 buy fill at once, leaving 300 to wait.
		mServer.state().seed().getAsJsonObject("lhq").addProperty("share", "100");
		final LHQBuyActivity b = open(LHQBuyActivity.class, null);
		waitFor(() -> text(b, R.id.tv_lhq_buy_zhanghuyue).length() > 0);
		((EditText) b.findViewById(R.id.et_lhq_buy_goumaijine)).setText("400");
		b.findViewById(R.id.btn_lhq_buy_querengoumai).performClick();
		waitFor(() -> b.isFinishing());

		final LHQQueueActivity a = open(LHQQueueActivity.class, null);
		final ListView list = (ListView) a.findViewById(R.id.lv_act_lhq_queue);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 1 is the buy, with 100.00 already finished.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("购买", ((TextView) row.findViewById(R.id.tv_item_lhq_queue_direction)).getText().toString());
		assertEquals("100.00", ((TextView) row.findViewById(R.id.tv_item_lhq_queue_finish)).getText().toString());
		// The finished tab shows its empty view; the other tab is reselected before cancelling.
		a.findViewById(R.id.ll_fg_income_record_ldz_finished_container).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_act_lhq_queue_no_record).getVisibility());
		a.findViewById(R.id.ll_fg_income_record_ldz_ten_data_container).performClick();

		// Cancelling asks for confirmation in a popup before the request goes out.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_item_lhq_queue_cancel).performClick();
		pop().getContentView().findViewById(R.id.tv_view_select_dialog_sure).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("订单撤销成功", ShadowToast.getTextOfLatestToast());
		// The balance is 1000 − 400 + the 300 refunded = 900; the 100 already filled stays in lhq.
		assertEquals(900, u.moneyUse, 0.001);
		assertEquals(100, u.current, 0.001);
	}

	@Test
	public void redeemChecksAndShowsTimeline() throws Exception {
		State.User u = user(0, 1000);
		u.bank = new HashMap<String, String>();
		u.bank.put("bc_bank", "3001");
		u.bank.put("bc_num", "6225880012341234");
		u.realName = "张三";
		// 没有实名：点赎回只提示绑卡
		LHQActivity home = lhq();
		home.findViewById(R.id.btn_pro_redeem).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString()
				.startsWith("您好，您还没有绑定银行卡"));
		// The local real-name flag, not the bank fields on the server user, decides whether the
		// redeem screen opens.
		UserInfoStore.setRealName(app(), true);
		home.findViewById(R.id.btn_pro_redeem).performClick();
		final LHQRedeemActivity a = open(LHQRedeemActivity.class, shadowOf(home).getNextStartedActivity());
		waitFor(() -> text(a, R.id.tv_lhq_redeem_keshuhuijine).equals("¥1,000.00"));
		EditText money = (EditText) a.findViewById(R.id.et_lhq_redeem_shuhuijine);
		EditText pwd = (EditText) a.findViewById(R.id.et_lhq_redeem_trade_password);
		// Checks run in order: empty amount, then empty password, then the card minimum. Each
		// input is filled just enough to reach the next check.
		a.findViewById(R.id.btn_lhq_redeem_okay).performClick();
		assertEquals("赎回金额不能为空", ShadowToast.getTextOfLatestToast());
		money.setText("50");
		a.findViewById(R.id.btn_lhq_redeem_okay).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// The target popup switches redemption to the card, labelled with the card's last four
		// digits.
		a.findViewById(R.id.tv_lhq_redeem_change_target).performClick();
		pop().getContentView()
				.findViewById(R.id.rl_select_lhq_redeem_target_bank).performClick();
		assertEquals("赎回到招商银行(1234)", text(a, R.id.tv_lhq_redeem_target));
		pwd.setText("000000");
		a.findViewById(R.id.btn_lhq_redeem_okay).performClick();
		// 50 is under the 100 minimum for redeeming to a card, and the toast comes at once without
		// a server reply.
		assertEquals("赎回并提现金额不能小于100元", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.tv_lhq_redeem_change_target).performClick();
		pop().getContentView()
				.findViewById(R.id.rl_select_lhq_redeem_target_zhanghuyue).performClick();
		// With the target back on the balance, the all button fills the whole 1000 holding with
		// two decimals.
		a.findViewById(R.id.btn_lhq_redeem_all).performClick();
		assertEquals("1000.00", money.getText().toString());
		money.setText("200");
		a.findViewById(R.id.btn_lhq_redeem_okay).performClick();
		// The wrong password is rejected by the server, so the toast arrives asynchronously and is
		// waited for.
		waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		pwd.setText("123456");
		a.findViewById(R.id.btn_lhq_redeem_okay).performClick();
		waitFor(() -> a.isFinishing());

		LHQRedeemResultDetailActivity r = open(LHQRedeemResultDetailActivity.class, shadowOf(a).getNextStartedActivity());
		// The result screen reports matching in progress and hides the middle step.
		assertTrue(text(r, R.id.tv_act_lhq_result_detail_first_content).startsWith("申请提交成功，正在为您匹配投资者..."));
		assertEquals(View.GONE, r.findViewById(R.id.fl_act_lhq_result_detail_middle_container).getVisibility());
		assertEquals("赎回完成后，200.00元将转入您的余额账户", text(r, R.id.tv_act_lhq_result_detail_hint));
		// Redeeming to the balance moved the 200 at once: balance 200, holding 800.
		assertEquals(200, u.moneyUse, 0.001);
		assertEquals(800, u.current, 0.001);
	}
}
