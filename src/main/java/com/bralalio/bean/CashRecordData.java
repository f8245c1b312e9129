/*
 * Getter-only holder for the cash withdrawal record list: code and msg at the top, then content
 * with a list of Cashs entries.
 */
package com.bralalio.bean;

import java.util.List;

/** 提现记录（apiCashList） */
public class CashRecordData {

	private String code;
	private String msg;
	private CashContent content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public CashContent getContent() { return content; }

	public static class CashContent {

		private List<Cashs> cashs;

		public List<Cashs> getCashs() { return cashs; }

		public static class Cashs {

			/**
			 * Every field, money and time included, is a string, so callers must parse or format
			 * them themselves.
			 */
			private String c_id;
			private String orderSn;
			private String money;
			private String time;
			private String status;

			public String getC_id() { return c_id; }

			public String getOrderSn() { return orderSn; }

			public String getMoney() { return money; }

			public String getTime() { return time; }

			public String getStatus() { return status; }
		}
	}
}
