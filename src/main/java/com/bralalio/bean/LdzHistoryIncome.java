/*
 * Models the 懒定制 history-income reply: a list of Customs rows, each with a product name, earning
 * figures, a button label and an int status. The list getter returns null, not an empty list, when
 * nothing was filled.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒定制历史收益 */
public class LdzHistoryIncome {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Customs> customs;

		public List<Customs> getCustoms() { return customs; }

		public static class Customs {

			private String pro_name;
			private String pro_fearning;
			private String pro_baseearning;
			private String pro_fearning_str;
			private String button_str;
			/**
			 * An int, so it reads as 0 when never filled.
			 */
			private int status;

			public String getPro_name() { return pro_name; }

			public String getPro_fearning() { return pro_fearning; }

			public String getPro_baseearning() { return pro_baseearning; }

			public String getPro_fearning_str() { return pro_fearning_str; }

			public String getButton_str() { return button_str; }

			public int getStatus() { return status; }
		}
	}
}
