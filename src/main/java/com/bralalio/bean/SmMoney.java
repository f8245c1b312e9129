/*
 * Models the 特权本金 reply: one Smoney record under content with totals, a creation date, buy state
 * and next buy time, plus a list of Lists rows with amount, income, log text and freeze figures.
 * All fields are Strings, and the types expose only getters, so each nested step and the list may
 * be null.
 */
package com.bralalio.bean;

import java.util.List;

/** 特权本金（apiSmoney） */
public class SmMoney {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private Smoney smoney;

		public Smoney getSmoney() { return smoney; }

		public static class Smoney {

			private String smoney_yin;
			private String smoney_in;
			private String sm_cdate;
			private String custom;
			private String freeze_smoney;
			private String is_buy;
			private String next_buy_time;
			/**
			 * The element type is named Lists, but each element is one row, not a list.
			 */
			private List<Lists> lists;

			public String getSmoney_yin() { return smoney_yin; }

			public String getSmoney_in() { return smoney_in; }

			public String getSm_cdate() { return sm_cdate; }

			public String getCustom() { return custom; }

			public String getFreeze_smoney() { return freeze_smoney; }

			public String getIs_buy() { return is_buy; }

			public String getNext_buy_time() { return next_buy_time; }

			public List<Lists> getLists() { return lists; }

			public static class Lists {

				private String sm_money;
				private String sm_money_income;
				private String log;
				private String sm_freeze_money;
				private String sm_expire_time;
				private String sm_freeze_in;

				public String getSm_money() { return sm_money; }

				public String getSm_money_income() { return sm_money_income; }

				public String getLog() { return log; }

				public String getSm_freeze_money() { return sm_freeze_money; }

				public String getSm_expire_time() { return sm_expire_time; }

				public String getSm_freeze_in() { return sm_freeze_in; }
			}
		}
	}
}
