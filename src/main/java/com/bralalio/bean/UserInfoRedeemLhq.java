/*
 * Models the 懒活期 pre-redeem reply: today_limit_money and an Out record with bc_num, bc_bank,
 * usable money, real name and fee.
 */
package com.bralalio.bean;

/** 懒活期赎回前信息 */
public class UserInfoRedeemLhq {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private String today_limit_money;
		private Out out;

		public String getToday_limit_money() { return today_limit_money; }

		public Out getOut() { return out; }

		/**
		 * Separate from UserInfoBuyLhq.Content.Out, which has different fields, so the two Out
		 * types are not interchangeable.
		 */
		public static class Out {

			private String bc_num;
			private String bc_bank;
			private String money_use;
			private String m_realname;
			private String fee;

			public String getBc_num() { return bc_num; }

			public String getBc_bank() { return bc_bank; }

			public String getMoney_use() { return money_use; }

			public String getM_realname() { return m_realname; }

			public String getFee() { return fee; }
		}
	}
}
