/*
 * Registers the regular-term and custom-plan request handlers and one daily settlement job on the
 * server, and all of them read and change the shared State: the seed catalog objects for each
 * period, plus each User's terms, plans, bonuses, coupons and balances. register must run before
 * anything reads a period, because only dates writes the absolute pro_buytime, pro_breathday and
 * pro_endtime that status, countdown and next parse. Each handler finds the current period through
 * ldq or ldz and derives its status from those times, and a purchase is refused unless that status
 * is 1. The daily job accrues interest on what was bought, pays out matured terms, and sets the
 * custom dividend once per period.
 */
package com.bralalio.server;

import static com.bralalio.server.BackendServer.map;
import static com.bralalio.server.State.money;
import static com.bralalio.server.State.round;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.bralalio.server.BackendServer.Api;
import com.bralalio.server.BackendServer.Fail;
import com.bralalio.server.State.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 后台替身的接口：懒定期（regular）与懒定制（custom）。
 * 产品目录是 seed.json 的 "ldq"（按期的数组）和 "ldz"（"product" 本期、"history" 往期、"introduce" 说明）。
 * 启动时目录里的相对时间（start_hours 开始购买、buy_hours 募集时长）换成本次的绝对时间（秒）：
 * pro_buytime、pro_breathday（募集结束即计息日）、pro_endtime（到期日）；已售金额 sold 随购买增加。
 * 用户的每笔懒定期、每个懒定制计划在 State.User 的 terms / plans 里，u.regular / u.custom 是它们的本金合计；
 * 收益由日终结算按天记下，一笔、一个计划上累计 join（余额生息）、basearn、sdearn、arearn、wgearn（分红）；
 * 到期的懒定期在日终结算时连本带息回到余额。
 * 本期懒定制到期时定下的浮动分红（年化%）取 seed 的 ldz.dividend（不放进 product，免得随首页卡片发出），替身没有别的来源。
 * 赎回用的短信验证码沿用 AccountApi 的 apiSendSMS / apiCheckPasswordCode，赎回时用掉那次验证。
 */
public class ProductApi {

	/** 每页条数 */
	static final int PAGE_SIZE = 10;
	/** 每笔懒定期的服务协议页（App 再拼上 ?m_id=&o_id=） */
	static final String AGREEMENT = "https://u.service.example/wxproregular";
	/** 各状态的按钮文字：1 可购、2 已兑付、3 收益中、4 售罄、5 未开始 */
	static final String[] BUTTONS = { "", "立即加入", "已兑付", "收益中", "已售罄", "敬请期待" };

	public static void register(BackendServer server) {
		final State state = server.state();
		for (JsonElement t : state.seed().getAsJsonArray("ldq")) {
			dates(t.getAsJsonObject());
		}
		dates(ldz(state));

		// 日终结算：上次定下的红利到账（余额），记为懒定制收益；募集期（加入中）的懒定期、懒定制记一天的余额生息；
		// 到期的懒定期本金和收益一次性回到余额，记为懒定期回款和收益，每笔只回一次（paid）；
		// 计息后的懒定制计划按本金记一天的收益（固定、真爱粉、加息期内的加息券）；
		// 本期懒定制到期时定下分红（pro_fearning），本期每个计划一条待收红利，下次结算到账
		server.daily(new Runnable() {
			@Override
			public void run() {
				long now = State.now();
				JsonObject c = ldz(state);
				// seed 里未定的分红是 "0"，定下后不是，所以每期只定一次
				boolean end = s(c, "pro_fearning").equals("0") && now >= Long.parseLong(s(c, "pro_endtime"));
				if (end) {
					String dividend = s(state.seed().getAsJsonObject("ldz"), "dividend");
					c.addProperty("pro_fearning", dividend);
					c.addProperty("pro_fearning_str", "分红" + dividend + "%");
				}
				for (User u : state.users()) {
					for (Map<String, Object> b : u.bonuses) {
						if (!b.containsKey("paid")) {
							double x = Double.parseDouble((String) b.get("earnmoney"));
							b.put("paid", true);
							b.put("pro_endtime", "" + now);
							state.addMoney(u, x);
							state.income(u, "ldz", x);
						}
					}
					for (Map<String, Object> o : u.terms) {
						if (termStatus(o).equals("1")) {
							joinEarn(state, u, o, (Double) o.get("o_money"), ldq(state));
						} else if (!o.containsKey("paid") && now >= Long.parseLong((String) o.get("pro_endtime"))) {
							double m = (Double) o.get("o_money"), e = termEarn(o);
							o.put("paid", true);
							u.regular = round(u.regular - m);
							state.addMoney(u, m + e);
							state.trade(u, "ldq", "redeem", m + e);
							state.income(u, "ldq", e);
						}
					}
					for (Map<String, Object> o : u.plans) {
						double m = (Double) o.get("cl_money");
						if (m == 0) {
							continue;
						}
						if (now < Long.parseLong((String) o.get("pro_breathday"))) {
							joinEarn(state, u, o, m, c);
							continue;
						}
						double base = earn(m, (String) o.get("rate"), "1"), sd = earn(m, (String) o.get("lovefans"), "1");
						double ar = o.containsKey("ar_endtime") && Long.parseLong((String) o.get("ar_endtime")) > now
								? earn(m, (String) o.get("ar_value"), "1") : 0;
						add(o, "basearn", base);
						add(o, "sdearn", sd);
						add(o, "arearn", ar);
						state.income(u, "ldz", base + sd + ar);
						if (end && o.get("pro_id").equals(s(c, "pro_id"))) {
							// 分红按到期时计划内的本金、整期天数算；到账日先记为下次结算
							double x = earn(m, s(c, "pro_fearning"), s(c, "pro_day"));
							add(o, "wgearn", x);
							u.bonuses.add(0, map("pro_name", "懒定制" + o.get("pro_name") + "期", "s_money", money(m),
									"pro_breathday", o.get("pro_breathday"), "text", "分红", "earnmoney", money(x),
									"pro_endtime", "" + (now + 86400)));
						}
					}
				}
			}
		});

		// ---------- 懒定期 ----------

		// 懒定期首页：本期产品和用户的懒定期账户
		server.handle("/api/apiRegularDetail", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				JsonObject t = ldq(state);
				int status = status(t);
				double waitEarn = 0, alEarn = 0, all = 0, plan = 0, freezeEarn = 0;
				long daqi = 0;
				for (Map<String, Object> o : u.terms) {
					double m = (Double) o.get("o_money"), e = termEarn(o);
					String s = termStatus(o);
					if (s.equals("3")) {
						alEarn += e;
						continue;
					}
					waitEarn += e;
					all += m;
					if (s.equals("1")) {
						freezeEarn += num(o, "join");
					} else {
						plan += m;
					}
					long end = Long.parseLong((String) o.get("pro_endtime"));
					daqi = daqi == 0 || end < daqi ? end : daqi;
				}
				long buyEnd = Long.parseLong(s(t, "pro_breathday"));
				Map<String, Object> data = product(t, status);
				data.putAll(map("pro_day", s(t, "pro_day"),
						"order_wait_earn", money(waitEarn), "order_al_earn", money(alEarn),
						"order_all_money", money(all), "plan_money", money(plan),
						"order_nb_freeze", money(regularFreeze(u)), "plan_money_income", money(freezeEarn),
						"daqi_time", "" + daqi, "m_seed", u.seed ? "1" : "0",
						"limit_time", "" + (buyEnd - Math.max(State.now(), Long.parseLong(s(t, "pro_buytime")))) / 3600,
						"pro_str", status == 4 ? "本期已售罄" : "本期募集已结束",
						"next_buy_time", next(state, t), "r7_rate", s(t, "r7_rate")));
				return map("data", data);
			}
		});

		// 本期懒定期的项目参数（不带参数）
		server.handle("/api/apiRegularBuy", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				JsonObject t = ldq(state);
				Map<String, Object> data = product(t, status(t));
				data.putAll(map("pro_day", s(t, "pro_day"), "pro_buytime", s(t, "pro_buytime"),
						"pro_breathday", s(t, "pro_breathday"), "pro_endtime", s(t, "pro_endtime"),
						"product_status", "" + status(t), "desc_regular", t.get("desc_regular"),
						"baozhangfangshi", s(t, "baozhangfangshi"), "liudongxing", s(t, "liudongxing"),
						"huankuanfangshi", s(t, "huankuanfangshi")));
				return map("data", data);
			}
		});

		// 购买懒定期前：余额、懒活期、本期可购、可用加息券数
		server.handle("/api/apiBeforeRegularBuy", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				JsonObject t = ldq(state);
				int status = status(t);
				return map("data", map("money_use", money(u.moneyUse), "current_use", money(u.current),
						"max_buy", money(status == 1 || status == 5 ? remaining(t) : 0),
						"pro_baseearning", s(t, "pro_baseearning"), "addrate_count", addrates(u, "3").size(),
						"button_str", BUTTONS[status], "product_status", status,
						"start_count_num", countdown(t),
						"plot", s(t, "plot"), "pro_id", s(t, "pro_id")));
			}
		});

		// 可用的优惠券（没用过、没过期）
		server.handle("/api/apiCouponList", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("data", coupons(state.user(p.get("m_id"))));
			}
		});

		// 购买懒定期：100的整数倍，不超过本期剩余；优惠券抵扣 cu_money，余额不足时可用懒活期
		server.handle("/api/apiRegularJoin", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				JsonObject t = ldq(state);
				if (!s(t, "pro_id").equals(p.get("pro_id")) || status(t) != 1) {
					throw new Fail("当前不在购买时间");
				}
				int money = Integer.parseInt(p.get("money"));
				if (money <= 0 || money % 100 != 0) {
					throw new Fail("输入的金额必须为100的倍数");
				}
				checkRemaining(t, money);
				Map<String, Object> coupon = p.containsKey("d_id") ? find(coupons(u), "cu_id", p.get("d_id")) : null;
				if (coupon != null && money < ((Number) coupon.get("limit_money")).intValue()) {
					throw new Fail("投资金额未达到优惠券的使用条件");
				}
				Map<String, Object> addrate = p.containsKey("ar_id") ? find(addrates(u, "3"), "ar_id", p.get("ar_id")) : null;
				pay(state, u, money - (coupon == null ? 0 : ((Number) coupon.get("cu_money")).intValue()),
						"1".equals(p.get("use_current")));
				Map<String, Object> o = map("oid", "" + state.trade(u, "ldq", "buy", money).id,
						"pro_id", s(t, "pro_id"), "pro_name", s(t, "pro_name"), "o_money", (double) money,
						"o_rate", s(t, "pro_baseearning"), "pro_day", s(t, "pro_day"),
						"pro_breathday", s(t, "pro_breathday"), "pro_endtime", s(t, "pro_endtime"),
						"ar_value", "0", "ar_day", "0", "lovefans", u.seed ? s(t, "lovefans_value") : "0");
				use(coupon);
				if (use(addrate)) {
					o.put("ar_value", addrate.get("ar_value"));
					o.put("ar_day", addrate.get("ar_day"));
				}
				u.terms.add(0, o);
				u.regular = round(u.regular + money);
				sell(t, money);
				return map("data", map("money", "" + money, "pro_breathday", s(t, "pro_breathday"),
						"pro_name", s(t, "pro_name")));
			}
		});

		// 懒定期资产明细：未结算的每一笔，分页
		server.handle("/api/apiRegularMineList", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
				double sum = 0;
				for (Map<String, Object> o : u.terms) {
					if (!termStatus(o).equals("3")) {
						open.add(o);
						sum += (Double) o.get("o_money");
					}
				}
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> o : page(open, p.get("page"))) {
					list.add(map("oid", o.get("oid"), "pro_name", o.get("pro_name"), "o_money", money((Double) o.get("o_money")),
							"o_rate", o.get("o_rate"), "total", money(termEarn(o)), "pro_breathday", o.get("pro_breathday"),
							"pro_endtime", o.get("pro_endtime"), "pro_day", o.get("pro_day"), "url", AGREEMENT));
				}
				return map("plan_money", money(sum), "data", list);
			}
		});

		// 懒定期收益记录：每一笔及其收益构成，分页
		server.handle("/api/apiRegularList", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> o : page(u.terms, p.get("page"))) {
					double m = (Double) o.get("o_money");
					double base = earn(m, (String) o.get("o_rate"), (String) o.get("pro_day"));
					double sd = earn(m, (String) o.get("lovefans"), (String) o.get("pro_day"));
					String status = termStatus(o);
					list.add(map("pro_name", o.get("pro_name"), "o_money", money(m), "o_rate", o.get("o_rate"),
							"pro_day", o.get("pro_day"), "earnmoney", money(termEarn(o)),
							"pro_breathday", o.get("pro_breathday"), "pro_endtime", o.get("pro_endtime"),
							"outmoney", money(status.equals("3") ? termEarn(o) : 0), "status", status,
							"yinfo", map("yr_value", o.get("o_rate"), "ytotal", money(base)),
							"sinfo", map("seed_value", o.get("lovefans"), "stotal", money(sd)),
							"ainfo", map("ar_value", o.get("ar_value"), "atotal", money(termEarn(o) - base - sd))));
				}
				return map("data", list);
			}
		});

		// ---------- 懒定制 ----------

		// 懒定制首页：本期产品和用户的懒定制账户
		server.handle("/api/apiCustom", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				JsonObject c = ldz(state);
				int status = status(c);
				double total = 0, plan = 0, freezeEarn = 0, expect = 0;
				for (Map<String, Object> o : u.plans) {
					double m = (Double) o.get("cl_money");
					long breath = Long.parseLong((String) o.get("pro_breathday"));
					total += m > 0 ? m + planEarn(o) : 0;
					expect += earn(m, (String) o.get("rate"), s(c, "pro_day"));
					if (State.now() < breath) {
						freezeEarn += num(o, "join");
					} else {
						plan += m;
					}
				}
				Map<String, Object> data = product(c, status);
				data.putAll(map("lovefans_value", s(c, "lovefans_value"), "m_seed", u.seed ? "1" : "0",
						"next_buy_time", next(state, c),
						"custom_yesterday_income", money(LhqApi.Market.income(u, "ldz", true)),
						"custom_mine_income_total", money(LhqApi.Market.income(u, "ldz", false)),
						"custom", money(total), "custom_plan_money", money(plan),
						"lastday", u.custom > 0 ? nextDividend() + "天" : "", "custom_yj_income", money(expect),
						"custom_fz_money", money(customFreeze(u)), "custom_join_income", money(freezeEarn),
						"is_recast", u.recast ? 1 : 0, "r7_rate", s(c, "r7_rate")));
				return map("custom", data);
			}
		});

		// 懒定制说明
		server.handle("/api/apiGetCustomIntroduce", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				JsonObject seed = state.seed().getAsJsonObject("ldz");
				return map("desc", seed.get("introduce"), "version", seed.get("introduce_version"));
			}
		});

		// 懒定制历史收益：本期在前，再是往期
		server.handle("/api/apiCustomList", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				JsonObject c = ldz(state);
				int status = status(c);
				List<Object> list = new ArrayList<Object>();
				list.add(map("pro_name", s(c, "pro_name"), "pro_fearning", s(c, "pro_fearning"),
						"pro_baseearning", s(c, "pro_baseearning"), "pro_fearning_str", s(c, "pro_fearning_str"),
						"button_str", BUTTONS[status], "status", status));
				for (JsonElement h : state.seed().getAsJsonObject("ldz").getAsJsonArray("history")) {
					list.add(h);
				}
				return map("customs", list);
			}
		});

		// 购买懒定制前：余额、懒活期、本期可购、加息券（计划里已用着的一张，或可用张数）
		server.handle("/api/apiBeforeCustomBuy", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				JsonObject c = ldz(state);
				int status = status(c);
				Map<String, Object> data = map("product", map("money_use", money(u.moneyUse),
						"current_use", money(u.current), "max_buy", money(status == 1 || status == 5 ? remaining(c) : 0),
						"pro_baseearning_str", s(c, "pro_baseearning_str"), "status", status,
						"start_count_num", "" + countdown(c),
						"plot", s(c, "plot"), "pro_id", s(c, "pro_id")),
						"is_use", 0, "addrate_count", "" + addrates(u, "2").size());
				for (Map<String, Object> o : u.plans) {
					if ((Double) o.get("cl_money") > 0 && o.containsKey("ar_endtime")
							&& Long.parseLong((String) o.get("ar_endtime")) > State.now()) {
						data.put("is_use", 1);
						data.put("addrate", map("ar_value", o.get("ar_value"), "ar_endtime", o.get("ar_endtime")));
					}
				}
				return data;
			}
		});

		// 购买懒定制：不超过本期剩余；同一期的多次购买并进一个计划
		server.handle("/api/apiCustomBuy", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				JsonObject c = ldz(state);
				if (!s(c, "pro_id").equals(p.get("pro_id")) || status(c) != 1) {
					throw new Fail("当前不在购买时间");
				}
				double money = round(Double.parseDouble(p.get("money")));
				if (money <= 0) {
					throw new Fail("购买金额不能为0");
				}
				checkRemaining(c, money);
				Map<String, Object> addrate = p.containsKey("ar_id") ? find(addrates(u, "2"), "ar_id", p.get("ar_id")) : null;
				pay(state, u, money, "1".equals(p.get("use_current")));
				Map<String, Object> o = null;
				for (Map<String, Object> x : u.plans) {
					if (x.get("pro_id").equals(s(c, "pro_id")) && (Double) x.get("cl_money") > 0) {
						o = x;
					}
				}
				if (o == null) {
					o = map("pro_id", s(c, "pro_id"), "pro_name", s(c, "pro_name"), "cl_money", 0.0,
							"redeemed", 0.0, "rate", s(c, "pro_baseearning"),
							"lovefans", u.seed ? s(c, "lovefans_value") : "0",
							"pro_breathday", s(c, "pro_breathday"), "pro_endtime", s(c, "pro_endtime"));
					u.plans.add(o);
				}
				o.put("cl_money", round((Double) o.get("cl_money") + money));
				if (use(addrate)) {
					long days = Long.parseLong((String) addrate.get("ar_day"));
					o.put("ar_value", addrate.get("ar_value"));
					o.put("ar_endtime", days == 0 ? s(c, "pro_endtime") : "" + (State.now() + days * 86400));
				}
				u.custom = round(u.custom + money);
				sell(c, money);
				return map("code", state.trade(u, "ldz", "buy", money).id, "pro_name", s(c, "pro_name"),
						"pro_breathday", s(c, "pro_breathday"));
			}
		});

		// 懒定制计划资产：还有本金的计划
		server.handle("/api/apiCustomPlanList", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				List<Object> list = new ArrayList<Object>();
				double sum = 0;
				for (Map<String, Object> o : u.plans) {
					if ((Double) o.get("cl_money") > 0) {
						Map<String, Object> row = planRow(o);
						list.add(row);
						sum += Double.parseDouble((String) row.get("total"));
					}
				}
				return map("plan_total", money(sum), "customs", list);
			}
		});

		// 已结束（全部赎回）的懒定制计划
		server.handle("/api/apiCustomComList", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> o : u.plans) {
					if ((Double) o.get("cl_money") == 0) {
						Map<String, Object> row = planRow(o);
						row.put("yjearn", row.remove("wgearn"));
						list.add(row);
					}
				}
				return map("customs", list);
			}
		});

		// 今日可赎回金额：计划内的全部本金
		server.handle("/api/apiBeforeCustomBuyBack", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("today_limit_money", money(state.user(p.get("m_id")).custom));
			}
		});

		// 赎回懒定制：交易密码、先通过短信验证（apiCheckPasswordCode），从最早的计划赎起，钱回到余额
		server.handle("/api/apiCustomBuyBack", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				checkTradePassword(u, p.get("passwd"));
				double money = round(Double.parseDouble(p.get("money")));
				if (money <= 0 || money > u.custom) {
					throw new Fail("赎回金额不能大于今日可赎回金额");
				}
				state.useVerified(u.phone);
				double left = money;
				for (Map<String, Object> o : u.plans) {
					double take = Math.min(left, (Double) o.get("cl_money"));
					o.put("cl_money", round((Double) o.get("cl_money") - take));
					o.put("redeemed", round((Double) o.get("redeemed") + take));
					left = round(left - take);
				}
				u.custom = round(u.custom - money);
				state.addMoney(u, money);
				return map("code", "" + state.trade(u, "ldz", "redeem", money).id, "currMoney", money(u.custom));
			}
		});

		// 到期自动复投开关，核对交易密码
		server.handle("/api/apiRecast", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				checkTradePassword(u, p.get("passwd"));
				u.recast = "1".equals(p.get("is_recast"));
				return null;
			}
		});
	}

	/** 本期懒定期：已开始购买的最后一期，都没开始时是第一期（首页卡片也可用） */
	public static JsonObject ldq(State state) {
		JsonArray terms = state.seed().getAsJsonArray("ldq");
		JsonObject t = terms.get(0).getAsJsonObject();
		for (JsonElement e : terms) {
			if (Long.parseLong(s(e.getAsJsonObject(), "pro_buytime")) <= State.now()) {
				t = e.getAsJsonObject();
			}
		}
		return t;
	}

	/** 本期懒定制 */
	public static JsonObject ldz(State state) {
		return state.seed().getAsJsonObject("ldz").getAsJsonObject("product");
	}

	/** 一期产品此刻的状态：5 未开始、1 可购、4 售罄、3 收益中、2 已兑付 */
	public static int status(JsonObject t) {
		long now = State.now();
		if (now < Long.parseLong(s(t, "pro_buytime"))) {
			return 5;
		} else if (now < Long.parseLong(s(t, "pro_breathday"))) {
			return remaining(t) > 0 ? 1 : 4;
		}
		return now < Long.parseLong(s(t, "pro_endtime")) ? 3 : 2;
	}

	/** 本期剩余可购金额 */
	public static double remaining(JsonObject t) {
		return round(Double.parseDouble(s(t, "pro_amounttotal")) - Double.parseDouble(s(t, "sold")));
	}

	/** 产品卡片的共同字段 */
	private static Map<String, Object> product(JsonObject t, int status) {
		return map("pro_id", s(t, "pro_id"), "pro_name", s(t, "pro_name"), "pro_baseearning", s(t, "pro_baseearning"),
				"pro_string", s(t, "pro_string"), "product_status", status, "is_buy", status == 1 ? "1" : "0",
				"button_str", BUTTONS[status], "pro_amounttotal", s(t, "pro_amounttotal"), "buy_total", money(remaining(t)));
	}

	/** 目录里的相对时间换成本次启动的绝对时间（秒） */
	private static void dates(JsonObject t) {
		long start = State.now() + t.get("start_hours").getAsLong() * 3600;
		long breath = start + t.get("buy_hours").getAsLong() * 3600;
		t.addProperty("pro_buytime", "" + start);
		t.addProperty("pro_breathday", "" + breath);
		t.addProperty("pro_endtime", "" + (breath + Long.parseLong(s(t, "pro_day")) * 86400));
	}

	/** 首页卡片（LhqApi 可用）：本期 "ldq" 或 "ldz" 的目录字段，加上此刻的状态、剩余可购、倒计时、下期购买时间 */
	public static Map<String, Object> card(State state, String key) {
		JsonObject t = key.equals("ldq") ? ldq(state) : ldz(state);
		Map<String, Object> m = map();
		for (Map.Entry<String, JsonElement> e : t.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				m.put(e.getKey(), e.getValue());
			}
		}
		m.putAll(product(t, status(t)));
		m.putAll(map("status", status(t), "start_count_num", "" + countdown(t), "next_buy_time", next(state, t)));
		return m;
	}

	/** 离开始购买的秒数（未开始时） */
	private static long countdown(JsonObject t) {
		return status(t) == 5 ? Long.parseLong(s(t, "pro_buytime")) - State.now() : 0;
	}

	/** 下期购买时间：未开始时是本期的开始，否则是下一期懒定期的开始，没有下一期时是本期募集结束 */
	private static String next(State state, JsonObject t) {
		JsonArray terms = state.seed().getAsJsonArray("ldq");
		for (int i = 0; i < terms.size() - 1 && status(t) != 5; i++) {
			if (terms.get(i).equals(t)) {
				return s(terms.get(i + 1).getAsJsonObject(), "pro_buytime");
			}
		}
		return s(t, status(t) == 5 ? "pro_buytime" : "pro_breathday");
	}

	/** 距下月1日分红的天数 */
	private static int nextDividend() {
		Calendar c = Calendar.getInstance();
		return c.getActualMaximum(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH) + 1;
	}

	private static void checkRemaining(JsonObject t, double money) {
		if (money > remaining(t)) {
			throw new Fail("本期剩余可购额度为" + money(remaining(t)) + "元");
		}
	}

	private static void sell(JsonObject t, double money) {
		t.addProperty("sold", money(Double.parseDouble(s(t, "sold")) + money));
	}

	private static void checkTradePassword(User u, String passwd) {
		if (u.tradePassword == null) {
			throw new Fail("请先设置交易密码");
		}
		if (!u.tradePassword.equals(passwd)) {
			throw new Fail("交易密码错误");
		}
	}

	/** 从余额付款；开了懒活期（use_current=1）时余额不足的部分从懒活期扣 */
	private static void pay(State state, User u, double pay, boolean useCurrent) {
		double fromCurrent = useCurrent ? Math.max(0, round(pay - u.moneyUse)) : 0;
		if (fromCurrent > u.current + 0.001) {
			throw new Fail("余额不足，请充值");
		}
		state.addMoney(u, fromCurrent - pay);
		u.current = round(u.current - fromCurrent);
	}

	/** 用户可用的优惠券 */
	private static List<Map<String, Object>> coupons(User u) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : u.coupons) {
			if (c.containsKey("cu_id") && usable(c, "cu_expire_time")) {
				list.add(c);
			}
		}
		return list;
	}

	/** 用户可用的加息券（ar_type 1 懒活期、2 懒定制、3 懒定期） */
	private static List<Map<String, Object>> addrates(User u, String type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : u.coupons) {
			if (c.containsKey("ar_id") && type.equals(c.get("ar_type")) && usable(c, "ar_expire_time")) {
				list.add(c);
			}
		}
		return list;
	}

	/** 没用过、没过期的券 */
	private static boolean usable(Map<String, Object> c, String expireKey) {
		return !Boolean.TRUE.equals(c.get("used")) && Long.parseLong("" + c.get(expireKey)) > State.now();
	}

	/** 在可用的券里按 id（cu_id 或 ar_id）找一张 */
	private static Map<String, Object> find(List<Map<String, Object>> usable, String key, String id) {
		for (Map<String, Object> c : usable) {
			if (id.equals("" + c.get(key))) {
				return c;
			}
		}
		throw new Fail("该券不可用");
	}

	private static boolean use(Map<String, Object> coupon) {
		if (coupon != null) {
			coupon.put("used", true);
		}
		return coupon != null;
	}

	/** 一笔懒定期：1 加入中（募集期）、2 收益中（到期后等日终回款）、3 已收益（已回款） */
	private static String termStatus(Map<String, Object> o) {
		return State.now() < Long.parseLong((String) o.get("pro_breathday")) ? "1" : o.containsKey("paid") ? "3" : "2";
	}

	/** 募集期（加入中）的懒定期本金合计（MoneyApi 的资产也用） */
	static double regularFreeze(User u) {
		double sum = 0;
		for (Map<String, Object> o : u.terms) {
			sum += termStatus(o).equals("1") ? (Double) o.get("o_money") : 0;
		}
		return round(sum);
	}

	/** 募集期（计息日前）的懒定制本金合计（MoneyApi 的资产也用） */
	static double customFreeze(User u) {
		double sum = 0;
		for (Map<String, Object> o : u.plans) {
			sum += State.now() < Long.parseLong((String) o.get("pro_breathday")) ? (Double) o.get("cl_money") : 0;
		}
		return round(sum);
	}

	/** 一笔懒定期到期的全部收益：本金收益、真爱粉收益加加息券收益（ar_day 为 0 时整期加息） */
	private static double termEarn(Map<String, Object> o) {
		double m = (Double) o.get("o_money");
		String arDay = "0".equals(o.get("ar_day")) ? (String) o.get("pro_day") : (String) o.get("ar_day");
		return round(earn(m, (String) o.get("o_rate"), (String) o.get("pro_day"))
				+ earn(m, (String) o.get("lovefans"), (String) o.get("pro_day")) + earn(m, (String) o.get("ar_value"), arDay));
	}

	/** 一个懒定制计划日终结算记下的收益：固定、真爱粉、加息券（分红另到余额） */
	private static double planEarn(Map<String, Object> o) {
		return num(o, "basearn") + num(o, "sdearn") + num(o, "arearn");
	}

	/** 计划一行；已结束（全部赎回）的计划显示赎回的本金 */
	private static Map<String, Object> planRow(Map<String, Object> o) {
		double base = num(o, "basearn"), sd = num(o, "sdearn"), ar = num(o, "arearn");
		double m = (Double) o.get("cl_money") > 0 ? (Double) o.get("cl_money") : (Double) o.get("redeemed");
		return map("pro_name", o.get("pro_name"), "total", money(m + base + sd + ar), "cl_money", money(m),
				"basearn", money(base), "wgearn", money(num(o, "wgearn")), "sdearn", money(sd), "arearn", money(ar));
	}

	/** 募集期（加入中）一天的余额生息：按7日年化，转入余额，记为余额生息，累计在 join 上 */
	private static void joinEarn(State state, User u, Map<String, Object> o, double money, JsonObject product) {
		double x = earn(money, s(product, "r7_rate"), "1");
		add(o, "join", x);
		state.addMoney(u, x);
		state.income(u, "account", x);
	}

	/** 一笔、一个计划上累计的金额，没有时为0 */
	private static double num(Map<String, Object> o, String key) {
		return o.containsKey(key) ? (Double) o.get(key) : 0;
	}

	private static void add(Map<String, Object> o, String key, double x) {
		o.put(key, round(num(o, key) + x));
	}

	/** 年化 rate（%）下 days 天的收益 */
	private static double earn(double money, String rate, String days) {
		return round(money * Double.parseDouble(rate) / 100 * Double.parseDouble(days) / 365);
	}

	/** 第 page 页（从 1 开始） */
	private static <T> List<T> page(List<T> all, String page) {
		int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
		return from < 0 || from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}
}
