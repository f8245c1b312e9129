/*
 * Holds a parsed 懒定期 asset-detail reply: a root whose content carries plan_money and a list of
 * Data rows, one per holding. There are no setters or constructors, so the private fields can only
 * be filled by code that writes them directly, such as reflection. Until then every getter returns
 * null.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒定期资产明细 */
public class LDQAssetsDetailData {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private String plan_money;
		/**
		 * Null, not an empty list, when never filled, so check it before iterating.
		 */
		private List<Data> data;

		public String getPlan_money() { return plan_money; }

		public List<Data> getData() { return data; }

		public static class Data {

			private String pro_name;
			private String o_money;
			private String o_rate;
			private String total;
			private String pro_breathday;
			private String pro_endtime;
			private String pro_day;
			private String url;
			private String oid;

			public String getPro_name() { return pro_name; }

			public String getO_money() { return o_money; }

			public String getO_rate() { return o_rate; }

			public String getTotal() { return total; }

			public String getPro_breathday() { return pro_breathday; }

			public String getPro_endtime() { return pro_endtime; }

			public String getPro_day() { return pro_day; }

			public String getUrl() { return url; }

			public String getOid() { return oid; }
		}
	}
}
