package com.bralalio.server;

import static com.bralalio.server.BackendServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.bralalio.server.BackendServer.Api;
import com.bralalio.server.BackendServer.Fail;
import com.bralalio.server.BackendServer.Reply;
import com.bralalio.server.State.Message;
import com.bralalio.server.State.User;

/**
 * 后台替身的账户接口：短信验证码、注册、登录、找回/修改登录密码、交易密码、
 * 个人中心、消息中心、版本信息。
 */
public class AccountApi {

	/** 消息中心每页条数 */
	static final int PAGE_SIZE = 10;

	public static void register(BackendServer server) {
		final State state = server.state();

		// 注册验证码：已注册的手机号不发
		server.handle("/api/apiSendRegSMS", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				String mobile = p.get("mobile");
				if (state.userByPhone(mobile) != null) {
					throw new Fail("该手机号已注册");
				}
				return map("code", state.sendSms(mobile));
			}
		});

		// 找回密码验证码：未注册的手机号不发
		server.handle("/api/apiSendSMS", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				String mobile = p.get("mobile");
				if (state.userByPhone(mobile) == null) {
					throw new Fail("该手机号未注册");
				}
				return map("code", state.sendSms(mobile));
			}
		});

		server.handle("/api/apiCheckPasswordCode", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				state.checkSms(p.get("mobile"), p.get("mobilecode"), p.get("sess_id"));
				return map("mobile", p.get("mobile"));
			}
		});

		// 注册：content.code 为新用户 id，失败时为 0（界面先读 content 再看 code）
		server.handle("/api/apiRegister", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				String mobile = p.get("mobile");
				try {
					if (state.userByPhone(mobile) != null) {
						throw new Fail("该手机号已注册");
					}
					if (!p.get("password").equals(p.get("repassword"))) {
						throw new Fail("两次输入的密码不一致，请重新输入");
					}
					state.useVerified(mobile);
				} catch (Fail f) {
					return new Reply(f.code, f.getMessage(), map("code", 0));
				}
				User u = state.addUser(mobile, p.get("password"));
				state.message(u, "欢迎注册！完成实名认证并绑定银行卡后即可充值，开始您的理财。");
				gift(state, u);
				return map("code", u.id);
			}
		});

		server.handle("/api/apiLogin", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.userByPhone(p.get("username"));
				if (u == null || !u.password.equals(p.get("password"))) {
					throw new Fail("用户名或密码错误");
				}
				return map("user", map("m_id", "" + u.id, "m_realname", u.realName));
			}
		});

		// 带 password_old 是登录后修改（核对原密码），不带是短信验证后重置
		server.handle("/api/apiResetPassword", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				String password = p.get("password");
				if (!password.equals(p.get("repassword"))) {
					throw new Fail("两次输入的密码不一致");
				}
				User u;
				if (p.containsKey("password_old")) {
					u = state.user(p.get("m_id"));
					if (!u.password.equals(p.get("password_old"))) {
						throw new Fail("原始密码错误");
					}
				} else {
					u = state.userByPhone(p.get("mobile"));
					if (u == null) {
						throw new Fail("该手机号未注册");
					}
					state.useVerified(u.phone);
				}
				u.password = password;
				return null;
			}
		});

		// 设置交易密码；已设置过时要核对原交易密码
		server.handle("/api/apiPayPassword", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				String password = p.get("password");
				if (!password.equals(p.get("repassword"))) {
					throw new Fail("两次输入的交易密码不一致");
				}
				boolean change = u.tradePassword != null;
				if (change && !u.tradePassword.equals(p.get("password_old"))) {
					throw new Fail("原交易密码错误");
				}
				u.tradePassword = password;
				return new Reply(1001, change ? "交易密码修改成功" : "交易密码设置成功", map());
			}
		});

		server.handle("/api/apiUserCenter", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				return map("data", map(
						"message", "" + u.unread(),
						"m_real_status", u.bank != null ? "1" : "0",
						"m_pay_password", u.tradePassword != null ? "1" : "0",
						"m_seed", u.seed ? "1" : "0",
						"money_total", State.money(u.total()),
						"money_use", State.money(u.moneyUse),
						"current", State.money(u.current),
						"custom", State.money(u.custom),
						"regular", State.money(u.regular)));
			}
		});

		// 消息列表，新的在前，page 从 1 开始
		server.handle("/api/apiMessage", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
				List<Object> list = new ArrayList<Object>();
				for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < u.messages.size() && i < page * PAGE_SIZE; i++) {
					Message m = u.messages.get(i);
					list.add(map("message_id", "" + m.id, "content", m.content, "time", "" + m.time,
							"status", m.read ? "1" : "0"));
				}
				return map("message", list);
			}
		});

		// 带 message_id 标一条已读，只带 m_id 全部标为已读
		server.handle("/api/apiSetMessage", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				String id = p.get("message_id");
				boolean found = false;
				for (Message m : u.messages) {
					if (id == null || id.equals("" + m.id)) {
						m.read = true;
						found = true;
					}
				}
				if (id != null && !found) {
					throw new Fail("消息不存在");
				}
				return null;
			}
		});

		server.handle("/api/apiAppVersion", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("app", state.seed().get("app"));
			}
		});
	}

	/** 注册礼：种子数据 gift 里的券和特权本金，有效期（days 天）从注册时算起 */
	@SuppressWarnings("unchecked")
	static void gift(State state, User u) {
		JsonObject gift = state.seed().getAsJsonObject("gift");
		long now = State.now();
		for (JsonElement e : gift.getAsJsonArray("coupons")) {
			Map<String, Object> c = new Gson().fromJson(e, Map.class);
			String kind = c.containsKey("ar_name") ? "ar" : "cu";
			c.put(kind + "_id", "" + (u.coupons.size() + 1));
			c.put("ar".equals(kind) ? "create_time" : "cu_get_time", "" + now);
			c.put(kind + "_expire_time", "" + (now + ((Number) c.remove("days")).longValue() * 86400));
			u.coupons.add(c);
		}
		for (JsonElement e : gift.getAsJsonArray("smoney")) {
			Map<String, Object> m = new Gson().fromJson(e, Map.class);
			m.put("sm_expire_time", "" + (now + ((Number) m.remove("days")).longValue() * 86400));
			u.smoney.add(m);
		}
	}
}
