/*
 * Getter-only holder for a fixed-term product's detail. content.data bundles product fields such
 * as id, name, term and base earning, the user's order amounts and earnings, purchase totals,
 * timing strings, button text and a seven-day rate.
 */
package com.bralalio.bean;

/** 懒定期 */
public class LDQ {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private Data data;

		public Data getData() { return data; }

		public static class Data {

			private String pro_id;
			private String pro_name;
			private String pro_day;
			private String pro_baseearning;
			private String order_wait_earn;
			private String order_al_earn;
			private String order_all_money;
			private String order_nb_freeze;
			private String plan_money;
			private String plan_money_income;
			private String daqi_time;
			private String button_str;
			private String m_seed;
			/**
			 * pro_amounttotal and buy_total also appear under the same names in FinaNotLoginData's
			 * StarProduct.
			 */
			private String pro_amounttotal;
			private String buy_total;
			private String limit_time;
			private String pro_str;
			private String next_buy_time;
			private String r7_rate;
			/**
			 * The only int field here; every other value arrives as a string and must be parsed
			 * before numeric use.
			 */
			private int product_status;

			public String getPro_id() { return pro_id; }

			public String getPro_name() { return pro_name; }

			public String getPro_day() { return pro_day; }

			public String getPro_baseearning() { return pro_baseearning; }

			public String getOrder_wait_earn() { return order_wait_earn; }

			public String getOrder_al_earn() { return order_al_earn; }

			public String getOrder_all_money() { return order_all_money; }

			public String getOrder_nb_freeze() { return order_nb_freeze; }

			public String getPlan_money() { return plan_money; }

			public String getPlan_money_income() { return plan_money_income; }

			public String getDaqi_time() { return daqi_time; }

			public String getButton_str() { return button_str; }

			public String getM_seed() { return m_seed; }

			public String getPro_amounttotal() { return pro_amounttotal; }

			public String getBuy_total() { return buy_total; }

			public String getLimit_time() { return limit_time; }

			public String getPro_str() { return pro_str; }

			public String getNext_buy_time() { return next_buy_time; }

			public String getR7_rate() { return r7_rate; }

			public int getProduct_status() { return product_status; }
		}
	}
}
