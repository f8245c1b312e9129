/*
 * Models the 支付手段及额度 reply: an int code and msg at the root, and under content a Code object with
 * a type, order id and amount.
 */
package com.bralalio.bean;

/** 支付手段及额度（apiPay） */
public class RechargePay {

	/**
	 * An int here, while content.code is a Code object, so getCode on the root and getCode on
	 * Content return unrelated things.
	 */
	private int code;
	private String msg;
	private Content content;

	public int getCode() { return code; }

	public String getMsg() { return msg; }

	public Content getContent() { return content; }

	public static class Content {

		private Code code;

		public Code getCode() { return code; }

		public static class Code {

			private int type; // 1宝付 2连连
			private String orderid;
			private String money;

			public int getType() { return type; }

			public String getOrderid() { return orderid; }

			public String getMoney() { return money; }
		}
	}
}
