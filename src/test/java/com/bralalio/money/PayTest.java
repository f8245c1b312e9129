/*
 * Covers recharging, real-name card binding, and a first recharge that binds a card. These run
 * against the backend and the PayActivity and LianLianPay screens, which answer unpaid unless a
 * test sets their static paid flag. Each test fills a form and sets the flag just before the click
 * that pays. It then checks the toast and the user's name, bank map, moneyUse and trades in
 * backend state. Activity results are handed back by hand with receiveResult, because the started
 * screens are opened on their own. The @After hook resets both flags so a paid test cannot affect
 * the next one.
 */
package com.bralalio.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baofoo.sdk.PayActivity;
import com.bralalio.R;
import com.bralalio.activity.BankAuthActivity;
import com.bralalio.activity.RechargeActivity;
import com.bralalio.activity.RechargeAndAuthActivity;
import com.bralalio.activity.SelectBankActivity;
import com.bralalio.server.State;
import com.yintong.pay.LianLianPay;

/** 充值、实名认证绑卡、首次充值绑卡；支付渠道的替身默认答未支付 */
public class PayTest extends MoneyTestBase {

	@After
	public void unpaid() {
		PayActivity.setPaidForTest(false);
		LianLianPay.setPaidForTest(false);
	}

	@Test
	public void unpaidRechargeCreditsNothing() throws Exception {
		State.User u = bound(0);
		RechargeActivity recharge = open(RechargeActivity.class, new Intent());
		assertEquals("储蓄卡(1234)", await(recharge, R.id.tv_recharge_bank_info));
		assertEquals("招商银行", text(recharge, R.id.tv_recharge_bank_name));
		assertEquals("单笔5万，单日5万", text(recharge, R.id.tv_recharge_limit_info));
		// An empty amount and a lone "." are both refused with the same toast.
		assertEquals("请输入充值金额", clickAndWait(recharge, R.id.btn_recharge_next));
		type(recharge, R.id.et_recharge_money, ".");
		assertEquals("请输入充值金额", clickAndWait(recharge, R.id.btn_recharge_next));
		type(recharge, R.id.et_recharge_money, "100");
		// The unpaid answer credits nothing and records no trade.
		assertEquals("支付未完成", clickAndWait(recharge, R.id.btn_recharge_next));
		assertEquals(0, u.moneyUse, 0.001);
		assertTrue(u.trades.isEmpty());
	}

	@Test
	public void nextWithoutABoundCardLeavesNoSpinner() throws Exception {
		// This user has no bound card, so the recharge screen loads without any bank data.
		login("13900000010", "abc123");
		RechargeActivity recharge = open(RechargeActivity.class, new Intent());
		waitFor(() -> recharge.findViewById(R.id.lv_recharge_loadView).getVisibility() == View.GONE);
		type(recharge, R.id.et_recharge_money, "100");
		recharge.findViewById(R.id.btn_recharge_next).performClick();
		// Checked right after the click: the progress bar must not be left showing when there is
		// no card.
		assertEquals(View.GONE, recharge.findViewById(R.id.mpb_recharge).getVisibility());
	}

	@Test
	public void bankAuthPaysFiveYuanAndBindsTheCard() throws Exception {
		State.User u = login("13900000008", "abc123");
		BankAuthActivity auth = open(BankAuthActivity.class, new Intent());
		// Confirming before a bank is chosen only shows a toast.
		assertEquals("请选择银行", clickAndWait(auth, R.id.btn_bank_auth_okay));
		auth.findViewById(R.id.rl_bank_auth_select_bank).performClick();
		// The intent is kept so that the selection result can later be delivered as the answer to
		// it.
		Intent pick = shadowOf(auth).peekNextStartedActivity();
		// 银行列表加载失败，轻触重试
		System.setProperty("api.server", "http://127.0.0.1:1");
		SelectBankActivity select = follow(auth, SelectBankActivity.class);
		waitFor(() -> text(select, R.id.tv_load_text).startsWith("网速不佳"));
		// The address is restored before the retry so that the second load reaches the test
		// backend.
		System.setProperty("api.server", mServer.url());
		select.findViewById(R.id.lv_select_bank_loadView).performClick();
		ListView banks = list(select, R.id.lv_select_bank, 24);
		// Picks the sixth of the 24 banks; the label check below fixes which bank that is.
		banks.performItemClick(null, 5, 5);
		assertTrue(select.isFinishing());
		// Hands the picker's result to the auth screen as if the picker had returned normally.
		shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("招商银行", text(auth, R.id.iv_bank_auth_bankName));

		type(auth, R.id.et_bank_auth_name, "李四");
		type(auth, R.id.et_bank_auth_bankCardNo, "6225880200005678");
		type(auth, R.id.et_bank_auth_id, "110101199001011234");
		type(auth, R.id.et_bank_auth_phone, "13900000008");
		// From here on, the LianLianPay channel answers paid.
		LianLianPay.setPaidForTest(true);
		auth.findViewById(R.id.btn_bank_auth_okay).performClick();
		// The okay click leads to a confirmation dialog before any payment happens.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowToast.reset();
		// MyDialog 把“继续”（positive）放在 btn_dialog_nagetive 上
		TextView goOn = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_nagetive);
		assertEquals("继续", goOn.getText().toString());
		goOn.performClick();
		// The auth screen finishes once the payment is made and the card is bound.
		waitFor(() -> auth.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李四", u.realName);
		assertEquals("6225880200005678", u.bank.get("bc_num"));
		// The 5 paid for verification is credited to the balance.
		assertEquals(5, u.moneyUse, 0.001);
		// The user center reports real-name status 1 after binding.
		assertTrue(post("/api/apiUserCenter", "m_id", "" + u.id).contains("\"m_real_status\":\"1\""));
	}

	@Test
	public void firstRechargeBindsTheCardAndIsCreditedOnce() throws Exception {
		State.User u = login("13900000009", "abc123");
		RechargeAndAuthActivity ra = open(RechargeAndAuthActivity.class, new Intent());
		ra.findViewById(R.id.rl_recharge_and_auth_select_bank).performClick();
		Intent pick = shadowOf(ra).getNextStartedActivityForResult().intent;
		// Bank number 3002 is delivered as the picker's result and is shown by its bank name.
		shadowOf(ra).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bankNo", "3002"));
		assertEquals("工商银行", text(ra, R.id.iv_recharge_and_auth_bankName));
		type(ra, R.id.et_recharge_and_auth_account_name, "王五");
		type(ra, R.id.et_recharge_and_auth_bank_num, "6222020200009999");
		type(ra, R.id.et_recharge_and_auth_id, "110101199001015678");
		type(ra, R.id.et_recharge_and_auth_phone, "13900000009");
		type(ra, R.id.et_recharge_and_auth_money, "100");
		PayActivity.setPaidForTest(true);
		ra.findViewById(R.id.btn_recharge_and_auth_sure).performClick();

		// 工商银行走宝付：付款页通知后台后带着结果返回
		waitFor(() -> shadowOf(ra).peekNextStartedActivityForResult() != null);
		// Takes the pay screen's intent, whose order number is reused below.
		Intent payIntent = shadowOf(ra).getNextStartedActivityForResult().intent;
		PayActivity pay = open(PayActivity.class, payIntent);
		waitFor(() -> pay.isFinishing());
		ShadowToast.reset();
		// Passes PayActivity's own result code and data back to the recharge screen.
		shadowOf(ra).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("王五", u.realName);
		assertEquals("3002", u.bank.get("bc_bank"));
		assertEquals(100, u.moneyUse, 0.001);

		// 重复的付款通知不再入账
		post("/api/apiPayNotify", "orderid", payIntent.getStringExtra(PayActivity.EXTRA_ORDER_NO));
		assertEquals(100, u.moneyUse, 0.001);
		assertEquals(1, u.trades.size());
	}
}
