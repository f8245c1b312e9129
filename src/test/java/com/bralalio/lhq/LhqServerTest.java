package com.bralalio.lhq;

import static org.junit.Assert.assertEquals;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;

import com.bralalio.ServerTestBase;
import com.bralalio.server.State;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** 后台替身里懒活期的钱的规则 */
public class LhqServerTest extends ServerTestBase {

	private JsonObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(mServer.url() + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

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
		JsonObject r = post("/api/apiCurrentBuy", "m_id", "" + u.id, "money", "100.01");
		assertEquals(1002, r.get("code").getAsInt());
		assertEquals("账户余额不足", r.get("msg").getAsString());
		assertEquals(100, u.moneyUse, 0.001);
		assertEquals(0, u.current, 0.001);
	}

	@Test
	public void redeemOverHoldingIsRefused() throws Exception {
		State.User u = user("13800000001", 0, 100);
		JsonObject r = post("/api/apiCurrentBuyBack", "m_id", "" + u.id, "money", "100.01", "passwd", "123456", "mflow", "1");
		assertEquals(1002, r.get("code").getAsInt());
		assertEquals(100, u.current, 0.001);
		assertEquals(0, u.moneyUse, 0.001);
	}

	@Test
	public void redeemFillsQueuedBuyAndQueuedRedeemCancelKeepsHolding() throws Exception {
		mServer.state().seed().getAsJsonObject("lhq").addProperty("share", "0");
		mServer.state().seed().getAsJsonObject("lhq").addProperty("buyback", "0");
		State.User buyer = user("13800000001", 300, 0);
		State.User seller = user("13800000002", 0, 500);
		post("/api/apiCurrentBuy", "m_id", "" + buyer.id, "money", "300");
		JsonObject r = post("/api/apiCurrentBuyBack", "m_id", "" + seller.id, "money", "400", "passwd", "123456", "mflow", "1");
		// 300 和排队的购买成交，余下 100 排队
		assertEquals(300, seller.moneyUse, 0.001);
		assertEquals(200, seller.current, 0.001);
		assertEquals("0.00", post("/api/apiCurrentQueue", "m_id", "" + buyer.id)
				.getAsJsonObject("content").get("wait_money").getAsString());
		post("/api/apiCKillOrder", "cuq_id", r.getAsJsonObject("content").get("code").getAsString());
		assertEquals(200, seller.current, 0.001);
		assertEquals(1001, post("/api/apiCurrentBuyBack", "m_id", "" + seller.id, "money", "200", "passwd", "123456",
				"mflow", "1").get("code").getAsInt());
	}
}
