/*
 * Keeps users, their balances, holdings, trade and income records, messages and SMS codes in
 * memory, all guarded by this object's lock. Users get ids from a counter starting at 100001,
 * while trades, incomes and messages share a second counter and are prepended, so each list is
 * newest first. sendSms stores one code and session per phone, and a resend replaces the old one.
 * checkSms needs the same session, an age of at most 180 seconds and the right code, then marks
 * the phone verified for one useVerified call. Failures throw Fail with a user-facing message, and
 * amounts are rounded to cents.
 */
package com.bralalio.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.bralalio.server.BackendServer.Fail;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 后台替身的数据：用户、账户、持有、记录、消息、短信验证码，全在内存里。
 * 接口调用时服务器已锁住这个对象（synchronized），接口里直接改即可；
 * 测试从外面改时也请 synchronized (state)。
 */
public class State {

	/** 短信验证码有效期（秒），和界面上的倒计时一样 */
	static final int SMS_SECONDS = 180;

	/** 一个用户和他的账户 */
	public static class User {
		public final int id;
		public final String phone;
		public String password;
		public String realName = "";
		public String idCard = "";
		/** 交易密码，null 为未设置 */
		public String tradePassword;
		/** 种子用户（m_seed，界面上的 VIP） */
		public boolean seed;
		/** 绑定的银行卡（实名认证时绑定），null 为未绑定 */
		public Map<String, String> bank;
		/** 可用余额、冻结金额（提现中） */
		public double moneyUse, frozen;
		/** 懒活期、懒定期、懒定制的持有本金 */
		public double current, regular, custom;
		public final List<Trade> trades = new ArrayList<Trade>();
		public final List<Trade> incomes = new ArrayList<Trade>();
		public final List<Message> messages = new ArrayList<Message>();
		/** 加息券等，一张一个 map，字段同界面 bean 读的（ar_id、ar_value ...），用过的 "used" 为 true（见 LhqApi） */
		public final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
		public final List<Map<String, Object>> bonuses = new ArrayList<Map<String, Object>>();
		/** 懒定期的每一笔、懒定制的每个计划（ProductApi），一笔一个 map */
		public final List<Map<String, Object>> terms = new ArrayList<Map<String, Object>>();
		public final List<Map<String, Object>> plans = new ArrayList<Map<String, Object>>();
		/** 懒定制到期自动复投 */
		public boolean recast;
		/** 特权本金（FindApi），一笔一行，键同 apiSmoney 的 lists */
		public final List<Map<String, Object>> smoney = new ArrayList<Map<String, Object>>();
		/** 提现单（MoneyApi），新的在前 */
		public final List<Map<String, Object>> cashs = new ArrayList<Map<String, Object>>();

		User(int id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
		}

		public int unread() {
			int n = 0;
			for (Message m : messages) {
				n += m.read ? 0 : 1;
			}
			return n;
		}

		public double total() {
			return moneyUse + frozen + current + regular + custom;
		}
	}

	/** 一笔交易或收益：product 如 "lhq"/"ldq"/"ldz"/"account"，type 如 "buy"/"redeem"/"recharge"/"cash"/"income" */
	public static class Trade {
		public final int id;
		public final String product, type;
		public final double amount;
		public final long time = now();
		public String status = "1";

		Trade(int id, String product, String type, double amount) {
			this.id = id;
			this.product = product;
			this.type = type;
			this.amount = amount;
		}
	}

	public static class Message {
		public final int id;
		public final String content;
		public final long time = now();
		public boolean read;

		Message(int id, String content) {
			this.id = id;
			this.content = content;
		}
	}

	/** 一次发出的短信：会话号、验证码、发出时间、发给的手机号 */
	private static class Sms {
		String sess, code, phone;
		long time;
	}

	private final JsonObject mSeed = loadSeed();
	private final Map<Integer, User> mUsers = new HashMap<Integer, User>();
	private final Map<String, Sms> mSms = new HashMap<String, Sms>();
	/** 通过了短信验证、还没用掉的手机号 */
	private final Set<String> mVerified = new HashSet<String>();
	private final Random mRandom = new Random();
	private int mNextUser = 100001, mNextId = 1;

	/** 目录数据（seed.json），各业务按需读 */
	public JsonObject seed() {
		return mSeed;
	}

	/** 直接建一个用户（注册接口用；测试也可直接调） */
	public synchronized User addUser(String phone, String password) {
		User u = new User(mNextUser++, phone, password);
		mUsers.put(u.id, u);
		return u;
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(mUsers.values());
	}

	public synchronized User userByPhone(String phone) {
		for (User u : mUsers.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** 按 m_id 找用户，找不到就是失败应答 */
	public synchronized User user(String mId) {
		User u = null;
		try {
			u = mUsers.get(Integer.valueOf(mId));
		} catch (NumberFormatException e) {
		}
		if (u == null) {
			throw new Fail("用户不存在，请重新登录");
		}
		return u;
	}

	/** 余额加减（amount 可为负），不够时是失败应答 */
	public synchronized void addMoney(User u, double amount) {
		if (u.moneyUse + amount < -0.001) {
			throw new Fail("账户余额不足");
		}
		u.moneyUse = round(u.moneyUse + amount);
	}

	public synchronized Trade trade(User u, String product, String type, double amount) {
		Trade t = new Trade(mNextId++, product, type, round(amount));
		u.trades.add(0, t);
		return t;
	}

	public synchronized Trade income(User u, String product, double amount) {
		Trade t = new Trade(mNextId++, product, "income", round(amount));
		u.incomes.add(0, t);
		return t;
	}

	public synchronized Message message(User u, String content) {
		Message m = new Message(mNextId++, content);
		u.messages.add(0, m);
		return m;
	}

	/** “发送”短信：记下验证码并打印到日志（日志就是手机的收件箱），返回会话号 */
	public synchronized String sendSms(String phone) {
		Sms s = new Sms();
		s.phone = phone;
		s.code = String.format("%06d", mRandom.nextInt(1000000));
		s.sess = Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
		s.time = now();
		mSms.put(phone, s);
		System.out.println("[短信] " + phone + "：您的验证码是 " + s.code + "，" + SMS_SECONDS / 60 + "分钟内有效");
		return s.sess;
	}

	public synchronized String smsCode(String phone) {
		Sms s = mSms.get(phone);
		return s == null ? null : s.code;
	}

	/** 核对验证码，对了就记下这个手机号已验证（注册、重置密码时用掉） */
	public synchronized void checkSms(String phone, String code, String sess) {
		Sms s = mSms.get(phone);
		if (s == null || !s.sess.equals(sess)) {
			throw new Fail("请先获取验证码");
		}
		if (now() - s.time > SMS_SECONDS) {
			throw new Fail("验证码已失效，请重新获取");
		}
		if (!s.code.equals(code)) {
			throw new Fail("验证码错误");
		}
		mSms.remove(phone);
		mVerified.add(phone);
	}

	/** 用掉一次短信验证；没验证过是失败应答 */
	public synchronized void useVerified(String phone) {
		if (!mVerified.remove(phone)) {
			throw new Fail("请先验证手机号");
		}
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** 金额的文字，两位小数 */
	public static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	/** 先从类路径读，再从工程目录下的文件读 */
	private static JsonObject loadSeed() {
		try {
			InputStream in = State.class.getResourceAsStream("seed.json");
			if (in == null) {
				in = new FileInputStream(new File("stubs/server/com/bralalio/server/seed.json"));
			}
			try {
				return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not found", e);
		}
	}
}
