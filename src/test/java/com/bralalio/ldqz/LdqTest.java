/*
 * Drives the fixed-term product screens against the test server's shared state. It covers the home
 * page as the period sells out, closes or has not yet started; the terms page; buying with a
 * coupon and finding the order in the assets list; the coupon picker's row layouts while
 * scrolling; refusals above the period's remaining amount; redeem-amount checks; and paging of the
 * assets list. State is changed under a lock on mServer.state() because the app's requests are
 * served on other threads. Each change is picked up by pausing and resuming the screen.
 */
package com.bralalio.ldqz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.bralalio.R;
import com.bralalio.activity.BuyResultActivity;
import com.bralalio.activity.IncomeRecordActivity;
import com.bralalio.activity.LDQActivity;
import com.bralalio.activity.LDQAssetsDetailActivity;
import com.bralalio.activity.LDQBuyActivity;
import com.bralalio.activity.LDQProInfoActivity;
import com.bralalio.activity.LDQRedeemActivity;
import com.bralalio.activity.SelectCouponActivity;
import com.bralalio.bean.LDQAssetsDetailData;
import com.bralalio.bean.MyCoupon;
import com.bralalio.server.BackendServer;
import com.bralalio.server.State;

/** 懒定期：首页、项目详情、购买（优惠券）后资产明细里有这一笔、选券列表滚动时每种券用自己的样式；超过本期剩余的购买被拒 */
public class LdqTest extends ProductTestBase {

	@Test
	public void ldqShowsAccountAndProductState() throws Exception {
		user(0);
		ActivityController<LDQActivity> c = Robolectric.buildActivity(LDQActivity.class).setup();
		LDQActivity a = c.get();
		// waitText returns once the product name is filled, so the values below have been bound.
		waitText(a, R.id.tv_ldq_name);
		assertEquals("计划天数：90天", text(a, R.id.tv_pro_ldq_days));
		// 750,000.00 can still be bought out of the 1,000,000 period quota shown later, so 250,000
		// is already sold in the seed.
		assertEquals("当前可购额度：750,000.00(元)", text(a, R.id.tv_pro_ldq_dangqiankegouedu));
		assertEquals("最近一笔到期：无即将到期投资", text(a, R.id.tv_ldq_zuijinyibidaoqishijian));
		follow(a, R.id.btn_ldq_buy_state, LDQBuyActivity.class);
		// 项目详情、累计收益（懒定期那一页）、总资产三行
		follow(a, R.id.tv_ldq_detail, LDQProInfoActivity.class);
		IncomeRecordActivity income = follow(a, R.id.ll_pro_ldq_leijishouyi, IncomeRecordActivity.class);
		assertEquals("懒定期收益记录", text(income, R.id.tv_income_record_title_name));
		follow(a, R.id.ll_pro_ldq_zongzichan, LDQAssetsDetailActivity.class);

		// 售罄：回到页面时重新加载，按钮不再打开购买
		leave(ldq(), 0);
		// Pause and resume make the page fetch again, which picks up the sold-out quota.
		c.pause().resume();
		waitFor(() -> text(a, R.id.btn_ldq_buy_state).equals("已售罄"));
		assertEquals("本期已售罄", text(a, R.id.tv_pro_ldq_string));
		a.findViewById(R.id.btn_ldq_buy_state).performClick();
		// A sold-out button starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());

		// 募集结束、收益中：显示下期购买的日期
		synchronized (mServer.state()) {
			// pro_breathday one second in the past moves the product into the earning state.
			ldq().addProperty("pro_breathday", "" + (State.now() - 1));
		}
		c.pause().resume();
		waitFor(() -> text(a, R.id.btn_ldq_buy_state).equals("收益中"));
		// Only the date's pattern is checked, since the date depends on the current time.
		assertTrue(text(a, R.id.tv_pro_ldq_dangqiankegouedu).matches("下期购买时间：\\d{4}年\\d{2}月\\d{2}日"));

		// 还没开始：显示本期额度，可以进购买页等倒计时（不打开，免得倒计时线程一直跑）
		synchronized (mServer.state()) {
			// pro_buytime an hour ahead puts the period before its start; this state shows instead
			// of earning.
			ldq().addProperty("pro_buytime", "" + (State.now() + 3600));
		}
		c.pause().resume();
		waitFor(() -> text(a, R.id.btn_ldq_buy_state).equals("敬请期待"));
		assertEquals("本期额度：1000000(元)", text(a, R.id.tv_pro_ldq_dangqiankegouedu));
		a.findViewById(R.id.btn_ldq_buy_state).performClick();
		// Unlike sold out, the not-started button does start the buy screen; only its intent is
		// checked.
		assertEquals(LDQBuyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void proInfoShowsTerms() throws Exception {
		LDQProInfoActivity a = open(LDQProInfoActivity.class);
		waitText(a, R.id.tv_act_ldqpro_params_pro_name);
		assertEquals("8.00%", text(a, R.id.tv_act_ldqpro_params_nianhuashouyi));
		assertEquals("750,000.00元", text(a, R.id.tv_act_ldqpro_params_shengyuketou));
		// Three lines of product description.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_act_ldqpro_params_chanpingshuoming)).getChildCount());
	}

	@Test
	public void buyWithCouponThenAssetsListIt() throws Exception {
		State.User u = user(5000);
		// A coupon worth 20 with a 1000 minimum, type 2, valid for one day from now.
		Map<String, Object> coupon = BackendServer.map("cu_id", "7", "cu_money", 20, "limit_money", 1000, "cu_type", 2,
				"cu_get_time", "" + State.now(), "cu_expire_time", "" + (State.now() + 86400));
		u.coupons.add(coupon);
		LDQBuyActivity buy = open(LDQBuyActivity.class);
		waitText(buy, R.id.tv_ldq_buy_zhanghuyue);
		// Available to buy is the smaller of balance and remaining quota: 5,000 here, and 500 in
		// the refusal test below.
		assertEquals("¥5,000.00", text(buy, R.id.tv_ldq_buy_kegoujine));
		clickToast(buy, R.id.btn_ldq_buy_querengoumai, "输入的金额不能为空");
		type(buy, R.id.et_lhq_buy_goumaijine, "250");
		// 250 is not a multiple of 100, so it is refused locally.
		clickToast(buy, R.id.btn_ldq_buy_querengoumai, "输入的金额必须为100的倍数");
		type(buy, R.id.et_lhq_buy_goumaijine, "1000");

		buy.findViewById(R.id.tv_ldq_buy_youhuiquan_status).performClick();
		Intent pickIntent = shadowOf(buy).getNextStartedActivity();
		SelectCouponActivity pick = open(SelectCouponActivity.class, pickIntent);
		// Row 0 is the only coupon.
		shadowOf((ListView) pick.findViewById(R.id.lv_select_coupon)).performItemClick(0);
		// The picker's result intent is handed back to the buy screen by hand through
		// receiveResult.
		shadowOf(buy).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		// 1000 minus the 20 coupon leaves 980.00 to pay.
		assertEquals("980.00", text(buy, R.id.tv_ldq_buy_shijizhifu));

		BuyResultActivity result = follow(buy, R.id.btn_ldq_buy_querengoumai, BuyResultActivity.class);
		assertTrue(text(result, R.id.tv_buy_result_1).startsWith("你成功申购了151期1000元懒定期。"));
		// The balance drops from 5000 by the 980 paid, leaving 4020.
		assertEquals(4020, u.moneyUse, 0.001);
		// The server marks the coupon map it was given, so the same object shows the use.
		assertEquals(true, coupon.get("used"));

		LDQAssetsDetailActivity assets = open(LDQAssetsDetailActivity.class);
		waitText(assets, R.id.tv_view_act_ldq_assets_detail_lsitview_header_jihuaneizongzichan);
		assertEquals("1,000.00", text(assets, R.id.tv_view_act_ldq_assets_detail_lsitview_header_jihuaneizongzichan));
		// Subtracting the header row leaves the single order just bought.
		assertEquals(1, ((ListView) assets.findViewById(R.id.lv_act_ldq_assets_detail)).getAdapter().getCount() - 1);
	}

	@Test
	public void couponPickerKeepsEachKindsLayoutWhileScrolling() throws Exception {
		State.User u = user(5000);
		// 十张本金券，后面十张普通券
		for (int i = 0; i < 20; i++) {
			// Coupons 10 to 19 are type 1 and 20 to 29 are type 2, all with the same amount and
			// minimum.
			u.coupons.add(BackendServer.map("cu_id", "" + (10 + i), "cu_money", 20, "limit_money", 1000, "cu_type", i < 10 ? 1 : 2,
					"cu_get_time", "" + State.now(), "cu_expire_time", "" + (State.now() + 86400)));
		}
		LDQBuyActivity buy = open(LDQBuyActivity.class);
		waitText(buy, R.id.tv_ldq_buy_zhanghuyue);
		type(buy, R.id.et_lhq_buy_goumaijine, "1000");
		buy.findViewById(R.id.tv_ldq_buy_youhuiquan_status).performClick();
		SelectCouponActivity pick = open(SelectCouponActivity.class, shadowOf(buy).getNextStartedActivity());
		final ListView lv = (ListView) pick.findViewById(R.id.lv_select_coupon);
		waitFor(() -> lv.getChildCount() > 0);
		// 一行一行滚到普通券：滚出去的本金券行不能拿来给普通券用
		while (lv.getFirstVisiblePosition() < 10) {
			// Scrolling by one row height at a time recycles rows one by one as the list moves
			// from type 1 to type 2 items.
			lv.scrollListBy(lv.getChildAt(0).getHeight());
		}
		for (int i = 0; i < lv.getChildCount(); i++) {
			MyCoupon.Content.Coupon c = (MyCoupon.Content.Coupon) lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
			// Each visible row must hold the money view for its own type: the principal layout for
			// type 1, the ordinary one otherwise.
			assertNotNull(lv.getChildAt(i).findViewById(c.getCu_type() == 1 ? R.id.tv_my_ticket_benjinquan_item_money
					: R.id.tv_my_ticket_putongquan_item_money));
		}
	}

	@Test
	public void buyOverRemainingIsRefused() throws Exception {
		State.User u = user(5000);
		leave(ldq(), 500);
		LDQBuyActivity buy = open(LDQBuyActivity.class);
		waitText(buy, R.id.tv_ldq_buy_zhanghuyue);
		// With 500 left in the period, 500 is what can be bought, even though the balance is 5000.
		assertEquals("¥500.00", text(buy, R.id.tv_ldq_buy_kegoujine));
		type(buy, R.id.et_lhq_buy_goumaijine, "1000");
		// The remainder in the message is printed as a double, 500.0.
		clickToast(buy, R.id.btn_ldq_buy_querengoumai, "您本期的剩余可购买额度为500.0元");
		// 比 int 能装的还长的金额
		type(buy, R.id.et_lhq_buy_goumaijine, "100000000000");
		// The overlong amount gets the same remaining-quota refusal, and no money moves.
		clickToast(buy, R.id.btn_ldq_buy_querengoumai, "您本期的剩余可购买额度为500.0元");
		assertEquals(5000, u.moneyUse, 0.001);
	}

	@Test
	public void redeemAmountMayHaveDecimals() throws Exception {
		user(0);
		LDQRedeemActivity r = open(LDQRedeemActivity.class);
		// Toasts are reset so that a null after typing proves the valid amount raised none.
		ShadowToast.reset();
		// 1200.00 has decimals but is a whole multiple of 100, so it passes; 150.5 is not, and the
		// check fires while typing, with no button press.
		type(r, R.id.et_ldq_redeem_money, "1200.00");
		assertNull(ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_ldq_redeem_money, "150.5");
		assertEquals("懒定期赎回金额只能为100元的整数倍", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void assetsAsksForOneNextPageAtATime() throws Exception {
		State.User u = user(0);
		synchronized (mServer.state()) {
			for (int i = 0; i < 25; i++) {
				// 25 orders of 100 each, with the breath day one day out and the end 91 days out.
				u.terms.add(BackendServer.map("oid", "" + i, "o_money", 100.0, "o_rate", "8.00", "pro_day", "90",
						"ar_value", "0", "ar_day", "0", "lovefans", "0", "pro_breathday", "" + (State.now() + 86400),
						"pro_endtime", "" + (State.now() + 86400 * 91)));
			}
		}
		LDQAssetsDetailActivity a = open(LDQAssetsDetailActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_act_ldq_assets_detail);
		// The header plus the first page of ten.
		waitFor(() -> lv.getAdapter().getCount() == 1 + 10);
		// 停在底部两次，第一页的回答还没到：只取第二页一次
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Two idle events at the bottom arrive before the second page has returned.
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getAdapter().getCount() == 1 + 20);
		// The sleep and idle give any duplicate request time to land; a duplicate second page
		// would raise the count to 31.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1 + 20, lv.getAdapter().getCount());
		// Position 11, right after the header and first page, is the first order of page two,
		// whose oid is 10.
		assertEquals("10", ((LDQAssetsDetailData.Content.Data) lv.getAdapter().getItem(11)).getOid());
	}
}
