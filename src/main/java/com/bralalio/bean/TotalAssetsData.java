/*
 * Models the 总资产 reply: one Money record holding money_total, the usable amount, the current,
 * regular and custom holdings, and several freeze and pending amounts. Every level is
 * Serializable, so the root can be passed whole as a serialized object. No code here checks that
 * the parts add up to money_total.
 */
package com.bralalio.bean;

import java.io.Serializable;

/** 总资产（apiMoney） */
public class TotalAssetsData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Content content;

	public Content getContent() { return content; }

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private Money money;

		public Money getMoney() { return money; }

		public static class Money implements Serializable {

			/**
			 * Each nested class needs its own Serializable; if one level loses it, serializing the
			 * root fails.
			 */
			private static final long serialVersionUID = 1L;

			private String money_total;
			private String money_use;
			private String current;
			private String regular;
			private String custom;
			private String jintan_freeze;
			private String sales_wait_in;
			private String cash_freeze;
			private String ldz_freeze;
			private String order_nb_freeze;
			private String smoney_fin;

			public String getMoney_total() { return money_total; }

			public String getMoney_use() { return money_use; }

			public String getCurrent() { return current; }

			public String getRegular() { return regular; }

			public String getCustom() { return custom; }

			public String getJintan_freeze() { return jintan_freeze; }

			public String getSales_wait_in() { return sales_wait_in; }

			public String getCash_freeze() { return cash_freeze; }

			public String getLdz_freeze() { return ldz_freeze; }

			public String getOrder_nb_freeze() { return order_nb_freeze; }

			public String getSmoney_fin() { return smoney_fin; }
		}
	}
}
