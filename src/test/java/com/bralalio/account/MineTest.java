package com.bralalio.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.bralalio.R;
import com.bralalio.activity.AccountSetActivity;
import com.bralalio.activity.BankAuthActivity;
import com.bralalio.activity.LDQActivity;
import com.bralalio.activity.LDZActivity;
import com.bralalio.activity.LHQActivity;
import com.bralalio.activity.LoginActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.MessageActivity;
import com.bralalio.activity.MyAwardsActivity;
import com.bralalio.activity.MyBonusActivity;
import com.bralalio.activity.MyGradeActivity;
import com.bralalio.activity.RechargeAndAuthActivity;
import com.bralalio.activity.TotalAssetsActivity;
import com.bralalio.activity.TradeRecordActivity;
import com.bralalio.activity.UpdateLoginPasswordActivity;
import com.bralalio.activity.UpdateTradePasswordActivity;
import com.bralalio.activity.UsableBalanceActivity;
import com.bralalio.appupdate.DownloadService;
import com.bralalio.fragment.PersFragment;
import com.bralalio.http.UserInfoStore;
import com.bralalio.server.State;

/** “我的”页：余额和标记、各行入口、强制更新；账户管理：交易密码、登录密码、开关、退出 */
public class MineTest extends AccountTestBase {

	private static final String PHONE = "13800001111";

	/** 登录状态下打开主界面，切到“我的”，等个人中心数据到齐 */
	private ActivityController<MainActivity> mine() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		main.findViewById(R.id.ll_my_bottom_tab_wode).performClick();
		waitFor(() -> main.findViewById(R.id.lv_frag_pers_load_anim).getVisibility() == View.GONE);
		return c;
	}

	private static int drawable(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void mineShowsBalancesBadgesAndOpensEachRow() throws Exception {
		State.User u = login(PHONE, "abc123");
		synchronized (mServer.state()) {
			u.moneyUse = 1234.5;
			u.current = 100;
			u.custom = 200;
			u.regular = 300;
			for (int i = 0; i < 120; i++) {
				mServer.state().message(u, "消息" + i);
			}
		}
		MainActivity main = mine().get();
		assertEquals("1,834.50", text(main, R.id.tv_frag_pers_zongzichan));
		assertEquals("1,234.50", text(main, R.id.tv_frag_pers_keyongyue));
		assertEquals("100.00", text(main, R.id.tv_frag_pers_lhq_money));
		assertEquals("200.00", text(main, R.id.tv_frag_pers_ldz_money));
		assertEquals("300.00", text(main, R.id.tv_frag_pers_ldq_money));
		assertEquals("99+", text(main, R.id.iv_frag_pers_msg_numbers));
		assertEquals(PHONE, text(main, R.id.tv_frag_pers_phone_number));
		assertEquals(R.drawable.pers_lock_gray, drawable(main.findViewById(R.id.iv_frag_pers_lock)));

		int[] rows = { R.id.iv_frag_pers_user_img, R.id.iv_frag_pers_title_img, R.id.iv_frag_pers_user, R.id.iv_frag_pers_lock,
				R.id.iv_frag_pers_vip, R.id.rl_frag_pers_zongzichan, R.id.rl_frag_pers_keyongyue, R.id.btn_frag_pers_recharge,
				R.id.rl_frag_pers_lhq, R.id.rl_frag_pers_ldz, R.id.rl_frag_pers_ldq, R.id.rl_frag_pers_trade_record,
				R.id.rl_frag_pers_my_rewards, R.id.rl_frag_pers_my_hongli, R.id.rl_frag_pers_msg, R.id.fl_frag_pers_msg };
		Class<?>[] screens = { AccountSetActivity.class, AccountSetActivity.class, BankAuthActivity.class,
				UpdateTradePasswordActivity.class, MyGradeActivity.class, TotalAssetsActivity.class, UsableBalanceActivity.class,
				RechargeAndAuthActivity.class, LHQActivity.class, LDZActivity.class, LDQActivity.class, TradeRecordActivity.class,
				MyAwardsActivity.class, MyBonusActivity.class, MessageActivity.class, MessageActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void mineTapsWorkWhenTheUserDataFailedToLoad() throws Exception {
		login(PHONE, "abc123");
		System.setProperty("api.server", "http://127.0.0.1:1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_my_bottom_tab_wode).performClick();
		waitFor(() -> main.findViewById(R.id.lv_frag_pers_load_anim).isClickable());
		main.findViewById(R.id.iv_frag_pers_user).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.iv_frag_pers_vip).performClick();
		assertEquals(MyGradeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_frag_pers_recharge).performClick();
		assertEquals(RechargeAndAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarShrinksToTheTitleSizeAndNoFurther() throws Exception {
		login(PHONE, "abc123");
		MainActivity main = mine().get();
		PersFragment pers = (PersFragment) main.getSupportFragmentManager().getFragments().get(2);
		pers.onScroll(100000);
		int titleSize = main.findViewById(R.id.iv_frag_pers_title_img).getLayoutParams().height;
		assertEquals(titleSize, main.findViewById(R.id.iv_frag_pers_user_img).getLayoutParams().height, 1);
	}

	@Test
	public void forcedUpdateBannerStartsTheDownload() throws Exception {
		login(PHONE, "abc123");
		UserInfoStore.setAppVersion(app(), "1.0.5");
		synchronized (mServer.state()) {
			mServer.state().seed().getAsJsonObject("app").addProperty("no_id", "1.0.6");
			mServer.state().seed().getAsJsonObject("app").addProperty("is_enhance", "1");
		}
		MainActivity main = mine().get();
		waitFor(() -> main.findViewById(R.id.ll_frag_pers_newversion).getVisibility() == View.VISIBLE);
		View banner = main.findViewById(R.id.ll_frag_pers_newversion);
		assertEquals("有新版本了 V1.0.6，抓紧更新哦\n修复已知问题\n优化使用体验",
				((TextView) banner.findViewById(R.id.tv_dialog_find_new_version_msg)).getText().toString());

		banner.findViewById(R.id.btn_dialog_find_new_version_right).performClick();
		Intent intent = shadowOf(main).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		DownloadService s = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
		File apk = new File(s.getExternalFilesDir(null), DownloadService.APK_NAME);
		waitFor(() -> shadowOf(s).isStoppedBySelf());
		assertArrayEquals("PK\u0003\u0004 app update package".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void tradePasswordIsSetThenChanged() throws Exception {
		State.User u = login(PHONE, "abc123");
		ActivityController<MainActivity> c = mine();
		MainActivity main = c.get();
		// 没有交易密码时提现，先去设置交易密码
		main.findViewById(R.id.btn_frag_pers_cash).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您好，您还没有设置交易密码，为方便充值提现等操作，建议您先设置交易密码哦！",
				((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString());
		d.findViewById(R.id.btn_dialog_positive).performClick();
		UpdateTradePasswordActivity t = follow(main, UpdateTradePasswordActivity.class);
		type(t, R.id.et_act_update_trade_password_new_password, "123456");
		type(t, R.id.et_act_update_trade_password_new_password_again, "123456");
		t.findViewById(R.id.btn_act_update_trade_password_commit).performClick();
		waitFor(() -> popup() != null && "交易密码设置成功".equals(popupText(R.id.tv_view_success_hint)));
		assertEquals("123456", u.tradePassword);

		c.pause().resume();
		waitFor(() -> drawable(main.findViewById(R.id.iv_frag_pers_lock)) == R.drawable.pers_lock_white);
		AccountSetActivity set = follow(main, R.id.iv_frag_pers_user_img, AccountSetActivity.class);
		assertEquals("修改交易密码", text(set, R.id.tv_act_account_set_set_and_updata_password));
		t = follow(set, R.id.rl_act_account_set_reset_trade_password, UpdateTradePasswordActivity.class);
		type(t, R.id.et_act_update_trade_password_old_password, "654321");
		type(t, R.id.et_act_update_trade_password_new_password, "112233");
		type(t, R.id.et_act_update_trade_password_new_password_again, "112233");
		assertEquals("原交易密码错误", clickAndWait(t, R.id.btn_act_update_trade_password_commit));
		type(t, R.id.et_act_update_trade_password_old_password, "123456");
		type(t, R.id.et_act_update_trade_password_new_password, "112233");
		type(t, R.id.et_act_update_trade_password_new_password_again, "112233");
		t.findViewById(R.id.btn_act_update_trade_password_commit).performClick();
		waitFor(() -> "交易密码修改成功".equals(popupText(R.id.tv_view_success_hint)));
		assertEquals("112233", u.tradePassword);
	}

	@Test
	public void loginPasswordIsChangedWithTheOldOne() throws Exception {
		State.User u = login(PHONE, "abc123");
		UpdateLoginPasswordActivity a = follow(open(AccountSetActivity.class), R.id.rl_act_account_set_reset_login_password,
				UpdateLoginPasswordActivity.class);
		type(a, R.id.et_act_update_login_password_old_password, "abc124");
		type(a, R.id.et_act_update_login_password_new_password, "new123");
		type(a, R.id.et_act_update_login_password_new_password_again, "new12");
		assertEquals("新密码两次输入不一致，请重新输入", click(a, R.id.btn_act_update_login_password_commit));
		type(a, R.id.et_act_update_login_password_new_password, "new123");
		type(a, R.id.et_act_update_login_password_new_password_again, "new123");
		assertEquals("原始密码错误", clickAndWait(a, R.id.btn_act_update_login_password_commit));
		type(a, R.id.et_act_update_login_password_old_password, "abc123");
		a.findViewById(R.id.btn_act_update_login_password_commit).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("恭喜您，登录密码重置成功", popupText(R.id.tv_view_success_hint));
		assertEquals("new123", u.password);
		popup().getContentView().findViewById(R.id.btn_view_success_sure).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void accountSetShowsRealNameSwitchesAndLogsOut() throws Exception {
		State.User u = login(PHONE, "abc123");
		UserInfoStore.setUsername(app(), "张三");
		synchronized (mServer.state()) {
			u.realName = "张三";
			u.bank = new java.util.HashMap<String, String>();
			u.seed = true;
		}
		MainActivity main = mine().get();
		assertEquals("张三", text(main, R.id.tv_frag_pers_phone_number));
		AccountSetActivity a = follow(main, R.id.iv_frag_pers_user_img, AccountSetActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_act_account_set_container_yirenzheng).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_act_account_set_renzhengtishi).getVisibility());
		assertEquals("张三", text(a, R.id.tv_act_account_set_container_yirenzheng_user_name));
		assertEquals(PHONE, text(a, R.id.tv_act_account_set_container_yirenzheng_phone));
		assertEquals(R.drawable.act_account_set_icon_lover_fans,
				drawable(a.findViewById(R.id.view_act_account_set_container_yirenzheng_icon_renzheng)));

		assertEquals("已开启手势密码功能", click(a, R.id.iv_act_account_open_gesture_password));
		assertTrue(UserInfoStore.isGesturePasswordSet(a));
		assertEquals("已关闭手势密码功能", click(a, R.id.iv_act_account_open_gesture_password));
		assertEquals("已关闭手势密码轨迹显示功能", click(a, R.id.iv_act_account_set_show_gesture));
		assertEquals("已开启手势密码轨迹显示功能", click(a, R.id.iv_act_account_set_show_gesture));

		a.findViewById(R.id.btn_act_account_set_quit).performClick();
		assertEquals("确认退出吗？", popupText(R.id.tv_view_select_dialog_hint));
		popup().getContentView().findViewById(R.id.tv_view_select_dialog_sure).performClick();
		follow(a, LoginActivity.class);
		assertNull(UserInfoStore.getUserId(a));
		assertTrue(main.isFinishing());
	}
}
