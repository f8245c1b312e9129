package com.bralalio.server;

import static com.bralalio.server.State.money;

import java.util.Map;

import com.bralalio.server.BackendServer.Api;
import com.bralalio.server.BackendServer.Fail;
import com.bralalio.server.State.User;

/**
 * 后台替身的页面：App 用 AgreementActivity 打开的协议页，应答是 HTML（接口返回字符串）。
 * 用户注册协议是固定的文字；余额、懒活期、懒定制、懒定期的服务协议写明 m_id 那个用户（实名，没有实名时是手机号），
 * 懒定期的再写明 o_id 那一笔的金额、期限和年化利率。
 */
public class AgreementApi {

	public static void register(BackendServer server) {
		final State state = server.state();

		server.handle("/userProtocol", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return page("用户注册协议", "<p>一、用户注册成功后即可使用本平台提供的理财服务，请妥善保管登录密码、交易密码和手势密码。</p>"
						+ "<p>二、用户须提供真实、准确的身份信息，充值和提现只能使用本人名下已绑定的银行卡。</p>"
						+ "<p>三、理财产品的收益以产品页面公布的规则为准，市场有风险，投资需谨慎。</p>"
						+ "<p>四、本平台依法保护用户的个人信息，未经用户同意不向第三方提供。</p>");
			}
		});
		agreement(server, "/wxprobalance", "余额服务协议", "<p>乙方为甲方提供账户余额的充值、提现和余额生息服务，提现到甲方绑定的银行卡。</p>");
		agreement(server, "/wxprocurrent", "懒活期服务协议", "<p>甲方购买懒活期，按日计息，复利计算；购买和赎回按排队顺序成交。</p>");
		agreement(server, "/wxprocustom", "懒定制服务协议", "<p>甲方加入懒定制计划，享有固定收益和浮动分红，计划内金额可随时申请赎回。</p>");

		server.handle("/wxproregular", new Api() {
			@Override
			public Object call(Map<String, String> p) {
				User u = state.user(p.get("m_id"));
				for (Map<String, Object> o : u.terms) {
					if (o.get("oid").equals(p.get("o_id"))) {
						return page("懒定期服务协议", party(u) + "<p>出借金额：" + money((Double) o.get("o_money")) + "元，期限："
								+ o.get("pro_day") + "天，年化利率：" + o.get("o_rate") + "%，到期一次性结算本金和收益。</p>");
					}
				}
				throw new Fail("订单不存在");
			}
		});
	}

	/** 一份只写明用户的服务协议 */
	private static void agreement(BackendServer server, String path, final String title, final String text) {
		final State state = server.state();
		server.handle(path, new Api() {
			@Override
			public Object call(Map<String, String> p) {
				return page(title, party(state.user(p.get("m_id"))) + text);
			}
		});
	}

	private static String party(User u) {
		return "<p>甲方（用户）：" + (u.realName.length() > 0 ? u.realName : u.phone) + "</p><p>乙方：本平台</p>";
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}
}
