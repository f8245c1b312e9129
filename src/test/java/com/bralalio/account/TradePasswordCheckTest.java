/*
 * Runs the trade-password screen on its own under the Robolectric runner, without the test base or
 * a backend. The trade-password flag in UserInfoStore, set before the activity is created, picks
 * the set mode or the change mode. Each case checks the toast from the local input checks, which
 * run before any request is sent.
 */
package com.bralalio.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bralalio.R;
import com.bralalio.activity.UpdateTradePasswordActivity;
import com.bralalio.http.UserInfoStore;

/** 交易密码页的输入检查：设置时6位数字、两次一致；修改时要原交易密码 */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordCheckTest {

	/**
	 * Overwrites all three fields on every call, including the hidden old-password field, so each
	 * attempt does not depend on the one before. It then taps commit and idles the main looper so
	 * posted work runs. It returns the latest toast.
	 */
	private static String commit(UpdateTradePasswordActivity a, String old, String first, String again) {
		((EditText) a.findViewById(R.id.et_act_update_trade_password_old_password)).setText(old);
		((EditText) a.findViewById(R.id.et_act_update_trade_password_new_password)).setText(first);
		((EditText) a.findViewById(R.id.et_act_update_trade_password_new_password_again)).setText(again);
		a.findViewById(R.id.btn_act_update_trade_password_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void settingNeedsSixSameDigits() {
		// The flag is set before the activity is created, so the title and the hidden old-password
		// row show set mode.
		UserInfoStore.setTradePasswordSet(RuntimeEnvironment.getApplication(), false);
		UpdateTradePasswordActivity a = Robolectric.setupActivity(UpdateTradePasswordActivity.class);
		assertEquals("设置交易密码", ((TextView) a.findViewById(R.id.tv_act_update_trade_password_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ll_act_update_trade_password_old).getVisibility());

		// The checks run in this order. A missing repeat is reported first. Then five digits fail
		// the six-digit rule. Then 123456 against 123457 fails the match.
		assertEquals("请再次输入交易密码", commit(a, "", "123456", ""));
		assertEquals("交易密码为6位数字", commit(a, "", "12345", "12345"));
		assertEquals("两次输入的交易密码不一致，请重新输入", commit(a, "", "123456", "123457"));
		// After a mismatch, the new-password field is cleared.
		assertEquals("", ((EditText) a.findViewById(R.id.et_act_update_trade_password_new_password)).getText().toString());
	}

	@Test
	public void changingNeedsTheOldPassword() {
		UserInfoStore.setTradePasswordSet(RuntimeEnvironment.getApplication(), true);
		UpdateTradePasswordActivity a = Robolectric.setupActivity(UpdateTradePasswordActivity.class);
		assertEquals("修改交易密码", ((TextView) a.findViewById(R.id.tv_act_update_trade_password_title)).getText().toString());
		// In change mode, an empty old password is reported even though both new entries are
		// valid.
		assertEquals("请输入原交易密码", commit(a, "", "123456", "123456"));
	}
}
