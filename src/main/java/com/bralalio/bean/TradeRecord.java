/*
 * Models the 交易记录 reply: String code and msg, plus a list of History rows, each with content text,
 * amount, time and status.
 */
package com.bralalio.bean;

import java.util.List;

/** 交易记录（apiHistory） */
public class TradeRecord {

	private String code;
	private String msg;
	private RechargeContent content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public RechargeContent getContent() { return content; }

	public static class RechargeContent {

		private List<History> history;

		public List<History> getHistory() { return history; }

		public static class History {

			/**
			 * Named content like the root's field, but here it is a String on one row, not the
			 * RechargeContent wrapper.
			 */
			private String content;
			private String money;
			private String time;
			private String status;

			public String getContent() { return content; }

			public String getMoney() { return money; }

			public String getTime() { return time; }

			public String getStatus() { return status; }
		}
	}
}
