/*
 * Models the 懒活期 pre-buy reply: usable money, an addrate count, an int is_use, an Out record with
 * today_limit and compound, and an Addrate with value and end time.
 */
package com.bralalio.bean;

/** 懒活期购买前信息（apiCurrentBeforeBuy） */
public class UserInfoBuyLhq {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private String money_use;
		private String addrate_count;
		/**
		 * An int, so it reads 0 when never filled, unlike addrate_count, which is a String and
		 * reads null.
		 */
		private int is_use;
		private Out out;
		private Addrate addrate;

		public String getMoney_use() { return money_use; }

		public String getAddrate_count() { return addrate_count; }

		public int getIs_use() { return is_use; }

		public Out getOut() { return out; }

		public Addrate getAddrate() { return addrate; }

		public static class Out {

			private String today_limit;
			private String compound;

			public String getToday_limit() { return today_limit; }

			public String getCompound() { return compound; }
		}

		public static class Addrate {

			private String ar_value;
			private String ar_endtime;

			public String getAr_value() { return ar_value; }

			public String getAr_endtime() { return ar_endtime; }
		}
	}
}
