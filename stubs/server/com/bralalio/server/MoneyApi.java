package com.bralalio.server;

import static com.bralalio.server.BackendServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bralalio.server.BackendServer.Api;
import com.bralalio.server.BackendServer.Fail;
import com.bralalio.server.State.Trade;
import com.bralalio.server.State.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 后台替身的接口：提现、充值、银行卡、记录与资产。
 * 提现（懒活期赎回到银行卡也是一张提现单）：余额转入冻结，经初审、复审、终审（{@link #review}，代替后台的审核人员）
 * 后到账，不通过则退回余额。
 * 充值：apiPay 下单，支付渠道（宝付、连连的替身）付款成功后通知 apiPayNotify，这时才给余额入账，每单一次；
 * 带银行卡信息的订单（实名认证、首次充值）付款成功时绑定银行卡并记下实名。
 */
public class MoneyApi {

	/** 提现记录、交易记录每页条数 */
	static final int PAGE_SIZE = 10;

	/** 审核通过时记下时间的字段：初审、复审、终审 */
	static final String[] CHECK_TIMES = { "c_fcheck_time", "c_scheck_time", "c_tcheck_time" };

	/** 交易记录的分类：p_type 1账户余额 2懒活期 3懒定制 4懒定期，c_type 从1起；{product, type, 显示的名字} */
	static final String[][][] HISTORY = {
			{ { "account", "recharge", "充值" }, { "account", "cash", "提现" }, { "account", "reward", "奖励" },
					{ "account", "income", "余额生息" } },
			{ { "lhq", "buy", "懒活期购买" }, { "lhq", "redeem", "懒活期赎回" }, { "lhq", "income", "懒活期收益" },
					{ "lhq", "cancel", "懒活期撤单" } },
			{ { "ldz", "buy", "懒定制购买" }, { "ldz", "redeem", "懒定制提前赎回" }, { "ldz", "income", "懒定制收益" } },
			{ { "ldq", "buy", "懒定期购买" }, { "ldq", "redeem", "懒定期回款" } } };

	public static void register(BackendServer server) {
		final State state = server.state();
		// 充值订单：订单号 → 用户、金额、首次绑定的银行卡、是否已付款
		final Map<String, Map<String, Object>> orders = new HashMap<String, Map<String, Object>>();

		server.handle("/api/apiBeforeCash", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = boundUser(state, p.get("m_id"));
				return map("money_use", State.money(u.moneyUse),
						"cash_rule", seedMoney(state, "cash_rule"),
						"banks", map("bankname", u.bank.get("bankname"), "bc_bank", u.bank.get("bc_bank"),
								"bc_id", u.bank.get("bc_id"), "bc_num", u.bank.get("bc_num")));
			}
		});

		// 提现：核对卡和交易密码，金额从余额转入冻结，等待审核
		server.handle("/api/apiCash", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = boundUser(state, p.get("m_id"));
				if (!u.bank.get("bc_id").equals(p.get("bcid"))) {
					throw new Fail("请提现到已绑定的银行卡");
				}
				if (u.tradePassword == null) {
					throw new Fail("请先设置交易密码");
				}
				if (!u.tradePassword.equals(p.get("pwd"))) {
					throw new Fail("交易密码错误");
				}
				double money = amount(p.get("money"), "提现金额有误");
				double fee = Double.parseDouble(seedMoney(state, "cash_fee"));
				if (money <= fee) {
					throw new Fail("提现金额须大于手续费" + State.money(fee) + "元");
				}
				state.addMoney(u, -money);
				Map<String, Object> c = cashSlip(state, u, money);
				return map("refor", map("cashnum", c.get("orderSn"), "money", State.money(money), "fee", State.money(fee),
						"real_money", State.money(money - fee), "bc_bank", u.bank.get("bc_bank"),
						"bc_num", u.bank.get("bc_num"), "bc_name", u.bank.get("bankname"), "to_time", c.get("c_time")));
			}
		});

		server.handle("/api/apiCashList", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				List<Object> list = new ArrayList<Object>();
				for (Object o : page(u.cashs, p.get("page"))) {
					Map<?, ?> c = (Map<?, ?>) o;
					int status = Integer.parseInt((String) c.get("c_status"));
					list.add(map("c_id", c.get("c_id"), "orderSn", c.get("orderSn"),
							"money", State.money((Double) c.get("money")), "time", c.get("c_time"),
							"status", status == 3 ? "提现成功" : status == 4 ? "提现失败" : "处理中"));
				}
				return map("cashs", list);
			}
		});

		// 审核进度：one/two/three 为初审、复审、终审，审核不通过的那一审 well 为 "over"
		server.handle("/api/apiCashProgress", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				Map<String, Object> c = cash(state.user(p.get("m_id")), p.get("c_id"));
				int status = Integer.parseInt((String) c.get("c_status"));
				int stage = (Integer) c.get("stage");
				Map<String, Object> cash = new HashMap<String, Object>(c);
				cash.remove("trade");
				String[] names = { "one", "two", "three" };
				for (int i = 0; i < 3; i++) {
					cash.put(names[i], map("status", status > i && status != 4 ? "1" : "0",
							"well", stage == i + 1 ? "over" : ""));
				}
				return map("cash", cash);
			}
		});

		server.handle("/api/apiGetBank", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				List<Object> list = new ArrayList<Object>();
				for (JsonElement e : state.seed().getAsJsonArray("banks")) {
					JsonObject b = e.getAsJsonObject();
					list.add(map("code", b.get("code").getAsString(), "name", b.get("name").getAsString(),
							"realdes", b.get("realdes").getAsString()));
				}
				return map("bank", list);
			}
		});

		server.handle("/api/apiGetBindBank", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = boundUser(state, p.get("m_id"));
				return map("code", map("bc_id", u.bank.get("bc_id"), "bc_bank", u.bank.get("bc_bank"),
						"bc_num", u.bank.get("bc_num"),
						"realdes", bank(state, u.bank.get("bc_bank")).get("realdes").getAsString(),
						"tishi", seedMoney(state, "recharge_tips")));
			}
		});

		// 充值下单：已绑卡的带 bcid；首次充值、实名认证带持卡人、银行卡、身份证和预留手机号。
		// 支付渠道（type 1宝付 2连连）由所选银行决定；付款后渠道通知 apiPayNotify 才入账
		server.handle("/api/apiPay", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				double money = amount(p.get("payval"), "充值金额有误");
				Map<String, String> card = null;
				String bankCode;
				if (p.containsKey("bcid")) {
					if (u.bank == null || !u.bank.get("bc_id").equals(p.get("bcid"))) {
						throw new Fail("请先绑定银行卡");
					}
					bankCode = u.bank.get("bc_bank");
				} else {
					if (u.bank != null) {
						throw new Fail("您已绑定银行卡，请用已绑定的银行卡充值");
					}
					bankCode = p.get("bank");
					card = new HashMap<String, String>();
					card.put("realname", p.get("realname"));
					card.put("cardno", p.get("cardno"));
					card.put("bc_bank", bankCode);
					card.put("bc_num", p.get("bankno"));
					card.put("bankmobile", p.get("bankmobile"));
				}
				JsonObject bank = bank(state, bankCode);
				String orderid = "CZ" + State.now() + (1000 + orders.size());
				orders.put(orderid, map("user", u, "money", money, "card", card, "paid", false));
				return map("code", map("type", bank.get("pay").getAsInt(), "orderid", orderid,
						"money", State.money(money)));
			}
		});

		// 支付渠道的付款通知：第一次通知时入账（绑卡的订单同时绑卡、记下实名），重复通知不再入账
		server.handle("/api/apiPayNotify", new Api() {
			@Override
			@SuppressWarnings("unchecked")
			public Object call(Map<String, String> p) {
				Map<String, Object> o = orders.get(p.get("orderid"));
				if (o == null) {
					throw new Fail("订单不存在");
				}
				if (!(Boolean) o.get("paid")) {
					o.put("paid", true);
					User u = (User) o.get("user");
					Map<String, String> card = (Map<String, String>) o.get("card");
					if (card != null && u.bank == null) {
						u.realName = card.remove("realname");
						u.idCard = card.remove("cardno");
						card.put("bc_id", p.get("orderid"));
						card.put("bankname", bank(state, card.get("bc_bank")).get("name").getAsString());
						u.bank = card;
					}
					double money = (Double) o.get("money");
					state.addMoney(u, money);
					state.trade(u, "account", "recharge", money);
				}
				return null;
			}
		});

		server.handle("/api/apiHistory", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				int pType = Integer.parseInt(p.get("p_type")) - 1, cType = Integer.parseInt(p.get("c_type")) - 1;
				List<Object> list = new ArrayList<Object>();
				if (pType >= 0 && pType < HISTORY.length && cType >= 0 && cType < HISTORY[pType].length) {
					String[] kind = HISTORY[pType][cType];
					List<Trade> all = new ArrayList<Trade>();
					for (Trade t : kind[1].equals("income") ? u.incomes : u.trades) {
						if (t.product.equals(kind[0]) && t.type.equals(kind[1])) {
							all.add(t);
						}
					}
					for (Trade t : page(all, p.get("page"))) {
						list.add(map("content", kind[2], "money", State.money(t.amount), "time", "" + t.time,
								"status", t.status.equals("1") ? "成功" : t.status));
					}
				}
				return map("history", list);
			}
		});

		server.handle("/api/apiAllList", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				return map("data", map("accumulate", income(u, null), "jintan_in_total", income(u, "account"),
						"lhq_total", income(u, "lhq"), "ldq_total", income(u, "ldq"), "ldz_total", income(u, "ldz"),
						"smoney_in", State.money(smoney(u, "sm_money_income"))));
			}
		});

		// 懒活期（currents）、懒定制（customs）近10日的每日收益
		server.handle("/api/apiCurrentIncomeRecord", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				return map("currents", tenDays(u, "lhq"), "customs", tenDays(u, "ldz"));
			}
		});

		// 资产：冻结资金是分项列出的提现冻结、懒定制和懒定期募集期中的本金、未激活的特权本金之和
		// （募集期的本金已在 custom、regular 里，特权本金不是用户的钱，所以总资产不另加冻结资金）；待收红利为未到账的红利
		server.handle("/api/apiMoney", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				double ldz = ProductApi.customFreeze(u), ldq = ProductApi.regularFreeze(u), sm = smoney(u, "sm_freeze_money");
				return map("money", map("money_total", State.money(u.total()), "money_use", State.money(u.moneyUse),
						"current", State.money(u.current), "regular", State.money(u.regular),
						"custom", State.money(u.custom), "jintan_freeze", State.money(u.frozen + ldz + ldq + sm),
						"sales_wait_in", State.money(bonusWaiting(u)), "cash_freeze", State.money(u.frozen),
						"ldz_freeze", State.money(ldz), "order_nb_freeze", State.money(ldq), "smoney_fin", State.money(sm)));
			}
		});
	}

	/**
	 * 后台审核提现单的一审（代替审核人员）：通过则进到下一审，终审通过即到账、解冻；
	 * 不通过则结束，写下原因，冻结的金额退回余额。
	 */
	public static void review(State state, User u, String cId, boolean pass, String remark) {
		synchronized (state) {
			Map<String, Object> c = cash(u, cId);
			int status = Integer.parseInt((String) c.get("c_status"));
			if (status >= 3) {
				throw new Fail("该提现已审核完毕");
			}
			double money = (Double) c.get("money");
			Trade t = (Trade) c.get("trade");
			if (pass) {
				c.put(CHECK_TIMES[status], "" + State.now());
				c.put("c_status", "" + (status + 1));
				if (status == 2) {
					u.frozen = State.round(u.frozen - money);
					t.status = "1";
				}
			} else {
				c.put("c_status", "4");
				c.put("stage", status + 1);
				c.put("c_drop_time", "" + State.now());
				c.put("c_remark", remark);
				u.frozen = State.round(u.frozen - money);
				state.addMoney(u, money);
				t.status = "失败";
			}
		}
	}

	/**
	 * 记一张提现单（提现、懒活期赎回到银行卡）：金额转入冻结，记下处理中的提现，等待审核（{@link #review}）。
	 * 钱已离开余额或懒活期
	 */
	static Map<String, Object> cashSlip(State state, User u, double money) {
		u.frozen = State.round(u.frozen + money);
		Trade t = state.trade(u, "account", "cash", money);
		t.status = "处理中";
		String orderSn = "TX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (10000 + t.id);
		Map<String, Object> c = map("c_id", "" + t.id, "orderSn", orderSn, "money", money, "trade", t,
				"c_status", "0", "c_time", "" + t.time, "c_fcheck_time", "", "c_scheck_time", "",
				"c_tcheck_time", "", "c_drop_time", "", "c_remark", "", "stage", 0);
		u.cashs.add(0, c);
		return c;
	}

	/** 已绑卡的用户；未绑卡是失败应答 */
	static User boundUser(State state, String mId) {
		User u = state.user(mId);
		if (u.bank == null) {
			throw new Fail("请先完成实名认证并绑定银行卡");
		}
		return u;
	}

	static Map<String, Object> cash(User u, String cId) {
		for (Map<String, Object> c : u.cashs) {
			if (c.get("c_id").equals(cId)) {
				return c;
			}
		}
		throw new Fail("提现记录不存在");
	}

	static JsonObject bank(State state, String code) {
		for (JsonElement e : state.seed().getAsJsonArray("banks")) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail("暂不支持该银行");
	}

	static String seedMoney(State state, String key) {
		return state.seed().getAsJsonObject("money").get(key).getAsString();
	}

	/** 金额参数，至少0.01，否则失败应答 */
	static double amount(String s, String msg) {
		try {
			double d = Double.parseDouble(s);
			if (d >= 0.01) {
				return State.round(d);
			}
		} catch (RuntimeException e) {
		}
		throw new Fail(msg);
	}

	/** 第 page 页（从1起，缺省为1） */
	static <T> List<T> page(List<T> all, String page) {
		int from = ((page == null ? 1 : Integer.parseInt(page)) - 1) * PAGE_SIZE;
		return from < 0 || from >= all.size() ? new ArrayList<T>()
				: all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	/** 某产品的累计收益，product 为 null 时是全部 */
	static String income(User u, String product) {
		double sum = 0;
		for (Trade t : u.incomes) {
			sum += product == null || t.product.equals(product) ? t.amount : 0;
		}
		return State.money(sum);
	}

	/** 特权本金各笔某一金额（sm_money_income 累计收益、sm_freeze_money 未激活）的合计，同 FindApi 的 apiSmoney */
	static double smoney(User u, String key) {
		double sum = 0;
		for (Map<String, Object> row : u.smoney) {
			sum += Double.parseDouble(String.valueOf(row.get(key)));
		}
		return sum;
	}

	/** 待收红利：日终结算还没付的（没有 paid）红利，同 FindApi 的 apiMelon */
	static double bonusWaiting(User u) {
		double sum = 0;
		for (Map<String, Object> b : u.bonuses) {
			if (!b.containsKey("paid")) {
				sum += Double.parseDouble(String.valueOf(b.get("earnmoney")));
			}
		}
		return sum;
	}

	/** 某产品截至最近有收益那天的10天，每天的收益合计，早的在前 */
	static List<Object> tenDays(User u, String product) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Double> sums = new HashMap<String, Double>();
		long end = 0;
		for (Trade t : u.incomes) {
			if (t.product.equals(product)) {
				String d = day.format(new Date(t.time * 1000));
				sums.put(d, (sums.containsKey(d) ? sums.get(d) : 0) + t.amount);
				end = Math.max(end, t.time);
			}
		}
		end = end == 0 ? State.now() : end;
		List<Object> list = new ArrayList<Object>();
		for (int i = 9; i >= 0; i--) {
			String d = day.format(new Date((end - i * 86400L) * 1000));
			list.add(map("dtime", d.substring(5), "money", State.money(sums.containsKey(d) ? sums.get(d) : 0)));
		}
		return list;
	}
}
