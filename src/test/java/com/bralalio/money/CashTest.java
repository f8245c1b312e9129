/*
 * Covers withdrawing from the balance, refusing an amount that is too large, the withdrawal-record
 * list with its review stages, and the trade-record filter popup. Each test starts from a bound
 * user with a set balance. Some tests first withdraw through the same /api/apiCash call the app
 * makes, then open a screen. They assert both the screens and the user's moneyUse, frozen and
 * cashs fields in backend state. A withdrawal moves its amount from moneyUse into frozen, and the
 * review calls later settle that amount or return it to the balance.
 */
package com.bralalio.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.activity.CashActivity;
import com.bralalio.activity.CashRecordResultDetailActivity;
import com.bralalio.activity.CashResultActivity;
import com.bralalio.activity.TradeRecordActivity;
import com.bralalio.server.MoneyApi;
import com.bralalio.server.State;

/** 提现、提现进度、提现记录和交易记录 */
public class CashTest extends MoneyTestBase {

	@Test
	public void withdrawFreezesTheBalanceAndShowsTheReceipt() throws Exception {
		State.User u = bound(500);
		CashActivity cash = open(CashActivity.class, new Intent());
		assertEquals("500.00", await(cash, R.id.tv_cash_ketijine));
		assertEquals("招商银行", text(cash, R.id.tv_cash_bank_name));
		assertEquals("储蓄卡(1234)", text(cash, R.id.tv_cash_bank_info));
		assertTrue(text(cash, R.id.tv_cash_hint).startsWith("1.提现手续费2元/笔"));

		// The withdraw-all link fills the amount with the whole balance of 500.00; that amount is
		// then replaced by 200.
		cash.findViewById(R.id.tv_cash_quanbutixian).performClick();
		assertEquals("500.00", text(cash, R.id.et_cash_tixianjine));
		type(cash, R.id.et_cash_tixianjine, "200");
		// Without a trade password the click only shows a toast and starts no screen.
		assertEquals("请输入交易密码", clickAndWait(cash, R.id.btn_cash));
		type(cash, R.id.et_cash_trade_password, "123456");
		cash.findViewById(R.id.btn_cash).performClick();

		CashResultActivity result = follow(cash, CashResultActivity.class);
		// The withdrawal screen finishes once the receipt opens.
		assertTrue(cash.isFinishing());
		assertEquals("200.00", text(result, R.id.tv_cash_result_money));
		assertEquals("手续费：2.00元/笔", text(result, R.id.tv_cash_result_fee));
		// The received amount is the 200 withdrawn minus the fixed fee of 2 per withdrawal, which
		// gives 198.
		assertEquals("198.00", text(result, R.id.tv_cash_result_realMoney));
		assertEquals("招商银行\t尾号1234", text(result, R.id.tv_cash_result_backInfo));
		assertEquals(300, u.moneyUse, 0.001);
		// The 200 left the usable balance (500 − 200 = 300) and stays frozen until it is reviewed.
		assertEquals(200, u.frozen, 0.001);
	}

	@Test
	public void withdrawalOverTheBalanceIsRefused() throws Exception {
		State.User u = bound(100);
		CashActivity cash = open(CashActivity.class, new Intent());
		await(cash, R.id.tv_cash_ketijine);
		// One cent over the 100 balance must be refused.
		type(cash, R.id.et_cash_tixianjine, "100.01");
		type(cash, R.id.et_cash_trade_password, "123456");
		assertEquals("账户余额不足", clickAndWait(cash, R.id.btn_cash));
		assertEquals(100, u.moneyUse, 0.001);
		assertEquals(0, u.frozen, 0.001);
		// A refused withdrawal freezes nothing and creates no withdrawal record.
		assertTrue(u.cashs.isEmpty());
	}

	@Test
	public void cashRecordsOpenTheReviewStages() throws Exception {
		State.User u = bound(500);
		post("/api/apiCash", "m_id", "" + u.id, "money", "100", "pwd", "123456", "bcid", "88");
		post("/api/apiCash", "m_id", "" + u.id, "money", "50", "pwd", "123456", "bcid", "88");
		// cashs lists the newest withdrawal first, so get(1) is the 100 and get(0) is the 50. The
		// asserts below prove this: 500 − 100 − 50 = 350, and only the rejected 50 comes back,
		// giving 400.
		String done = (String) u.cashs.get(1).get("c_id"), rejected = (String) u.cashs.get(0).get("c_id");
		// Three passing reviews take a withdrawal through every stage until it is paid out.
		for (int i = 0; i < 3; i++) {
			MoneyApi.review(mServer.state(), u, done, true, null);
		}
		// This withdrawal passes the first review and fails the next one with a reason, which
		// returns its amount to the balance.
		MoneyApi.review(mServer.state(), u, rejected, true, null);
		MoneyApi.review(mServer.state(), u, rejected, false, "银行卡信息有误");
		assertEquals(400, u.moneyUse, 0.001);
		assertEquals(0, u.frozen, 0.001);

		// 提现页 → 提现记录
		CashActivity cash = open(CashActivity.class, new Intent());
		cash.findViewById(R.id.tv_cash_record).performClick();
		TradeRecordActivity records = follow(cash, TradeRecordActivity.class);
		assertEquals("账户余额提现记录", text(records, R.id.tv_cash_record_title_name));
		// Waits for both withdrawals: row 0 is the newer, rejected one and row 1 is the paid one.
		ListView lv = list(records, R.id.lv_fragment_cash_record, 2);
		assertEquals("提现失败", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.tv_item_cash_record_status)).getText().toString());
		assertEquals("已到账", ((TextView) lv.getAdapter().getView(1, null, lv)
				.findViewById(R.id.tv_item_cash_record_status)).getText().toString());

		// Opens the detail of row 0, the rejected withdrawal.
		lv.performItemClick(null, 0, 0);
		CashRecordResultDetailActivity detail = follow(records, CashRecordResultDetailActivity.class);
		assertTrue(text(detail, R.id.tv_act_result_detail_num).startsWith("订单编号：TX"));
		// 复审未通过：前三步点亮，原因写在复审那一步
		assertEquals("银行卡信息有误", await(detail, R.id.tv_act_result_detail_time_3));
		// Step 3 is drawn in the highlight colour, while step 4, which was never reached, stays
		// grey.
		assertEquals(Color.parseColor("#0da9ef"),
				((TextView) detail.findViewById(R.id.tv_act_result_detail_msg_3)).getCurrentTextColor());
		assertEquals(Color.parseColor("#999999"),
				((TextView) detail.findViewById(R.id.tv_act_result_detail_msg_4)).getCurrentTextColor());
	}

	@Test
	public void tradeRecordsFollowTheFilter() throws Exception {
		State.User u = bound(500);
		post("/api/apiCash", "m_id", "" + u.id, "money", "100", "pwd", "123456", "bcid", "88");
		synchronized (mServer.state()) {
			mServer.state().trade(u, "lhq", "buy", 50);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeRecordActivity.class);
		// Opens on the recharge filter; this user has only a withdrawal and a purchase, so the
		// no-record view shows.
		intent.putExtra("trade", "充值记录");
		TradeRecordActivity records = open(TradeRecordActivity.class, intent);
		waitFor(() -> records.findViewById(R.id.ll_fragment_trade_record_no_record).isShown());

		// 标题弹出筛选：账户余额 / 提现
		records.findViewById(R.id.tv_cash_record_title_name).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Child container 1 picks withdrawals within the account-balance group.
		pop.getContentView().findViewById(R.id.tv_trade_child_container_1).performClick();
		pop.getContentView().findViewById(R.id.btn_trade_record_sure).performClick();
		assertEquals("账户余额提现记录", text(records, R.id.tv_cash_record_title_name));
		// The single row is the 100 withdrawal, shown with two decimals.
		ListView lv = list(records, R.id.lv_fragment_cash_record, 1);
		assertEquals("100.00", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.tv_item_cash_record_money)).getText().toString());

		// 懒活期 / 购买
		records.findViewById(R.id.tv_cash_record_title_name).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Container 1 switches the group to lhq, and confirming shows its purchase list.
		pop.getContentView().findViewById(R.id.tv_trade_container_1).performClick();
		pop.getContentView().findViewById(R.id.btn_trade_record_sure).performClick();
		assertEquals("懒活期购买记录", text(records, R.id.tv_cash_record_title_name));
		lv = list(records, R.id.lv_fragment_recharge_record, 1);
		TextView name = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_item_recharge_record_name);
		assertEquals("懒活期购买", name.getText().toString());
		// There is exactly one row, the 50 purchase; the withdrawal does not appear here.
		assertEquals(1, lv.getAdapter().getCount());

		// 选了账户余额却没确定就关掉：再打开确定，仍是懒活期购买
		records.findViewById(R.id.tv_cash_record_title_name).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_trade_container_0).performClick();
		// Dismissing the popup after choosing container 0 must leave the applied filter unchanged.
		pop.dismiss();
		records.findViewById(R.id.tv_cash_record_title_name).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btn_trade_record_sure).performClick();
		assertEquals("懒活期购买记录", text(records, R.id.tv_cash_record_title_name));
		lv = list(records, R.id.lv_fragment_recharge_record, 1);
		name = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_item_recharge_record_name);
		assertEquals("懒活期购买", name.getText().toString());
	}
}
