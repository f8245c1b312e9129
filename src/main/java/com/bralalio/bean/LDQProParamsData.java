/*
 * Models the 懒定期 product-parameter reply: a code and msg pair at the root, and under content.data
 * one product's fields plus a list of name/description Info entries. The types form a fixed chain
 * root → Content → Data → Info, so a caller reaches the list through
 * getContent().getData().getDesc_regular(). Any step may be null if that part was never filled.
 * Only getters exist, so values arrive only through direct writes to the private fields.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒定期产品参数 */
public class LDQProParamsData {

	/**
	 * A String here, unlike RechargePay whose code is an int, so compare it with equals rather
	 * than ==.
	 */
	private String code;
	private String msg;
	private Content content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public Content getContent() { return content; }

	public static class Content {

		private Data data;

		public Data getData() { return data; }

		public static class Data {

			private String pro_name;
			private String pro_baseearning;
			private String pro_day;
			private String pro_amounttotal;
			private String buy_total;
			private String pro_buytime;
			private String pro_breathday;
			private String pro_endtime;
			private String product_status;
			private String baozhangfangshi;
			private String liudongxing;
			private String huankuanfangshi;
			private String button_str;
			private List<Info> desc_regular;

			public String getPro_name() { return pro_name; }

			public String getPro_baseearning() { return pro_baseearning; }

			public String getPro_day() { return pro_day; }

			public String getPro_amounttotal() { return pro_amounttotal; }

			public String getBuy_total() { return buy_total; }

			public String getPro_buytime() { return pro_buytime; }

			public String getPro_breathday() { return pro_breathday; }

			public String getPro_endtime() { return pro_endtime; }

			public String getProduct_status() { return product_status; }

			public String getBaozhangfangshi() { return baozhangfangshi; }

			public String getLiudongxing() { return liudongxing; }

			public String getHuankuanfangshi() { return huankuanfangshi; }

			public String getButton_str() { return button_str; }

			public List<Info> getDesc_regular() { return desc_regular; }

			/**
			 * Same two fields as ProIntroduce.Content.Desc, but a separate type, so an Info cannot
			 * be passed where a Desc is expected.
			 */
			public static class Info {

				private String name;
				private String description;

				public String getName() { return name; }

				public String getDescription() { return description; }
			}
		}
	}
}
