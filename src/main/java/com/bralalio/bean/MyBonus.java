/*
 * Models the 红利 reply: a list of Melon rows, each with a product name, amounts, start and end
 * dates, a status and a text. Every field is a String, and the list getter returns null until
 * filled.
 */
package com.bralalio.bean;

import java.util.List;

/** 红利（apiMelon） */
public class MyBonus {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Melon> melon;

		public List<Melon> getMelon() { return melon; }

		public static class Melon {

			private String pro_name;
			private String s_money;
			private String pro_breathday;
			/**
			 * A String here but an int in LdzHistoryIncome, so compare it with equals.
			 */
			private String status;
			private String text;
			private String earnmoney;
			private String pro_endtime;

			public String getPro_name() { return pro_name; }

			public String getS_money() { return s_money; }

			public String getPro_breathday() { return pro_breathday; }

			public String getStatus() { return status; }

			public String getText() { return text; }

			public String getEarnmoney() { return earnmoney; }

			public String getPro_endtime() { return pro_endtime; }
		}
	}
}
