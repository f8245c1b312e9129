/*
 * Models the 懒定制 reply: one Custom record under content, carrying product name, rates, incomes and
 * buy state. Every value except is_recast is a String, so numeric fields must be parsed by the
 * caller and may be null. The nested types expose only getters and are filled by direct field
 * writes.
 */
package com.bralalio.bean;

/** 懒定制 */
public class LDZ {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private Custom custom;

		public Custom getCustom() { return custom; }

		public static class Custom {

			private String pro_name;
			private String pro_baseearning;
			private String lovefans_value;
			private String pro_string;
			private String next_buy_time;
			private String m_seed;
			private String buy_total;
			private String custom_yesterday_income;
			private String custom_mine_income_total;
			/**
			 * A String field named like its enclosing type. Content.getCustom returns the Custom
			 * object, while getCustom here returns this string.
			 */
			private String custom;
			private String custom_plan_money;
			private String lastday;
			private String custom_yj_income;
			private String custom_fz_money;
			private String custom_join_income;
			private String is_buy;
			private String r7_rate;
			/**
			 * An int, so a value that was never filled reads as 0 and cannot be told apart from a
			 * real 0.
			 */
			private int is_recast;

			public String getPro_name() { return pro_name; }

			public String getPro_baseearning() { return pro_baseearning; }

			public String getLovefans_value() { return lovefans_value; }

			public String getPro_string() { return pro_string; }

			public String getNext_buy_time() { return next_buy_time; }

			public String getM_seed() { return m_seed; }

			public String getBuy_total() { return buy_total; }

			public String getCustom_yesterday_income() { return custom_yesterday_income; }

			public String getCustom_mine_income_total() { return custom_mine_income_total; }

			public String getCustom() { return custom; }

			public String getCustom_plan_money() { return custom_plan_money; }

			public String getLastday() { return lastday; }

			public String getCustom_yj_income() { return custom_yj_income; }

			public String getCustom_fz_money() { return custom_fz_money; }

			public String getCustom_join_income() { return custom_join_income; }

			public String getIs_buy() { return is_buy; }

			public String getR7_rate() { return r7_rate; }

			public int getIs_recast() { return is_recast; }
		}
	}
}
