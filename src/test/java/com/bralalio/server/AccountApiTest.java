/*
 * Checks the account endpoints over plain HTTP against a backend that is started fresh for each
 * test and stopped afterwards. post form-encodes alternating key/value pairs, writes them as a
 * POST body, and parses the JSON reply. The first test walks the whole registration order. That
 * order runs from the code check before and after sending, through register and login, to the new
 * user's welcome message and rate coupon. The second test covers refusals for an existing phone
 * and for password resets and changes.
 */
package com.bralalio.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** 账户接口的规则：验证码核对、重复手机号、密码核对 */
public class AccountApiTest {

	private BackendServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new BackendServer().start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private JsonObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Only values are URL-encoded, while keys are written as given; the first pair gets no
			// leading &.
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(mServer.url() + path).openConnection();
		// Enabling output makes HttpURLConnection send the request as a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// An error status makes getInputStream throw, which fails the test instead of returning a
		// body.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	@Test
	public void registerChecksTheSentCodeThenLogsIn() throws Exception {
		assertEquals("请先获取验证码", post("/api/apiCheckPasswordCode", "mobile", "13800001111", "mobilecode", "123456",
				"sess_id", "x").get("msg").getAsString());
		// 没有通过短信验证不能注册
		assertEquals("请先验证手机号", post("/api/apiRegister", "mobile", "13800001111", "password", "abc123", "repassword",
				"abc123").get("msg").getAsString());
		// The send reply's content.code is the session id that is later passed as sess_id.
		String sess = post("/api/apiSendRegSMS", "mobile", "13800001111").getAsJsonObject("content").get("code").getAsString();
		// Reads the code the backend generated for this phone.
		String code = mServer.smsCode("13800001111");
		// Picks a code that is sure to differ from the real one.
		String wrong = code.equals("000000") ? "111111" : "000000";

		JsonObject bad = post("/api/apiCheckPasswordCode", "mobile", "13800001111", "mobilecode", wrong, "sess_id", sess);
		assertEquals("验证码错误", bad.get("msg").getAsString());
		// The right code with the same session passes, and only after that is registering allowed.
		assertEquals(1001, post("/api/apiCheckPasswordCode", "mobile", "13800001111", "mobilecode", code, "sess_id", sess)
				.get("code").getAsInt());

		JsonObject reg = post("/api/apiRegister", "mobile", "13800001111", "password", "abc123", "repassword", "abc123");
		// The new user's id comes back in content.code.
		int id = reg.getAsJsonObject("content").get("code").getAsInt();
		assertTrue(id > 0);

		assertEquals("用户名或密码错误", post("/api/apiLogin", "username", "13800001111", "password", "abc124").get("msg").getAsString());
		JsonObject login = post("/api/apiLogin", "username", "13800001111", "password", "abc123");
		assertEquals("" + id, login.getAsJsonObject("content").getAsJsonObject("user").get("m_id").getAsString());
		// 新用户有一条未读的欢迎消息
		assertEquals("1", post("/api/apiUserCenter", "m_id", "" + id).getAsJsonObject("content").getAsJsonObject("data")
				.get("message").getAsString());
		// 注册礼：一张加息券可用于懒活期
		assertEquals(1, post("/api/apiMineAddRate", "m_id", "" + id, "ar_type", "1").getAsJsonObject("content")
				.getAsJsonArray("addrate").size());
	}

	@Test
	public void registeredPhoneAndUnverifiedResetAreRefused() throws Exception {
		mServer.state().addUser("13800002222", "abc123");
		JsonObject sms = post("/api/apiSendRegSMS", "mobile", "13800002222");
		// An already registered phone is refused before any code is sent.
		assertEquals(1002, sms.get("code").getAsInt());
		assertEquals("该手机号已注册", sms.get("msg").getAsString());
		JsonObject reg = post("/api/apiRegister", "mobile", "13800002222", "password", "x", "repassword", "x");
		assertEquals("该手机号已注册", reg.get("msg").getAsString());
		// content.code, which carries the new id on success, is 0 here.
		assertEquals(0, reg.getAsJsonObject("content").get("code").getAsInt());
		// 找回密码：未验证手机号不能重置，修改时核对原密码
		assertEquals("请先验证手机号", post("/api/apiResetPassword", "m_id", "0", "mobile", "13800002222", "password", "y",
				"repassword", "y").get("msg").getAsString());
		// The change path names the user by id and checks password_old instead of requiring phone
		// verification.
		String id = "" + mServer.state().userByPhone("13800002222").id;
		assertEquals("原始密码错误", post("/api/apiResetPassword", "m_id", id, "password_old", "abc124", "password", "y",
				"repassword", "y").get("msg").getAsString());
		// The refused change left the stored password as it was.
		assertEquals("abc123", mServer.state().userByPhone("13800002222").password);
	}
}
