package com.bralalio.server;

import static com.bralalio.server.BackendServer.map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bralalio.server.BackendServer.Api;
import com.bralalio.server.BackendServer.Fail;
import com.bralalio.server.State.Trade;
import com.bralalio.server.State.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 后台替身的接口：懒活期与理财首页。
 * 懒活期的买卖都排队：购买的钱先从余额进懒活期（User.current 含排队中的购买），
 * 依次和排队中的赎回、平台可售份额（seed lhq.share）成交；赎回依次和排队中的购买、
 * 平台可承接的赎回（seed lhq.buyback）成交，成交的钱转入余额（mflow=1）或转向银行卡（mflow=2，记为提现中）。
 * 没成交的部分留在队列里，撤单退回：购买退回余额，赎回留在懒活期。
 *
 * 加息券放在 State.User.coupons，一张券是一个 map：ar_id、ar_name、ar_value、ar_day（加息天数）、
 * ar_type（"1" 懒活期，"2" 懒定制，"3" 懒定期）、create_time、ar_expire_time（秒）、
 * used（Boolean，用过的券不再列出）；懒活期用券后再记 ar_endtime（加息结束的时间，秒）。
 */
public class LhqApi {

	/** 一天的秒数 */
	static final long DAY = 24 * 3600;

	/** 一笔排队订单 */
	static class Order {
		int id;
		User user;
		boolean buy;
		/** 赎回去向：1 余额，2 银行卡 */
		String flow;
		double amount, done, cancelled;
		long time = State.now();

		double rest() {
			return State.round(amount - done - cancelled);
		}
	}

	public static void register(BackendServer server) {
		final State state = server.state();
		final JsonObject lhq = state.seed().getAsJsonObject("lhq");
		final List<Order> orders = new ArrayList<Order>();
		// 平台已卖出的份额、已承接的赎回，累计买过懒活期的用户和金额
		final double[] market = new double[3];
		final Set<Integer> buyers = new HashSet<Integer>();

		final Market m = new Market(state, lhq, orders, market);

		// 日终结息：懒活期按昨日年化复利计息，利息计入持有，记为懒活期收益
		server.daily(new Runnable() {
			@Override
			public void run() {
				for (User u : state.users()) {
					double interest = State.round(u.current * Double.parseDouble(m.compound()) / 100 / 365);
					if (interest > 0) {
						u.current = State.round(u.current + interest);
						state.income(u, "lhq", interest);
					}
				}
			}
		});

		// 首页（未登录）：广告、热门产品和另外两个产品
		server.handle("/api/apiIndex", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				List<Object> banner = new ArrayList<Object>();
				for (JsonElement e : state.seed().getAsJsonArray("banners")) {
					banner.add(map("image", e.getAsJsonObject().get("image").getAsString()));
				}
				Map<String, Object> c = map("banner", banner, "star_product", m.star(null));
				c.putAll(m.cards(null));
				return c;
			}
		});

		// 首页（已登录）：热门产品带上用户的昨日收益、总资产、累计收益
		server.handle("/api/apiMine", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				Map<String, Object> star = m.star(u);
				star.put("yday_in", State.money(m.income(u, null, true)));
				star.put("money_total", State.money(u.total()));
				star.put("accumulate", State.money(m.income(u, null, false)));
				Map<String, Object> c = map("star_product", star);
				c.putAll(m.cards(u));
				return c;
			}
		});

		server.handle("/api/apiCurrent", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				Map<String, Object> ar = m.couponInUse(u);
				Map<String, Object> c = m.product();
				c.put("pro_baseearning_one", lhq.get("pro_baseearning_one").getAsString());
				c.put("current_wanfen", c.get("current_wan_income"));
				c.put("m_seed", u.seed ? "1" : "0");
				c.put("lovefans_value", lhq.get("lovefans_value").getAsString());
				c.put("ar_value", ar == null ? "0" : ar.get("ar_value"));
				c.put("ar_day", ar == null ? "0" : "" + (Long.parseLong((String) ar.get("ar_endtime")) - State.now() + DAY - 1) / DAY);
				c.put("ar_endtime", ar == null ? "0" : ar.get("ar_endtime"));
				c.put("current_total_money", State.money(u.current - m.queued(true, u)));
				c.put("current_yesterday_income", State.money(m.income(u, "lhq", true)));
				c.put("current_mine_income_total", State.money(m.income(u, "lhq", false)));
				c.put("current", State.money(u.current));
				// 收益中的特权本金：已激活的部分（本金减未激活）
				c.put("in_smoney", State.money(MoneyApi.smoney(u, "sm_money") - MoneyApi.smoney(u, "sm_freeze_money")));
				c.put("wait_money", State.money(m.queued(true, u) + m.queued(false, u)));
				c.put("current_total_persons", "" + (lhq.get("total_persons").getAsInt() + buyers.size()));
				c.put("current_t_money", State.money(lhq.get("t_money").getAsDouble() + market[2]));
				c.put("current_income_total", State.money(lhq.get("income_total").getAsDouble()));
				return map("current", c);
			}
		});

		server.handle("/api/apiGetCurrentIntroduce", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("version", lhq.get("introduce_version").getAsString(), "desc", lhq.get("introduce"));
			}
		});

		server.handle("/api/apiCurrentCapitalPoint", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("capital", lhq.get("capital"));
			}
		});

		// 最近七天的年化收益率
		server.handle("/api/apiCurrentIncomeRecord2", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("rates", lhq.get("rates"));
			}
		});

		server.handle("/api/apiCurrentBeforeBuy", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				Map<String, Object> ar = m.couponInUse(u);
				return map("money_use", State.money(u.moneyUse),
						"is_use", ar == null ? 0 : 1,
						"addrate_count", "" + m.coupons(u, "1").size(),
						"out", map("today_limit", State.money(m.todayLimit(u, true)), "compound", m.compound()),
						"addrate", map("ar_value", ar == null ? "" : ar.get("ar_value"),
								"ar_endtime", ar == null ? "" : ar.get("ar_endtime")));
			}
		});

		server.handle("/api/apiCurrentBuy", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				double money = m.amount(p.get("money"));
				if (money > m.todayLimit(u, true) + 0.001) {
					throw new Fail("超过今日可购买份额");
				}
				Map<String, Object> coupon = null;
				if (p.get("ar_id") != null) {
					for (Map<String, Object> c : m.coupons(u, "1")) {
						coupon = p.get("ar_id").equals(c.get("ar_id")) ? c : coupon;
					}
					if (coupon == null || m.couponInUse(u) != null) {
						throw new Fail("该加息券不可用");
					}
				}
				state.addMoney(u, -money);
				u.current = State.round(u.current + money);
				if (coupon != null) {
					coupon.put("used", true);
					coupon.put("ar_endtime", "" + (State.now() + DAY * Long.parseLong((String) coupon.get("ar_day"))));
				}
				state.trade(u, "lhq", "buy", money);
				buyers.add(u.id);
				market[2] += money;
				Order o = m.place(u, true, money, null);
				return map("code", o.id, "buymoney", State.money(money),
						"allmoney", State.money(m.queued(true, null)), "count_person", "" + m.ahead(o));
			}
		});

		// 可用的加息券（ar_type 同产品，未用、未过期）
		server.handle("/api/apiMineAddRate", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return map("addrate", m.coupons(state.user(p.get("m_id")), p.get("ar_type")));
			}
		});

		server.handle("/api/apiCurrentQueue", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				List<Object> buy = new ArrayList<Object>();
				List<Object> redeem = new ArrayList<Object>();
				for (Order o : orders) {
					if (o.user == u && o.rest() > 0) {
						(o.buy ? buy : redeem).add(map("cuq_id", "" + o.id,
								"direct", o.buy ? "购买" : "2".equals(o.flow) ? "赎回到银行卡" : "赎回到余额",
								"join_time", "" + o.time, "cuq_amoney", State.money(o.amount),
								"cuq_pmoney", State.money(o.done), "num", "" + m.ahead(o)));
					}
				}
				return map("wait_money", State.money(m.queued(true, u) + m.queued(false, u)),
						"buyqueue", buy, "redeemqueue", redeem);
			}
		});

		// 撤单：只带订单号
		server.handle("/api/apiCKillOrder", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				for (Order o : orders) {
					if (p.get("cuq_id").equals("" + o.id) && o.rest() > 0) {
						double rest = o.rest();
						o.cancelled = State.round(o.cancelled + rest);
						if (o.buy) {
							o.user.current = State.round(o.user.current - rest);
							state.addMoney(o.user, rest);
						}
						state.trade(o.user, "lhq", "cancel", rest);
						return null;
					}
				}
				throw new Fail("订单不存在或已完成");
			}
		});

		server.handle("/api/apiCurrentBeforeBuyBack", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				if (u.bank == null) {
					throw new Fail("请先绑定银行卡");
				}
				return map("today_limit_money", State.money(m.todayLimit(u, false)),
						"out", map("bc_num", u.bank.get("bc_num"), "bc_bank", u.bank.get("bc_bank"),
								"money_use", State.money(u.moneyUse), "m_realname", u.realName,
								// "2" 为收手续费，"1" 不收（seed lhq.redeem_fee）
								"fee", lhq.get("redeem_fee").getAsString()));
			}
		});

		server.handle("/api/apiCurrentBuyBack", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				if (u.tradePassword == null) {
					throw new Fail("请先设置交易密码");
				}
				if (!u.tradePassword.equals(p.get("passwd"))) {
					throw new Fail("交易密码错误");
				}
				double money = m.amount(p.get("money"));
				if (money > m.todayLimit(u, false) + 0.001) {
					throw new Fail("赎回金额超过今日可赎回金额");
				}
				String flow = "2".equals(p.get("mflow")) ? "2" : "1";
				if (flow.equals("2") && u.bank == null) {
					throw new Fail("请先绑定银行卡");
				}
				state.trade(u, "lhq", "redeem", money);
				Order o = m.place(u, false, money, flow);
				// 成交完就是现在，否则按一天估计；到银行卡再加一天
				long done = State.now() + (o.rest() > 0 ? DAY : 0);
				return map("code", o.id, "out", map("curtime", "" + o.time, "banktime", "" + done,
						"dtime", "" + (flow.equals("1") ? done : done + DAY), "money", State.money(money)));
			}
		});
	}

	/** 撮合与汇总（都在服务器锁内调用） */
	static class Market {
		private final State mState;
		private final JsonObject mLhq;
		private final List<Order> mOrders;
		private final double[] mMarket;

		Market(State state, JsonObject lhq, List<Order> orders, double[] market) {
			mState = state;
			mLhq = lhq;
			mOrders = orders;
			mMarket = market;
		}

		/** 下单并撮合：先和反方向的排队订单（先来先成交），再和平台成交 */
		Order place(User u, boolean buy, double money, String flow) {
			Order o = new Order();
			o.id = mOrders.size() + 1;
			o.user = u;
			o.buy = buy;
			o.flow = flow;
			o.amount = money;
			mOrders.add(o);
			for (Order other : mOrders) {
				if (other.buy != buy && other.user != u && other.rest() > 0 && o.rest() > 0) {
					double x = Math.min(other.rest(), o.rest());
					fill(other, x);
					fill(o, x);
				}
			}
			int i = buy ? 0 : 1;
			double platform = Math.min(o.rest(), mLhq.get(buy ? "share" : "buyback").getAsDouble() - mMarket[i]);
			if (platform > 0) {
				mMarket[i] += platform;
				fill(o, platform);
			}
			return o;
		}

		/** 成交 x 元：购买的钱本已在懒活期里；赎回的钱离开懒活期，去余额或银行卡（一张提现单，同提现审核后到账） */
		private void fill(Order o, double x) {
			o.done = State.round(o.done + x);
			if (!o.buy) {
				o.user.current = State.round(o.user.current - x);
				if ("2".equals(o.flow)) {
					MoneyApi.cashSlip(mState, o.user, x);
				} else {
					mState.addMoney(o.user, x);
				}
			}
		}

		/** 排在 o 前面的同方向订单数 */
		int ahead(Order o) {
			int n = 0;
			for (Order other : mOrders) {
				n += other.buy == o.buy && other.id < o.id && other.rest() > 0 ? 1 : 0;
			}
			return n;
		}

		/** 排队中的金额：u 为 null 时是所有人的 */
		double queued(boolean buy, User u) {
			double sum = 0;
			for (Order o : mOrders) {
				sum += o.buy == buy && (u == null || o.user == u) ? o.rest() : 0;
			}
			return State.round(sum);
		}

		/** 今日还能买（buy）或赎回的金额 */
		double todayLimit(User u, boolean buy) {
			long today = State.now() / DAY * DAY;
			double sum = 0;
			for (Order o : mOrders) {
				sum += o.user == u && o.buy == buy && o.time >= today ? o.amount - o.cancelled : 0;
			}
			double left = mLhq.get(buy ? "day_limit" : "redeem_day_limit").getAsDouble() - sum;
			if (!buy) {
				left = Math.min(left, u.current - queued(true, u) - queued(false, u));
			}
			return State.round(Math.max(0, left));
		}

		double amount(String money) {
			double d;
			try {
				d = Double.parseDouble(money);
			} catch (RuntimeException e) {
				throw new Fail("请输入正确的金额");
			}
			if (d <= 0) {
				throw new Fail("请输入正确的金额");
			}
			return State.round(d);
		}

		/** 收益合计：product 为 null 时是全部产品，yesterday 时只算最近一天记的（ProductApi 也用） */
		static double income(User u, String product, boolean yesterday) {
			double sum = 0;
			for (Trade t : u.incomes) {
				if ((product == null || product.equals(t.product)) && (!yesterday || State.now() - t.time < DAY)) {
					sum += t.amount;
				}
			}
			return State.round(sum);
		}

		/** 昨日年化（复利）：七日年化里最近的一天 */
		String compound() {
			JsonArray rates = mLhq.getAsJsonArray("rates");
			return rates.get(rates.size() - 1).getAsJsonObject().get("r_qr").getAsString();
		}

		/** 懒活期的产品信息，万份收益按昨日年化算 */
		Map<String, Object> product() {
			double wan = 10000 * Double.parseDouble(compound()) / 100 / 365;
			return map("pro_name", mLhq.get("pro_name").getAsString(), "pro_nab", mLhq.get("pro_nab").getAsString(),
					"compound", compound(), "pro_string", mLhq.get("pro_string").getAsString(),
					"button_str", mLhq.get("button_str").getAsString(), "current_wan_income", State.money(wan));
		}

		/** 还能用的加息券 */
		List<Map<String, Object>> coupons(User u, String type) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : u.coupons) {
				if (c.containsKey("ar_id") && !Boolean.TRUE.equals(c.get("used")) && c.get("ar_type").equals(type)
						&& Long.parseLong((String) c.get("ar_expire_time")) > State.now()) {
					list.add(c);
				}
			}
			return list;
		}

		/** 懒活期正在加息的券 */
		Map<String, Object> couponInUse(User u) {
			for (Map<String, Object> c : u.coupons) {
				if (c.containsKey("ar_endtime") && "1".equals(c.get("ar_type"))
						&& Long.parseLong((String) c.get("ar_endtime")) > State.now()) {
					return c;
				}
			}
			return null;
		}

		/** 首页的热门产品（seed lhq.home_star 指定），带上用户在它里面的持有和收益 */
		Map<String, Object> star(User u) {
			String name = mLhq.get("home_star").getAsString();
			Map<String, Object> star;
			double held;
			String key;
			if (name.equals("懒定制")) {
				star = ProductApi.card(mState, "ldz");
				held = u == null ? 0 : u.custom;
				key = "ldz";
			} else if (name.equals("懒定期")) {
				star = ProductApi.card(mState, "ldq");
				held = u == null ? 0 : u.regular;
				key = "ldq";
			} else {
				star = product();
				star.put("current_total_money", State.money(Math.max(0,
						mLhq.get("share").getAsDouble() - mMarket[0])));
				held = u == null ? 0 : u.current;
				key = "lhq";
			}
			star.put("pro_name", name);
			if (u != null) {
				star.put("star", State.money(held));
				star.put("star_mine_income_total", State.money(income(u, key, false)));
			}
			return star;
		}

		/** 首页的三个产品卡片：current 懒活期、custom 懒定制、regular 懒定期 */
		Map<String, Object> cards(User u) {
			Map<String, Object> current = product();
			Map<String, Object> custom = ProductApi.card(mState, "ldz");
			Map<String, Object> regular = ProductApi.card(mState, "ldq");
			// 懒定制、懒定期的 pro_name 是期号，卡片上显示产品名
			custom.put("pro_name", "懒定制");
			regular.put("pro_name", "懒定期");
			if (u != null) {
				current.put("current", State.money(u.current));
				current.put("current_mine_income_total", State.money(income(u, "lhq", false)));
				custom.put("custom", State.money(u.custom));
				custom.put("custom_mine_income_total", State.money(income(u, "ldz", false)));
				regular.put("order_all_money", State.money(u.regular));
				regular.put("order_al_earn", State.money(income(u, "ldq", false)));
			}
			return map("current", current, "custom", custom, "regular", regular);
		}
	}
}
