/*
 * Models the 提现前 account reply: usable money, a cash_rule string, and one Banks record with a bank
 * name and the bc_ fields.
 */
package com.bralalio.bean;

/** 提现前的账户信息（apiBeforeCash） */
public class UserInfoCash {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private String money_use;
		private String cash_rule;
		/**
		 * A single Banks object, not a list, despite the plural name.
		 */
		private Banks banks;

		public String getMoney_use() { return money_use; }

		public String getCash_rule() { return cash_rule; }

		public Banks getBanks() { return banks; }

		public static class Banks {

			private String bankname;
			private String bc_bank;
			private String bc_id;
			private String bc_num;

			public String getBankname() { return bankname; }

			public String getBc_bank() { return bc_bank; }

			public String getBc_id() { return bc_id; }

			public String getBc_num() { return bc_num; }
		}
	}
}
