/*
 * Models the 懒定制 plan-asset reply: a plan_total string and a list of Custom rows, each with a
 * total, cl_money and several earning parts. No code here sums the parts or checks them against
 * total. All amounts are Strings that the caller must parse.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒定制计划资产 */
public class LdzPlanTotalAssets {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private String plan_total;
		private List<Custom> customs;

		public String getPlan_total() { return plan_total; }

		public List<Custom> getCustoms() { return customs; }

		public static class Custom {

			private String pro_name;
			private String total;
			private String cl_money;
			private String basearn;
			private String wgearn;
			private String sdearn;
			private String arearn;

			public String getPro_name() { return pro_name; }

			public String getTotal() { return total; }

			public String getCl_money() { return cl_money; }

			public String getBasearn() { return basearn; }

			public String getWgearn() { return wgearn; }

			public String getSdearn() { return sdearn; }

			public String getArearn() { return arearn; }
		}
	}
}
