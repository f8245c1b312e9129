package com.bralalio.server;

import static com.bralalio.server.BackendServer.map;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bralalio.server.BackendServer.Api;
import com.bralalio.server.State.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 后台替身的接口：发现、奖励、常见问题。
 * 发现页的广告、公告、媒体报道，活动，常见问题来自 seed.json（banners、notices、media、
 * activities、questions、smoney）；红利、特权本金、券是各用户的（State.User 的 bonuses、smoney、coupons：
 * 优惠券和加息券的字段见 ProductApi、LhqApi）。
 */
public class FindApi {

	/** 特权本金、红利、券每页条数 */
	static final int PAGE_SIZE = 10;

	public static void register(BackendServer server) {
		final State state = server.state();
		final JsonObject seed = state.seed();

		// 发现页：广告图、公告、媒体报道
		server.handle("/api/apiDisappear", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("banner", seed.get("banners"), "ann", seed.get("notices"), "mtbd", seed.get("media"));
			}
		});

		// 活动：结束时间已过的 is_pass 为 "1"（界面盖上“已结束”）
		server.handle("/api/apiGetActivity", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				List<Map<String, Object>> actives = new ArrayList<Map<String, Object>>();
				for (JsonElement e : seed.getAsJsonArray("activities")) {
					JsonObject a = e.getAsJsonObject();
					boolean over = a.get("end_time").getAsLong() < State.now();
					actives.add(map("image", a.get("image").getAsString(), "url", a.get("url").getAsString(),
							"is_pass", over ? "1" : "0"));
				}
				return map("actives", actives);
			}
		});

		// 特权本金：汇总 + 分页明细；昨日收益按 seed 的年化利率算，结算日为今天
		server.handle("/api/apiSmoney", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				JsonObject sm = seed.getAsJsonObject("smoney");
				double rate = sm.get("rate").getAsDouble();
				double yin = MoneyApi.smoney(u, "sm_money") * rate / 100 / 365;
				long today = today();
				Map<String, Object> smoney = map("smoney_yin", State.money(yin),
						"smoney_in", State.money(MoneyApi.smoney(u, "sm_money_income")),
						"sm_cdate", String.valueOf(today), "custom", State.money(u.custom),
						"freeze_smoney", State.money(MoneyApi.smoney(u, "sm_freeze_money")), "is_buy", sm.get("is_buy").getAsString(),
						"next_buy_time", String.valueOf(today + 86400 + sm.get("open_hour").getAsInt() * 3600));
				smoney.put("lists", page(u.smoney, p));
				return map("smoney", smoney);
			}
		});

		// 红利：已到账（日终结算付过，paid）为已收（status "1"），否则待收（"0"）；have 1 全部、2 已收、3 待收
		server.handle("/api/apiMelon", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				String have = p.get("have");
				List<Map<String, Object>> melon = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> b : u.bonuses) {
					String status = b.containsKey("paid") ? "1" : "0";
					if ("1".equals(have) || ("2".equals(have) && "1".equals(status))
							|| ("3".equals(have) && "0".equals(status))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>(b);
						row.put("status", status);
						melon.add(row);
					}
				}
				return map("melon", page(melon, p));
			}
		});

		// 我的券：type 1 本金券、2 普通券（优惠券 cu_*），3 加息券（ar_*），都在 User.coupons；
		// status 1 可用、2 已使用、3 已过期
		server.handle("/api/apiMineTicket", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				String type = p.get("type");
				List<Map<String, Object>> ticket = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : u.coupons) {
					Map<String, Object> row;
					if (c.containsKey("cu_id") && type.equals(String.valueOf(c.get("cu_type")))) {
						row = map("name", "1".equals(type) ? "本金券" : "普通券", "value", String.valueOf(c.get("cu_money")),
								"limit_money", String.valueOf(c.get("limit_money")), "day", "0",
								"create_time", String.valueOf(c.get("cu_get_time")),
								"expire_time", String.valueOf(c.get("cu_expire_time")));
					} else if (c.containsKey("ar_id") && "3".equals(type)) {
						row = map("name", c.get("ar_name"), "value", String.valueOf(c.get("ar_value")), "limit_money", "0",
								"day", String.valueOf(c.get("ar_day")), "create_time", String.valueOf(c.get("create_time")),
								"expire_time", String.valueOf(c.get("ar_expire_time")));
					} else {
						continue;
					}
					boolean over = (long) num(row, "expire_time") < State.now();
					row.put("status", Boolean.TRUE.equals(c.get("used")) ? "2" : over ? "3" : "1");
					ticket.add(row);
				}
				return map("ticket", page(ticket, p));
			}
		});

		// 常见问题：按产品，规则不分产品
		question(server, seed, "/api/apiGetCurrentQuestion", "current");
		question(server, seed, "/api/apiGetRegularQuestion", "regular");
		question(server, seed, "/api/apiGetCustomQuestion", "custom");
		question(server, seed, "/api/apiGetRule", "rule");
	}

	private static void question(BackendServer server, final JsonObject seed, String path, final String key) {
		server.handle(path, new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("questions", seed.getAsJsonObject("questions").get(key));
			}
		});
	}

	/** 第 page 页（从 1 起） */
	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
		int from = Math.min((Integer.parseInt(p.get("page")) - 1) * PAGE_SIZE, all.size());
		return new ArrayList<Map<String, Object>>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
	}

	private static double num(Map<String, Object> m, String key) {
		return Double.parseDouble(String.valueOf(m.get(key)));
	}

	/** 今天零点（秒） */
	private static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}
}
