/*
 * Drives registration, login and password recovery through the real activities against the
 * in-process backend, reading SMS codes and stored passwords back from mServer. Each flow moves
 * from screen to screen with follow. Local input checks are read with click, and answers from the
 * server are read with clickAndWait. A first login leads to gesture setup before the main screen
 * opens. Agreement pages are checked twice: once as the URL the web view loaded, and once by
 * fetching that URL over HTTP.
 */
package com.bralalio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.webkit.WebView;

import com.bralalio.R;
import com.bralalio.activity.AgreementActivity;
import com.bralalio.activity.GesturePasswordSetupActivity;
import com.bralalio.activity.GetMessageCodeActivity;
import com.bralalio.activity.GoLoginActivity;
import com.bralalio.activity.LHQActivity;
import com.bralalio.activity.LoginActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.RegisterActivity;
import com.bralalio.activity.RegisterNextActivity;
import com.bralalio.activity.ResetLoginPasswordActivity;
import com.bralalio.fragment.FinaHasLoginFragment;
import com.bralalio.http.UserInfoStore;

/** 注册、登录（首次登录设置手势）、找回登录密码 */
public class RegisterLoginTest extends AccountTestBase {

	private static final String PHONE = "13800001111";

	/**
	 * Fills both login fields and taps login on the same screen. It returns the message that
	 * clickAndWait reports, so several phone and password pairs can be tried without reopening the
	 * activity.
	 */
	private String login(LoginActivity a, String phone, String password) throws Exception {
		type(a, R.id.et_login_phone_number, phone);
		type(a, R.id.et_login_password, password);
		return clickAndWait(a, R.id.btn_login_login);
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		RegisterActivity a = follow(open(LoginActivity.class), R.id.tv_login_register, RegisterActivity.class);
		// An empty phone number is rejected before any request is sent.
		assertEquals("请输入手机号", click(a, R.id.btn_register_get_code));
		type(a, R.id.et_register_phone_number, "1380000111");
		// "1380000111" has only ten digits, so the eleven-digit rule is the one that fires.
		assertEquals("请输入11位合法的手机号", click(a, R.id.btn_register_get_code));
		type(a, R.id.et_register_phone_number, PHONE);
		// Only a valid number reaches the server. The server then holds the code that
		// mServer.smsCode reads back for the next step.
		assertEquals("验证已发送至您的手机，请注意查收", clickAndWait(a, R.id.btn_register_get_code));
		assertEquals("验证码不能为空", click(a, R.id.btn_register_submit));
		type(a, R.id.et_register_code, mServer.smsCode(PHONE));
		a.findViewById(R.id.btn_register_submit).performClick();
		// The first register screen finishes only once the code is accepted. The test waits for
		// that before following to the password step.
		waitFor(() -> a.isFinishing());

		RegisterNextActivity b = follow(a, RegisterNextActivity.class);
		// The password step checks an empty password first, then a mismatched repeat (abc123
		// against abc124), before it sends anything.
		assertEquals("请设置登录密码", click(b, R.id.btn_register1_okay));
		type(b, R.id.et_register1_password0, "abc123");
		type(b, R.id.et_register1_password1, "abc124");
		assertEquals("两次输入的密码不一致，请重新输入", click(b, R.id.btn_register1_okay));
		type(b, R.id.et_register1_password1, "abc123");
		assertEquals("注册成功", clickAndWait(b, R.id.btn_register1_okay));
		assertEquals("恭喜注册成功！", text(b, R.id.tv_register1_welcome));
		// The password chosen here is the one stored on the server-side user record.
		assertEquals("abc123", mServer.state().userByPhone(PHONE).password);
	}

	@Test
	public void firstLoginSetsGestureThenOpensMain() throws Exception {
		// The account is put straight into the server state, so only the login screen itself is
		// under test.
		mServer.state().addUser(PHONE, "abc123");
		LoginActivity a = follow(open(GoLoginActivity.class), R.id.btn_login_go, LoginActivity.class);
		assertEquals("请输入手机号", click(a, R.id.btn_login_login));
		type(a, R.id.et_login_phone_number, PHONE);
		assertEquals("请输入密码", click(a, R.id.btn_login_login));
		// A wrong password and an unknown phone number give the same message.
		assertEquals("用户名或密码错误", login(a, PHONE, "abc124"));
		assertEquals("用户名或密码错误", login(a, "13800002222", "abc123"));
		assertEquals("登录成功", login(a, PHONE, "abc123"));
		assertTrue(UserInfoStore.isLoggedIn(a));

		// The first successful login leads to gesture setup, not straight to the main screen.
		GesturePasswordSetupActivity g = follow(a, GesturePasswordSetupActivity.class);
		assertEquals("138****1111", text(g, R.id.tv_gesture_password_setup_welcome));
		// The same path (cells 0, 4, 8, 5) is drawn twice, once to enter it and once to confirm
		// it. Only then does the main screen open.
		draw(g, R.id.ll_geture_password_setup_container, 0, 4, 8, 5);
		draw(g, R.id.ll_geture_password_setup_container, 0, 4, 8, 5);
		MainActivity main = follow(g, MainActivity.class);
		// After this flow, the logged-in finance fragment is the first fragment of the main
		// screen.
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof FinaHasLoginFragment);
	}

	@Test
	public void loginAnsweredWhileAwayCanBeTappedAgain() throws Exception {
		mServer.state().addUser(PHONE, "abc123");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity a = c.get();
		type(a, R.id.et_login_phone_number, PHONE);
		type(a, R.id.et_login_password, "abc123");
		a.findViewById(R.id.btn_login_login).performClick();
		// The activity is paused while the login request is still in flight. The progress bar must
		// still hide when the reply arrives during the pause, and after resume the button must
		// answer a second tap with "登录成功".
		c.pause();
		waitFor(() -> a.findViewById(R.id.mpb_login).getVisibility() == View.GONE);
		c.resume();
		assertEquals("登录成功", clickAndWait(a, R.id.btn_login_login));
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() throws Exception {
		mServer.state().addUser(PHONE, "abc123");
		GetMessageCodeActivity a = follow(open(LoginActivity.class), R.id.tv_login_forget_password, GetMessageCodeActivity.class);
		type(a, R.id.et_act_get_message_code_phone, PHONE);
		// Tapping next before requesting a code is refused locally, even though a phone number is
		// filled in.
		assertEquals("请先获取验证码", click(a, R.id.btn_act_get_message_code_next));
		type(a, R.id.et_act_get_message_code_phone, "13900009999");
		// A number with no account is refused by the server, so no code is sent for it.
		assertEquals("该手机号未注册,请检查后重新输入", clickAndWait(a, R.id.btn_act_get_message_code_get));
		type(a, R.id.et_act_get_message_code_phone, PHONE);
		assertEquals("验证码已发送至本手机，请注意查收", clickAndWait(a, R.id.btn_act_get_message_code_get));
		String code = mServer.smsCode(PHONE);
		assertEquals("请输入验证码", click(a, R.id.btn_act_get_message_code_next));
		// This picks a code that is always wrong: 111111 if the real code is 000000, otherwise
		// 000000.
		type(a, R.id.et_act_get_message_code_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", clickAndWait(a, R.id.btn_act_get_message_code_next));
		type(a, R.id.et_act_get_message_code_code, code);
		a.findViewById(R.id.btn_act_get_message_code_next).performClick();
		// The code screen finishes only after the correct code is accepted, and the reset screen
		// follows it.
		waitFor(() -> a.isFinishing());

		ResetLoginPasswordActivity r = follow(a, ResetLoginPasswordActivity.class);
		type(r, R.id.et_act_reset_password_new_password, "new123");
		type(r, R.id.et_act_reset_password_new_password_again, "new124");
		// A mismatched repeat is caught before any request is made.
		assertEquals("两次输入的密码不一致", click(r, R.id.btn_act_reset_password_sure));
		type(r, R.id.et_act_reset_password_new_password_again, "new123");
		r.findViewById(R.id.btn_act_reset_password_sure).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("恭喜您，密码重置成功！", popupText(R.id.tv_view_success_hint));
		popup().getContentView().findViewById(R.id.btn_view_success_sure).performClick();
		assertTrue(r.isFinishing());

		LoginActivity l = open(LoginActivity.class);
		// After the reset, the old password is refused and the login screen stays open. The new
		// password then logs in.
		assertEquals("用户名或密码错误", login(l, PHONE, "abc123"));
		assertFalse(l.isFinishing());
		assertEquals("登录成功", login(l, PHONE, "new123"));
	}

	@Test
	public void agreementPagesComeFromTheServer() throws Exception {
		RegisterActivity a = follow(open(LoginActivity.class), R.id.tv_login_register, RegisterActivity.class);
		// The register hint opens the agreement page from the server's /userProtocol path. That
		// same URL must also serve the agreement heading over plain HTTP.
		assertEquals(mServer.url() + "/userProtocol", page(follow(a, R.id.tv_register_hint, AgreementActivity.class)));
		assertTrue(get(mServer.url() + "/userProtocol").contains("<h3>用户注册协议</h3>"));

		// 懒活期的协议地址在路径前多一个斜杠
		login(PHONE, "abc123");
		// This agreement belongs to a product screen, so the test logs in before opening it. The
		// assertions check only the URL prefix and that the user's phone number appears in the
		// page.
		String url = page(follow(open(LHQActivity.class), R.id.ll_pro_lhq_chakanfuwuxieyi, AgreementActivity.class));
		assertTrue(url.startsWith(mServer.url() + "/wxprocurrent?m_id="));
		assertTrue(get(url).contains("甲方（用户）：" + PHONE));
	}

	/**
	 * Returns the URL the web view was last asked to load, as recorded by the Robolectric shadow.
	 * Nothing is fetched here.
	 */
	private static String page(AgreementActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_act_agreement)).getLastLoadedUrl();
	}

	/** 像浏览器一样取页面，必须是 200 */
	private static String get(String url) throws Exception {
		// The 200 status is asserted before reading, because HttpURLConnection throws on
		// getInputStream for error statuses. The body is read whole as UTF-8, and
		// try-with-resources closes the stream.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
