/*
 * Serializable holder for the home page data shown when no user is logged in, put whole into a
 * Bundle. content groups a banner list with four product sections: star_product, current, custom
 * and regular. Only StarProduct carries an int status, and every other value, amounts and rates
 * included, is a string. Unlike several other holders, it has no code or msg at the top level.
 */
package com.bralalio.bean;

import java.io.Serializable;
import java.util.List;

/** 首页，未登录（apiIndex），整个对象放进Bundle */
public class FinaNotLoginData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Content content;

	public Content getContent() { return content; }

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<Banner> banner;
		private StarProduct star_product;
		private Current current;
		private Custom custom;
		private Regular regular;

		public List<Banner> getBanner() { return banner; }

		public StarProduct getStar_product() { return star_product; }

		public Current getCurrent() { return current; }

		public Custom getCustom() { return custom; }

		public Regular getRegular() { return regular; }

		/**
		 * Holds only an image string. FindData declares its own Banner with the same shape, but
		 * the two classes are distinct.
		 */
		public static class Banner implements Serializable {

			private static final long serialVersionUID = 1L;

			private String image;

			public String getImage() { return image; }
		}

		/**
		 * The widest section, with fourteen fields: besides name and text it carries two base
		 * earning values, is_buy, purchase totals, start_count_num and next_buy_time.
		 */
		public static class StarProduct implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * The only int in this class; callers must parse every other value from its string.
			 */
			private int status;
			private String pro_name;
			private String pro_nab;
			private String pro_baseearning_one;
			private String pro_baseearning_two;
			private String compound;
			private String pro_string;
			private String button_str;
			private String is_buy;
			private String pro_amounttotal;
			private String buy_total;
			private String start_count_num;
			private String next_buy_time;
			private String current_total_money;

			public int getStatus() { return status; }

			public String getPro_name() { return pro_name; }

			public String getPro_nab() { return pro_nab; }

			public String getPro_baseearning_one() { return pro_baseearning_one; }

			public String getPro_baseearning_two() { return pro_baseearning_two; }

			public String getCompound() { return compound; }

			public String getPro_string() { return pro_string; }

			public String getButton_str() { return button_str; }

			public String getIs_buy() { return is_buy; }

			public String getPro_amounttotal() { return pro_amounttotal; }

			public String getBuy_total() { return buy_total; }

			public String getStart_count_num() { return start_count_num; }

			public String getNext_buy_time() { return next_buy_time; }

			public String getCurrent_total_money() { return current_total_money; }
		}

		/**
		 * Current has no earning field, only name, compound and pro_string.
		 */
		public static class Current implements Serializable {

			private static final long serialVersionUID = 1L;

			private String pro_name;
			private String compound;
			private String pro_string;

			public String getPro_name() { return pro_name; }

			public String getCompound() { return compound; }

			public String getPro_string() { return pro_string; }
		}

		/**
		 * Custom carries a single pro_baseearning, where StarProduct and Regular carry _one and
		 * _two.
		 */
		public static class Custom implements Serializable {

			private static final long serialVersionUID = 1L;

			private String pro_name;
			private String pro_baseearning;
			private String pro_string;

			public String getPro_name() { return pro_name; }

			public String getPro_baseearning() { return pro_baseearning; }

			public String getPro_string() { return pro_string; }
		}

		/**
		 * Regular repeats StarProduct's two base earning fields but has no status, button text or
		 * purchase totals.
		 */
		public static class Regular implements Serializable {

			private static final long serialVersionUID = 1L;

			private String pro_name;
			private String pro_baseearning_one;
			private String pro_baseearning_two;
			private String pro_string;

			public String getPro_name() { return pro_name; }

			public String getPro_baseearning_one() { return pro_baseearning_one; }

			public String getPro_baseearning_two() { return pro_baseearning_two; }

			public String getPro_string() { return pro_string; }
		}
	}
}
