/*
 * Holder for finished custom plans. content.customs lists plans, each with a name, total, cl_money
 * and four earning figures as strings. Each plan also carries a child list, set through setChild,
 * whose Child entries hold five string fields with setters.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒定制已完成计划（apiCustomComList） */
public class IncomeRecordLDZFinisthdeData {

	private String code;
	private String msg;
	private Content content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public Content getContent() { return content; }

	public static class Content {

		private List<Customs> customs;

		public List<Customs> getCustoms() { return customs; }

		public static class Customs {

			private String pro_name;
			private String total;
			private String cl_money;
			private String basearn;
			private String yjearn;
			private String arearn;
			private String sdearn;
			private List<Child> child; // 客户端自己填的展开项

			public String getPro_name() { return pro_name; }

			public String getTotal() { return total; }

			public String getCl_money() { return cl_money; }

			public String getBasearn() { return basearn; }

			public String getYjearn() { return yjearn; }

			public String getArearn() { return arearn; }

			public String getSdearn() { return sdearn; }

			public List<Child> getChild() { return child; }

			/**
			 * The only setter on Customs. child has no initializer, so it reads null until it is
			 * set or filled.
			 */
			public void setChild(List<Child> child) { this.child = child; }

			/**
			 * Child is just five string fields, each with a getter and setter; nothing in it
			 * refers back to the parent plan.
			 */
			public static class Child {

				private String jihuanei;
				private String guding;
				private String fenhong;
				private String jiaxiquan;
				private String zhenaifen;

				public String getJihuanei() { return jihuanei; }

				public void setJihuanei(String jihuanei) { this.jihuanei = jihuanei; }

				public String getGuding() { return guding; }

				public void setGuding(String guding) { this.guding = guding; }

				public String getFenhong() { return fenhong; }

				public void setFenhong(String fenhong) { this.fenhong = fenhong; }

				public String getJiaxiquan() { return jiaxiquan; }

				public void setJiaxiquan(String jiaxiquan) { this.jiaxiquan = jiaxiquan; }

				public String getZhenaifen() { return zhenaifen; }

				public void setZhenaifen(String zhenaifen) { this.zhenaifen = zhenaifen; }
			}
		}
	}
}
