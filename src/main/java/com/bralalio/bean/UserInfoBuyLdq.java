/*
 * Models the data shown before buying 懒定期: one Data record with usable balances, base earning, max
 * buy, button text, plot, product id and three int counters or states.
 */
package com.bralalio.bean;

/** 懒定期购买前信息 */
public class UserInfoBuyLdq {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private Data data;

		public Data getData() { return data; }

		public static class Data {

			private String money_use;
			private String current_use;
			private String pro_baseearning;
			private String max_buy;
			private String button_str;
			private String plot;
			private String pro_id;
			/**
			 * These three are ints, so a value that was never filled reads as 0. UserInfoBuyLdz
			 * keeps addrate_count and start_count_num as Strings, so the two replies must be read
			 * differently.
			 */
			private int addrate_count;
			private int product_status;
			private int start_count_num;

			public String getMoney_use() { return money_use; }

			public String getCurrent_use() { return current_use; }

			public String getPro_baseearning() { return pro_baseearning; }

			public String getMax_buy() { return max_buy; }

			public String getButton_str() { return button_str; }

			public String getPlot() { return plot; }

			public String getPro_id() { return pro_id; }

			public int getAddrate_count() { return addrate_count; }

			public int getProduct_status() { return product_status; }

			public int getStart_count_num() { return start_count_num; }
		}
	}
}
