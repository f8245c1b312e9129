/*
 * Holder for fixed-term income records. content.data is a list of orders, each with amount, rate,
 * term, dates, payout and status as strings, plus three nested info objects. Each order also holds
 * a childList of Child rows. setChildList is the only setter on Data, and Child is the only nested
 * type whose fields all have setters, so the client can fill those rows field by field.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒定期收益记录（apiRegularList） */
public class IncomeRecordLDQData {

	private String code;
	private String msg;
	private Content content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public Content getContent() { return content; }

	public static class Content {

		private List<Data> data;

		public List<Data> getData() { return data; }

		public static class Data {

			private String pro_name;
			private String o_money;
			private String o_rate;
			private String pro_day;
			private String earnmoney;
			private String pro_breathday;
			private String pro_endtime;
			private String outmoney;
			private String status;
			/**
			 * Yinfo, Sinfo and Ainfo share one shape, a value plus a total, under different key
			 * names.
			 */
			private Yinfo yinfo;
			private Sinfo sinfo;
			private Ainfo ainfo;
			private List<Child> childList; // 客户端自己填的展开项

			public String getPro_name() { return pro_name; }

			public String getO_money() { return o_money; }

			public String getO_rate() { return o_rate; }

			public String getPro_day() { return pro_day; }

			public String getEarnmoney() { return earnmoney; }

			public String getPro_breathday() { return pro_breathday; }

			public String getPro_endtime() { return pro_endtime; }

			public String getOutmoney() { return outmoney; }

			public String getStatus() { return status; }

			public Yinfo getYinfo() { return yinfo; }

			public Sinfo getSinfo() { return sinfo; }

			public Ainfo getAinfo() { return ainfo; }

			public List<Child> getChildList() { return childList; }

			/**
			 * The only setter on Data. childList has no initializer, so it reads null until it is
			 * set or filled.
			 */
			public void setChildList(List<Child> childList) { this.childList = childList; }

			public static class Yinfo {

				private String yr_value;
				private String ytotal;

				public String getYr_value() { return yr_value; }

				public String getYtotal() { return ytotal; }
			}

			public static class Sinfo {

				private String seed_value;
				private String stotal;

				public String getSeed_value() { return seed_value; }

				public String getStotal() { return stotal; }
			}

			public static class Ainfo {

				private String ar_value;
				private String atotal;

				public String getAr_value() { return ar_value; }

				public String getAtotal() { return atotal; }
			}

			/**
			 * Pairs three percents with three Incone values, for user, love and add, each with a
			 * getter and setter.
			 */
			public static class Child {

				private String userPercent;
				private String userIncone;
				private String lovePercent;
				private String loveIncone;
				private String addPercent;
				private String addIncone;

				public String getUserPercent() { return userPercent; }

				public void setUserPercent(String userPercent) { this.userPercent = userPercent; }

				public String getUserIncone() { return userIncone; }

				public void setUserIncone(String userIncone) { this.userIncone = userIncone; }

				public String getLovePercent() { return lovePercent; }

				public void setLovePercent(String lovePercent) { this.lovePercent = lovePercent; }

				public String getLoveIncone() { return loveIncone; }

				public void setLoveIncone(String loveIncone) { this.loveIncone = loveIncone; }

				public String getAddPercent() { return addPercent; }

				public void setAddPercent(String addPercent) { this.addPercent = addPercent; }

				public String getAddIncone() { return addIncone; }

				public void setAddIncone(String addIncone) { this.addIncone = addIncone; }
			}
		}
	}
}
