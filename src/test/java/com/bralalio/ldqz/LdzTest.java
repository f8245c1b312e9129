/*
 * Drives the custom-plan product: its home page and the auto-reinvest toggle behind a trade
 * password, the home countdown, the detail page with its history and retry, buying with amount
 * checks and a rate coupon, redeeming behind an SMS code, and daily settlement. Helpers chain
 * these steps. ldzPage opens the page and waits; buy goes from there through to the result screen;
 * openRedeem waits for the redeemable 1,000.00. askCode fills amount and password and returns the
 * code the server sent, and confirm submits a code and returns the popup's confirm button. Server
 * state is changed under its lock, and screens reload on resume.
 */
package com.bralalio.ldqz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bralalio.R;
import com.bralalio.activity.AgreementActivity;
import com.bralalio.activity.BuyResultActivity;
import com.bralalio.activity.ComProblemActivity;
import com.bralalio.activity.IncomeRecordActivity;
import com.bralalio.activity.LDZActivity;
import com.bralalio.activity.LDZAssetsDetailActivity;
import com.bralalio.activity.LDZBuyActivity;
import com.bralalio.activity.LDZDetailActivity;
import com.bralalio.activity.LDZRedeemActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.MyBonusActivity;
import com.bralalio.activity.RedeemActivity;
import com.bralalio.activity.RedeemResultActivity;
import com.bralalio.activity.SelectAddrateActivity;
import com.bralalio.app.App;
import com.bralalio.custom.GridPasswordView;
import com.bralalio.server.BackendServer;
import com.bralalio.server.State;

/**
 * 懒定制：首页与自动复投开关（交易密码格：粘贴截到六位、清空）和各行、详情、购买（金额检查、加息券）后计划资产里有它、短信验证后赎回；超过本期剩余、没填或填错验证码被拒；
 * 日终结算记下计划的收益，本期到期时给计划一条待收红利
 */
public class LdzTest extends ProductTestBase {

	@Test
	public void ldzShowsAccountAndRecastNeedsTradePassword() throws Exception {
		State.User u = user(0);
		LDZActivity a = open(LDZActivity.class);
		waitText(a, R.id.tv_pro_ldz_last);
		assertEquals("当前可购金额：1,500,000.00元", text(a, R.id.tv_pro_ldz_last));
		// With nothing invested there is no next dividend, shown as "--".
		assertEquals("--", text(a, R.id.tv_pro_ldz_julixiacifenhong));

		// A wrong trade password leaves u.recast false; 123456 is the one the server accepts.
		recast(a, "111111", "交易密码错误");
		assertFalse(u.recast);
		recast(a, "123456", "已开启到期自动复投");
		assertTrue(u.recast);

		// 累计收益、服务协议、常见问题三行（详情、购买、赎回、总资产由下面各自的测试从这一页进去）；
		// 收益的柱状图按主页（MainActivity）记下的屏幕宽度画
		App.appContext = a;
		IncomeRecordActivity income = follow(a, R.id.ll_pro_ldz_leijishouyi, IncomeRecordActivity.class);
		assertEquals("懒定制收益记录", text(income, R.id.tv_income_record_title_name));
		AgreementActivity agreement = follow(a, R.id.ll_pro_ldz_chakanfuwuxieyi, AgreementActivity.class);
		// The agreement extra carries the user's id as its m_id parameter.
		assertEquals("https://u.service.example//wxprocustom?m_id=" + u.id, agreement.getIntent().getStringExtra("agreement"));
		ComProblemActivity questions = follow(a, R.id.iv_pro_title_wenhao, ComProblemActivity.class);
		ListView list = (ListView) questions.findViewById(R.id.lv_common_problem);
		// This product has two common questions.
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void homeCountdownEndsWithTheAmountLeft() throws Exception {
		user(0);
		synchronized (mServer.state()) {
			// home_star set to this product makes the home page show its card.
			mServer.state().seed().getAsJsonObject("lhq").addProperty("home_star", "懒定制");
			// A start one hour away puts the card in countdown, showing the period quota.
			ldz().addProperty("pro_buytime", "" + (State.now() + 3600));
		}
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		waitFor(() -> main.findViewById(R.id.tv_finan_haslogin_ldz_star_text_1) != null
				&& text(main, R.id.tv_finan_haslogin_ldz_star_text_1).startsWith("本期额度"));
		// 开抢前几秒回到首页：倒计时走完时显示本期剩余可购
		synchronized (mServer.state()) {
			// A start three seconds away lets the countdown run out during the wait below, after
			// which the card shows the amount left.
			ldz().addProperty("pro_buytime", "" + (State.now() + 3));
		}
		// Resuming reloads the product so the short countdown is used.
		c.pause().resume();
		waitFor(() -> text(main, R.id.btn_finan_haslogin_ldz_buy).equals("立即加入"));
		assertEquals("当前可购买金额：1,500,000.00元", text(main, R.id.tv_finan_haslogin_ldz_star_text_0));
	}

	/** 打开懒定制页并等它加载完 */
	private LDZActivity ldzPage() throws Exception {
		LDZActivity a = open(LDZActivity.class);
		waitText(a, R.id.tv_pro_ldz_last);
		return a;
	}

	private void recast(LDZActivity a, String password, String toast) throws Exception {
		a.findViewById(R.id.iv_pro_ldz_daoqizidongfutou).performClick();
		// The latest dialog is the password dialog the toggle just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_grid_password)).setText(password);
		// btn_dialog_nagetive is the button that submits the password here.
		clickToast(d.findViewById(R.id.btn_dialog_nagetive), toast);
	}

	@Test
	public void recastPasswordGridCutsLongPastesAndClearsPartialEntries() throws Exception {
		State.User u = user(0);
		LDZActivity a = ldzPage();
		a.findViewById(R.id.iv_pro_ldz_daoqizidongfutou).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView et = (TextView) d.findViewById(R.id.et_grid_password);
		GridPasswordView grid = (GridPasswordView) d.findViewById(R.id.gpv_pop_input_trade_pd);
		// 清空时只输了两位
		et.setText("12");
		// Clearing after a partial entry must leave an empty password, not the two digits.
		grid.clearSecurityEdit();
		assertEquals("", grid.getPassword());
		// 粘贴超出六位只收前六位，删除键删掉最后一位
		et.setText("1234");
		// 1234 then 5678 makes eight digits, of which only 123456 is kept. Delete drops the 6, and
		// typing 6 again rebuilds 123456, which the server accepts.
		et.setText("5678");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		et.setText("6");
		clickToast(d.findViewById(R.id.btn_dialog_nagetive), "已开启到期自动复投");
		assertTrue(u.recast);
	}

	@Test
	public void detailShowsIntroduceAndHistory() throws Exception {
		user(0);
		LDZActivity ldz = ldzPage();
		// 查看详情一行在 300 毫秒后打开详情页
		ldz.findViewById(R.id.ll_pro_ldz_chakanxiangqing).performClick();
		// Advancing the looper 300 ms runs the delayed start, so follow is given 0 in place of a
		// view to click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		LDZDetailActivity a = follow(ldz, 0, LDZDetailActivity.class);
		ListView history = (ListView) a.findViewById(R.id.lv_pro_ldz_lishishouyi);
		waitFor(() -> history.getAdapter() != null);
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_pro_ldz_detail_introduce)).getChildCount());
		// The header plus three history rows.
		assertEquals(1 + 3, history.getAdapter().getCount());
		a.findViewById(R.id.tv_pro_ldz_lishishouyi).performClick();
		// Tapping the history tab shows its section.
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_pro_ldz_lishishouyi).getVisibility());
	}

	@Test
	public void detailRetryAfterHistoryFailsShowsIntroduceOnce() throws Exception {
		// 历史收益的应答写不出来（NaN 不是 JSON），连接断开：请求失败
		mServer.handle("/api/apiCustomList", p -> Double.NaN);
		LDZDetailActivity a = open(LDZDetailActivity.class);
		View load = a.findViewById(R.id.lv_ldz_detail_loadView);
		TextView loadText = (TextView) load.findViewById(R.id.tv_load_text);
		// The load view shows the slow-network text after the history request fails.
		waitFor(() -> loadText.getText().toString().startsWith("网速不佳"));
		load.performClick();
		waitFor(() -> loadText.getText().toString().startsWith("网速不佳"));
		// After a second failure the introduce section still has three children, not six, so a
		// retry does not add them again.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_pro_ldz_detail_introduce)).getChildCount());
	}

	@Test
	public void otherRedeemAsksAgainForALoneDecimalPoint() throws Exception {
		user(0);
		// The redeem extra of 1 selects which product this shared redeem screen serves.
		RedeemActivity r = open(RedeemActivity.class, new Intent().putExtra("redeem", 1));
		waitText(r, R.id.tv_lhq_redeem_account_money);
		type(r, R.id.et_lhq_redeem_money, ".");
		// A lone decimal point counts as no amount.
		clickToast(r, R.id.btn_lhq_redeem_sure, "请输入赎回金额");
	}

	@Test
	public void buyChecksUsesCouponThenPlanListed() throws Exception {
		State.User u = user(3000);
		// A rate coupon of 1.0% for 5 days, valid for one day.
		Map<String, Object> coupon = BackendServer.map("ar_id", "9", "ar_type", "2", "ar_value", "1.0", "ar_day", "5",
				"create_time", "" + State.now(), "ar_expire_time", "" + (State.now() + 86400));
		u.coupons.add(coupon);
		LDZActivity ldz = ldzPage();
		LDZBuyActivity buy = follow(ldz, R.id.btn_pro_buy, LDZBuyActivity.class);
		waitText(buy, R.id.tv_ldz_buy_zhanghuyue);
		// 本地检查：空、0、超过本期可购；打开懒活期开关后超过可购金额（余额3000+懒活期0）
		String[][] checks = { { "", "请输入购买金额" }, { "0", "购买金额不能为0" },
				{ "9999999", "您本期的剩余可购额度为1500000.0元" }, { "3500", "余额不足，请充值" } };
		for (String[] c : checks) {
			// Only the last case needs the switch on, so it is flipped inside the loop just before
			// typing 3500.
			if (c[0].equals("3500")) {
				buy.findViewById(R.id.tv_ldz_buy_switch).performClick();
			}
			type(buy, R.id.et_ldz_buy_goumaijine, c[0]);
			buy.findViewById(R.id.btn_ldz_buy_querengoumai).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// 开关关着、超过余额：提示还需支付多少
		buy.findViewById(R.id.tv_ldz_buy_switch).performClick();
		buy.findViewById(R.id.btn_ldz_buy_querengoumai).performClick();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
		assertTrue(message.getText().toString().endsWith("您还需支付：500.00元"));

		// 选一张加息券，随购买一起用掉
		assertEquals("1张可用", text(buy, R.id.tv_ldz_buy_jiaxiquan_number));
		buy.findViewById(R.id.tv_ldz_buy_jiaxuquan_status).performClick();
		Intent pick = shadowOf(buy).getNextStartedActivity();
		SelectAddrateActivity s = open(SelectAddrateActivity.class, pick);
		ListView addrates = (ListView) s.findViewById(R.id.lv_select_jiaxiquan);
		waitFor(() -> addrates.getAdapter().getCount() == 1);
		addrates.performItemClick(null, 0, 0);
		// The picker's result is handed back by hand, after which the buy screen shows the chosen
		// rate.
		shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals("换一张>", text(buy, R.id.tv_ldz_buy_jiaxuquan_status));
		assertTrue(text(buy, R.id.tv_ldz_buy_jiaxiquan_use).startsWith("1.0%有效期至"));
		type(buy, R.id.et_ldz_buy_goumaijine, "1000");
		BuyResultActivity result = follow(buy, R.id.btn_ldz_buy_querengoumai, BuyResultActivity.class);
		assertTrue(text(result, R.id.tv_buy_result_1).startsWith("你成功申购了1507期1000元懒定制。"));
		// 3000 minus the 1000 bought leaves 2000; the rate coupon does not change the price.
		assertEquals(2000, u.moneyUse, 0.001);
		assertEquals(true, coupon.get("used"));

		LDZAssetsDetailActivity assets = follow(ldz, R.id.ll_pro_ldz_zongzichan, LDZAssetsDetailActivity.class);
		waitText(assets, R.id.tv_ldz_assets_detail_jihuaneizongzichan);
		assertEquals("1,000.00", text(assets, R.id.tv_ldz_assets_detail_jihuaneizongzichan));
		// The header plus the one plan just bought.
		assertEquals(1 + 1, ((ListView) assets.findViewById(R.id.lv_ldz_assets_detail_mingxi)).getAdapter().getCount());
	}

	private BuyResultActivity buy(String money) throws Exception {
		// Each call opens a fresh product page and buy screen; the user must already hold the
		// amount.
		LDZBuyActivity buy = follow(ldzPage(), R.id.btn_pro_buy, LDZBuyActivity.class);
		waitText(buy, R.id.tv_ldz_buy_zhanghuyue);
		type(buy, R.id.et_ldz_buy_goumaijine, money);
		return follow(buy, R.id.btn_ldz_buy_querengoumai, BuyResultActivity.class);
	}

	@Test
	public void buyOverRemainingIsRefusedByServer() throws Exception {
		State.User u = user(3000);
		LDZBuyActivity buy = follow(ldzPage(), R.id.btn_pro_buy, LDZBuyActivity.class);
		waitText(buy, R.id.tv_ldz_buy_zhanghuyue);
		// The quota drops after the buy screen has loaded, so the local check still passes and the
		// server refuses; the balance stays 3000.
		leave(ldz(), 100);
		type(buy, R.id.et_ldz_buy_goumaijine, "1000");
		clickToast(buy, R.id.btn_ldz_buy_querengoumai, "本期剩余可购额度为100.00元");
		assertEquals(3000, u.moneyUse, 0.001);
	}

	@Test
	public void redeemChecksThenSmsCodeMovesMoneyBack() throws Exception {
		State.User u = user(1000);
		buy("1000");
		LDZRedeemActivity r = openRedeem();
		// 本地检查：空、超过今日可赎回、0、没有交易密码、没取验证码
		String[][] checks = { { "", "请输入赎回金额" }, { "2000", "赎回金额不能大于今日可赎回金额" },
				{ "0", "赎回金额必须大于0" }, { "400", "请输入交易密码" } };
		for (String[] c : checks) {
			type(r, R.id.et_ldz_redeem_money, c[0]);
			r.findViewById(R.id.btn_ldz_redeem_sure).performClick();
			// The password is not typed yet, so 400 stops at the password check.
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		type(r, R.id.et_ldz_redeem_password, "123456");
		r.findViewById(R.id.btn_ldz_redeem_sure).performClick();
		// With the password typed, the next check is that a code was requested.
		assertEquals("请点击获取验证码", ShadowToast.getTextOfLatestToast());

		// askCode requests the code, confirm submits it, and the popup's confirm button carries
		// out the redeem.
		confirm(r, askCode(r, "400")).performClick();
		RedeemResultActivity result = follow(r, 0, RedeemResultActivity.class);
		// Redeeming 400 of the 1000 puts 400 back into the empty balance and leaves 600 in the
		// plan.
		assertEquals("你好，恭喜你成功赎回了400元懒定制，当前懒定制剩余金额600.00元", text(result, R.id.tv_redeem_result_1));
		assertEquals(400, u.moneyUse, 0.001);
		assertEquals(600, u.custom, 0.001);
	}

	@Test
	public void redeemWithoutOrWithWrongSmsCodeIsRefused() throws Exception {
		State.User u = user(1000);
		buy("1000");
		LDZRedeemActivity r = openRedeem();
		String code = askCode(r, "400");
		clickToast(r, R.id.btn_ldz_redeem_sure, "请输入短信验证码");
		// An empty code is refused before any popup. The wrong code is one sure to differ from the
		// one sent: 111111 if the sent code is 000000, otherwise 000000.
		clickToast(confirm(r, code.equals("000000") ? "111111" : "000000"), "验证码错误");
		// Neither refusal moves money: the balance stays 0 and the plan keeps 1000.
		assertEquals(0, u.moneyUse, 0.001);
		assertEquals(1000, u.custom, 0.001);
	}

	@Test
	public void settlementRecordsIncomeAndPeriodEndBonusThatRedeemKeeps() throws Exception {
		State.User u = user(1000);
		buy("1000");
		// 本期已计息180天、刚到期
		synchronized (mServer.state()) {
			// The breath day 180 days ago and the end one second ago make the period just finished
			// after 180 days of interest, on both the product and the user's plan.
			String breath = "" + (State.now() - 180 * 86400), end = "" + (State.now() - 1);
			ldz().addProperty("pro_breathday", breath);
			ldz().addProperty("pro_endtime", end);
			u.plans.get(0).put("pro_breathday", breath);
			u.plans.get(0).put("pro_endtime", end);
		}
		mServer.settleDay();
		// 一天的固定收益 1000 × 6% / 365 = 0.16；分红 1000 × 2.30% × 180 / 365 = 11.34，下次结算到账
		MyBonusActivity bonus = open(MyBonusActivity.class, new Intent());
		ListView bonuses = (ListView) bonus.findViewById(R.id.lv_my_bonus_hongli);
		waitFor(() -> bonuses.getAdapter() != null && bonuses.getAdapter().getCount() == 1);
		assertEquals("待收\n红利", rowText(bonuses, 0, R.id.tv_my_bonus_item_type));
		assertEquals("11.34", rowText(bonuses, 0, R.id.tv_my_bonus_item_daoqishouyi));

		LDZRedeemActivity r = openRedeem();
		confirm(r, askCode(r, "400")).performClick();
		follow(r, 0, RedeemResultActivity.class);
		LDZAssetsDetailActivity assets = follow(ldzPage(), R.id.ll_pro_ldz_zongzichan, LDZAssetsDetailActivity.class);
		ListView plans = (ListView) assets.findViewById(R.id.lv_ldz_assets_detail_mingxi);
		waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 1 + 1);
		// After redeeming 400, the plan shows 600 plus the 0.16 earned, which is 600.16; the 11.34
		// bonus stays with the plan.
		assertEquals("600.16", rowText(plans, 1, R.id.tv_ldz_assets_item_jihuaneizongzichan));
		assertEquals("0.16", rowText(plans, 1, R.id.tv_ldz_assets_item_yichanshenggudinghsouyi));
		assertEquals("11.34", rowText(plans, 1, R.id.tv_ldz_assets_item_jiaquanshouyi));
	}

	/** 从懒定制页点赎回，等可赎回金额出来 */
	private LDZRedeemActivity openRedeem() throws Exception {
		LDZRedeemActivity r = follow(ldzPage(), R.id.btn_pro_redeem, LDZRedeemActivity.class);
		// Waiting for exactly 1,000.00 fits every caller, since each has bought 1000.
		waitFor(() -> text(r, R.id.tv_ldz_redeem_account_money).equals("¥1,000.00"));
		return r;
	}

	/** 填金额和交易密码、取验证码，返回后台发出的验证码 */
	private String askCode(LDZRedeemActivity r, String money) throws Exception {
		type(r, R.id.et_ldz_redeem_money, money);
		type(r, R.id.et_ldz_redeem_password, "123456");
		clickToast(r, R.id.btn_ldz_redeem_get_message_code, "验证码已发送至本手机，请注意查收");
		// The server keeps the code it sent per phone number; this number is taken as the test
		// user's.
		return mServer.smsCode("13900000001");
	}

	/** 填验证码、点确认赎回，返回弹出的确认框上的“确定” */
	private View confirm(LDZRedeemActivity r, String code) {
		type(r, R.id.et_ldz_redeem_input_message_code, code);
		r.findViewById(R.id.btn_ldz_redeem_sure).performClick();
		// The confirmation appears as a popup window, which is found through the application's
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(R.id.tv_view_select_dialog_sure);
	}
}
