/*
 * Checks the test server's money rules through real HTTP form posts, with no Activity involved. It
 * covers lhq buys and redemptions against balance and holding, and the matching of queued buys
 * with redemptions. It also covers redemption to a card as a cash slip released by review,
 * one-time payback of ended ldq terms, and the frozen amounts reported by the assets call. Each
 * test builds users directly in State, posts with post(), then checks both the JSON reply and the
 * user fields the server changed.
 */
package com.bralalio.lhq;

import static com.bralalio.server.BackendServer.map;
import static org.junit.Assert.assertEquals;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.bralalio.ServerTestBase;
import com.bralalio.server.MoneyApi;
import com.bralalio.server.State;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** 后台替身里钱的规则：懒活期买卖、赎回到银行卡、懒定期到期回款、资产里的冻结 */
public class LhqServerTest extends ServerTestBase {

	/**
	 * Sends alternating key/value strings as a UTF-8 form body and parses the reply as a JSON
	 * object. Values are URL-encoded but keys are not. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key. For example, ("m_id", "5", "money",
	 * "100.01") gives m_id=5&money=100.01.
	 */
	private JsonObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(mServer.url() + path).openConnection();
		// Enabling output turns the request into a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws IOException on an HTTP error status, so outcomes the tests check
		// arrive as the JSON code field of a successful reply.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	/**
	 * Adds the user straight to State with no app login; money is the spendable balance and
	 * current the lhq holding.
	 */
	private State.User user(String phone, double money, double current) {
		State.User u = mServer.state().addUser(phone, "abc123");
		u.moneyUse = money;
		u.current = current;
		u.tradePassword = "123456";
		return u;
	}

	@Test
	public void buyOverBalanceIsRefused() throws Exception {
		State.User u = user("13800000001", 100, 0);
		// One cent over a balance of 100 is refused with 1002, and neither balance nor holding
		// moves.
		JsonObject r = post("/api/apiCurrentBuy", "m_id", "" + u.id, "money", "100.01");
		assertEquals(1002, r.get("code").getAsInt());
		assertEquals("账户余额不足", r.get("msg").getAsString());
		assertEquals(100, u.moneyUse, 0.001);
		assertEquals(0, u.current, 0.001);
	}

	@Test
	public void redeemOverHoldingIsRefused() throws Exception {
		State.User u = user("13800000001", 0, 100);
		// mflow 1 redeems to the balance; one cent over the holding is refused and nothing moves.
		JsonObject r = post("/api/apiCurrentBuyBack", "m_id", "" + u.id, "money", "100.01", "passwd", "123456", "mflow", "1");
		assertEquals(1002, r.get("code").getAsInt());
		assertEquals(100, u.current, 0.001);
		assertEquals(0, u.moneyUse, 0.001);
	}

	@Test
	public void redeemFillsQueuedBuyAndQueuedRedeemCancelKeepsHolding() throws Exception {
		// With share and buyback set to 0 in the seed, the 300 buy is left for the following
		// redemption to match.
		mServer.state().seed().getAsJsonObject("lhq").addProperty("share", "0");
		mServer.state().seed().getAsJsonObject("lhq").addProperty("buyback", "0");
		State.User buyer = user("13800000001", 300, 0);
		State.User seller = user("13800000002", 0, 500);
		post("/api/apiCurrentBuy", "m_id", "" + buyer.id, "money", "300");
		JsonObject r = post("/api/apiCurrentBuyBack", "m_id", "" + seller.id, "money", "400", "passwd", "123456", "mflow", "1");
		// 300 和排队的购买成交，余下 100 排队
		assertEquals(300, seller.moneyUse, 0.001);
		assertEquals(200, seller.current, 0.001);
		// Nothing is left waiting in the buyer's queue, so the seller filled the whole 300.
		assertEquals("0.00", post("/api/apiCurrentQueue", "m_id", "" + buyer.id)
				.getAsJsonObject("content").get("wait_money").getAsString());
		// Cancels the seller's queued remainder using the code returned by the redemption.
		post("/api/apiCKillOrder", "cuq_id", r.getAsJsonObject("content").get("code").getAsString());
		assertEquals(200, seller.current, 0.001);
		// The queued 100 was never taken from the holding, so after cancelling, a new 200
		// redemption still succeeds with 1001 rather than the 1002 refusal.
		assertEquals(1001, post("/api/apiCurrentBuyBack", "m_id", "" + seller.id, "money", "200", "passwd", "123456",
				"mflow", "1").get("code").getAsInt());
	}

	@Test
	public void redeemToCardIsACashSlipThatReviewReleases() throws Exception {
		State.User u = user("13800000001", 0, 100);
		// An empty card map is enough for redeeming to a card here.
		u.bank = new HashMap<String, String>();
		// mflow 2 sends the money toward the card: it leaves the holding and becomes frozen
		// instead of reaching the balance.
		post("/api/apiCurrentBuyBack", "m_id", "" + u.id, "money", "100", "passwd", "123456", "mflow", "2");
		assertEquals(100, u.frozen, 0.001);
		JsonObject cash = post("/api/apiCashList", "m_id", "" + u.id).getAsJsonObject("content")
				.getAsJsonArray("cashs").get(0).getAsJsonObject();
		assertEquals("100.00 处理中", cash.get("money").getAsString() + " " + cash.get("status").getAsString());
		// The slip is approved three times before frozen returns to zero; the released 100 leaves
		// the account and is not added to the balance.
		for (int i = 0; i < 3; i++) {
			MoneyApi.review(mServer.state(), u, cash.get("c_id").getAsString(), true, "");
		}
		assertEquals(0, u.frozen, 0.001);
		assertEquals(0, u.moneyUse, 0.001);
	}

	@Test
	public void endedLdqTermIsPaidBackOnce() throws Exception {
		State.User u = user("13800000001", 0, 0);
		synchronized (mServer.state()) {
			u.terms.add(term(1000, true));
			u.terms.add(term(500, false));
			// regular counts both terms, 1000 + 500.
			u.regular = 1500;
		}
		// Two settlements: the ended term must be paid on the first and not again on the second.
		mServer.settleDay();
		mServer.settleDay();
		// 1000 × 8% × 90 / 365 = 19.73，加上募集期的 500 两天的余额生息 500 × 7.82% / 365 = 0.11
		assertEquals(1019.95, u.moneyUse, 0.001);
		// Only the raising term's 500 stays in regular after the payback.
		assertEquals(500, u.regular, 0.001);
		JsonObject c = post("/api/apiHistory", "m_id", "" + u.id, "p_type", "4", "c_type", "2", "page", "1")
				.getAsJsonObject("content");
		// A single history entry after two settlements shows the payback happened once; it holds
		// principal plus interest, 1019.73.
		assertEquals(1, c.getAsJsonArray("history").size());
		assertEquals("1019.73", c.getAsJsonArray("history").get(0).getAsJsonObject().get("money").getAsString());
		// ldq_total counts only the interest part, 19.73.
		assertEquals("19.73", post("/api/apiAllList", "m_id", "" + u.id).getAsJsonObject("content")
				.getAsJsonObject("data").get("ldq_total").getAsString());
	}

	@Test
	public void assetsFreezesComeFromHoldings() throws Exception {
		State.User u = user("13800000001", 0, 0);
		synchronized (mServer.state()) {
			u.terms.add(term(500, false));
			// A plan whose pro_breathday is an hour ahead shows as ldz_freeze 300.00.
			u.plans.add(map("cl_money", 300.0, "pro_breathday", "" + (State.now() + 3600)));
			// Only the unpaid bonus ending in a day feeds sales_wait_in; the paid one that already
			// ended is left out, giving 12.30.
			u.bonuses.add(map("earnmoney", "12.3", "pro_endtime", "" + (State.now() + 86400)));
			u.bonuses.add(map("earnmoney", "5", "pro_endtime", "" + (State.now() - 1), "paid", true));
			// sm_freeze_money gives smoney_fin 1000.00, and sm_money_income gives smoney_in 2.50.
			u.smoney.add(map("sm_money_income", "2.5", "sm_freeze_money", "1000"));
		}
		JsonObject m = post("/api/apiMoney", "m_id", "" + u.id).getAsJsonObject("content").getAsJsonObject("money");
		// 冻结资金是下面四项之和
		assertEquals("1800.00 12.30 300.00 500.00 1000.00", m.get("jintan_freeze").getAsString() + " "
				+ m.get("sales_wait_in").getAsString() + " "
				+ m.get("ldz_freeze").getAsString() + " " + m.get("order_nb_freeze").getAsString() + " "
				+ m.get("smoney_fin").getAsString());
		assertEquals("2.50", post("/api/apiAllList", "m_id", "" + u.id).getAsJsonObject("content")
				.getAsJsonObject("data").get("smoney_in").getAsString());
	}

	/** 一笔8%、90天的懒定期：ended 为已到期，否则还在募集期 */
	private static Map<String, Object> term(double money, boolean ended) {
		// Ended terms closed one second ago; raising ones have both pro_breathday and pro_endtime
		// a day ahead.
		long t = State.now() + (ended ? -1 : 86400);
		return map("o_money", money, "o_rate", "8.00", "pro_day", "90", "ar_value", "0", "ar_day", "0", "lovefans", "0",
				"pro_breathday", "" + t, "pro_endtime", "" + t);
	}
}
