/*
 * Getter-only holder for daily income. content has two lists, currents and customs, and each entry
 * pairs a dtime string with a money string.
 */
package com.bralalio.bean;

import java.util.List;

/** 每日收益（apiCurrentIncomeRecord） */
public class IncomeRecordData {

	private String code;
	private String msg;
	private Content content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public Content getContent() { return content; }

	public static class Content {

		private List<Currents> currents;
		private List<Customs> customs;

		public List<Currents> getCurrents() { return currents; }

		public List<Customs> getCustoms() { return customs; }

		public static class Currents {

			private String dtime;
			private String money;

			public String getDtime() { return dtime; }

			public String getMoney() { return money; }
		}

		/**
		 * Same two fields as Currents but a separate class, so entries from the two lists cannot
		 * share one list type without copying.
		 */
		public static class Customs {

			private String dtime;
			private String money;

			public String getDtime() { return dtime; }

			public String getMoney() { return money; }
		}
	}
}
