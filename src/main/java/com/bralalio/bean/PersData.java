/*
 * Models the personal-page reply: one Data record under content with a message, m_real_status,
 * m_pay_password, a seed, and money totals split into current, custom and regular. All values are
 * Strings, including the status fields, so checks compare text. The chain getContent().getData()
 * may be null at either step.
 */
package com.bralalio.bean;

/** 个人主界面（apiMine） */
public class PersData {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private Data data;

		public Data getData() { return data; }

		public static class Data {

			private String message;
			private String m_real_status;
			private String m_pay_password;
			private String m_seed;
			private String money_total;
			private String money_use;
			private String current;
			private String custom;
			private String regular;

			public String getMessage() { return message; }

			public String getM_real_status() { return m_real_status; }

			public String getM_pay_password() { return m_pay_password; }

			public String getM_seed() { return m_seed; }

			public String getMoney_total() { return money_total; }

			public String getMoney_use() { return money_use; }

			public String getCurrent() { return current; }

			public String getCustom() { return custom; }

			public String getRegular() { return regular; }
		}
	}
}
