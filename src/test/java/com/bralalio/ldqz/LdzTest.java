package com.bralalio.ldqz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.bralalio.R;
import com.bralalio.activity.BuyResultActivity;
import com.bralalio.activity.LDZActivity;
import com.bralalio.activity.LDZAssetsDetailActivity;
import com.bralalio.activity.LDZBuyActivity;
import com.bralalio.activity.LDZDetailActivity;
import com.bralalio.activity.LDZRedeemActivity;
import com.bralalio.activity.RedeemResultActivity;
import com.bralalio.server.State;

/** 懒定制：首页与自动复投开关、详情、购买后计划资产里有它、短信验证后赎回；超过本期剩余、验证码错误被拒 */
public class LdzTest extends ProductTestBase {

	@Test
	public void ldzShowsAccountAndRecastNeedsTradePassword() throws Exception {
		State.User u = user(0);
		LDZActivity a = open(LDZActivity.class);
		waitText(a, R.id.tv_pro_ldz_last);
		assertEquals("当前可购金额：1,500,000.00元", text(a, R.id.tv_pro_ldz_last));
		assertEquals("--", text(a, R.id.tv_pro_ldz_julixiacifenhong));

		recast(a, "111111", "交易密码错误");
		assertFalse(u.recast);
		recast(a, "123456", "已开启到期自动复投");
		assertTrue(u.recast);
	}

	private void recast(LDZActivity a, String password, String toast) throws Exception {
		a.findViewById(R.id.iv_pro_ldz_daoqizidongfutou).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_grid_password)).setText(password);
		clickToast(d.findViewById(R.id.btn_dialog_nagetive), toast);
	}

	@Test
	public void detailShowsIntroduceAndHistory() throws Exception {
		LDZDetailActivity a = open(LDZDetailActivity.class);
		ListView history = (ListView) a.findViewById(R.id.lv_pro_ldz_lishishouyi);
		waitFor(() -> history.getAdapter() != null);
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_pro_ldz_detail_introduce)).getChildCount());
		assertEquals(1 + 3, history.getAdapter().getCount());
		a.findViewById(R.id.tv_pro_ldz_lishishouyi).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_pro_ldz_lishishouyi).getVisibility());
	}

	@Test
	public void buyThenPlanListed() throws Exception {
		State.User u = user(3000);
		BuyResultActivity result = buy("1000");
		assertTrue(text(result, R.id.tv_buy_result_1).startsWith("你成功申购了1507期1000元懒定制。"));
		assertEquals(2000, u.moneyUse, 0.001);

		LDZAssetsDetailActivity assets = open(LDZAssetsDetailActivity.class);
		waitText(assets, R.id.tv_ldz_assets_detail_jihuaneizongzichan);
		assertEquals("1,000.00", text(assets, R.id.tv_ldz_assets_detail_jihuaneizongzichan));
		assertEquals(1 + 1, ((ListView) assets.findViewById(R.id.lv_ldz_assets_detail_mingxi)).getAdapter().getCount());
	}

	private BuyResultActivity buy(String money) throws Exception {
		LDZBuyActivity buy = open(LDZBuyActivity.class);
		waitText(buy, R.id.tv_ldz_buy_zhanghuyue);
		type(buy, R.id.et_ldz_buy_goumaijine, money);
		return follow(buy, R.id.btn_ldz_buy_querengoumai, BuyResultActivity.class);
	}

	@Test
	public void buyOverRemainingIsRefusedByServer() throws Exception {
		State.User u = user(3000);
		LDZBuyActivity buy = open(LDZBuyActivity.class);
		waitText(buy, R.id.tv_ldz_buy_zhanghuyue);
		leave(ldz(), 100);
		type(buy, R.id.et_ldz_buy_goumaijine, "1000");
		clickToast(buy, R.id.btn_ldz_buy_querengoumai, "本期剩余可购额度为100.00元");
		assertEquals(3000, u.moneyUse, 0.001);
	}

	@Test
	public void redeemWithSmsCodeMovesMoneyBack() throws Exception {
		State.User u = user(1000);
		buy("1000");
		LDZRedeemActivity r = redeem("400", null);
		RedeemResultActivity result = follow(r, 0, RedeemResultActivity.class);
		assertEquals("你好，恭喜你成功赎回了400元懒定制，当前懒定制剩余金额600.00元", text(result, R.id.tv_redeem_result_1));
		assertEquals(400, u.moneyUse, 0.001);
		assertEquals(600, u.custom, 0.001);
	}

	@Test
	public void redeemWithWrongSmsCodeIsRefused() throws Exception {
		State.User u = user(1000);
		buy("1000");
		redeem("400", "验证码错误");
		assertEquals(0, u.moneyUse, 0.001);
		assertEquals(1000, u.custom, 0.001);
	}

	/** 填金额和交易密码、取验证码、填验证码（wrongToast 不为空时填错的）、确认赎回 */
	private LDZRedeemActivity redeem(String money, String wrongToast) throws Exception {
		LDZRedeemActivity r = open(LDZRedeemActivity.class);
		waitFor(() -> text(r, R.id.tv_ldz_redeem_account_money).equals("¥1,000.00"));
		type(r, R.id.et_ldz_redeem_money, money);
		type(r, R.id.et_ldz_redeem_password, "123456");
		clickToast(r, R.id.btn_ldz_redeem_get_message_code, "验证码已发送至本手机，请注意查收");
		String code = mServer.smsCode("13900000001");
		type(r, R.id.et_ldz_redeem_input_message_code, wrongToast == null ? code : code.equals("000000") ? "111111" : "000000");
		r.findViewById(R.id.btn_ldz_redeem_sure).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (wrongToast == null) {
			popup.getContentView().findViewById(R.id.tv_view_select_dialog_sure).performClick();
		} else {
			clickToast(popup.getContentView().findViewById(R.id.tv_view_select_dialog_sure), wrongToast);
		}
		return r;
	}
}
