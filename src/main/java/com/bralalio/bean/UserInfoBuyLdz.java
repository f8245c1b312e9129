/*
 * Models the data shown before buying 懒定制: under content, a Product record, an int is_use, an
 * addrate count, and one Addrate with value and end time. Product and Addrate sit side by side, so
 * either may be null without the other. Product.status and is_use read as 0 when never filled.
 */
package com.bralalio.bean;

/** 懒定制购买前信息 */
public class UserInfoBuyLdz {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private Product product;
		private int is_use;
		private String addrate_count;
		private Addrate addrate;

		public Product getProduct() { return product; }

		public int getIs_use() { return is_use; }

		public String getAddrate_count() { return addrate_count; }

		public Addrate getAddrate() { return addrate; }

		public static class Product {

			private String money_use;
			private String current_use;
			private String max_buy;
			private String pro_baseearning_str;
			private String start_count_num;
			private String plot;
			private String pro_id;
			private int status;

			public String getMoney_use() { return money_use; }

			public String getCurrent_use() { return current_use; }

			public String getMax_buy() { return max_buy; }

			public String getPro_baseearning_str() { return pro_baseearning_str; }

			public String getStart_count_num() { return start_count_num; }

			public String getPlot() { return plot; }

			public String getPro_id() { return pro_id; }

			public int getStatus() { return status; }
		}

		/**
		 * Same two fields as UserInfoBuyLhq.Content.Addrate, but a separate type, so neither can
		 * be assigned to the other.
		 */
		public static class Addrate {

			private String ar_value;
			private String ar_endtime;

			public String getAr_value() { return ar_value; }

			public String getAr_endtime() { return ar_endtime; }
		}
	}
}
