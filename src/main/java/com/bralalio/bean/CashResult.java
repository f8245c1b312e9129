/*
 * Holder for a withdrawal result that is Serializable all the way down, so the whole object can go
 * into a Bundle. Here code is an int, while most other result holders in this package keep it as a
 * string.
 */
package com.bralalio.bean;

import java.io.Serializable;

/** 提现结果（apiCash），整个对象放进Bundle */
public class CashResult implements Serializable {

	/**
	 * Each nested class declares its own serialVersionUID of 1, because each is serialized as a
	 * separate class.
	 */
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private Content content;

	public int getCode() { return code; }

	public String getMsg() { return msg; }

	public Content getContent() { return content; }

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private Refor refor;

		public Refor getRefor() { return refor; }

		public static class Refor implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * Refor carries the withdrawal's amounts, fee and bank details, all as strings.
			 */
			private String cashnum;
			private String money;
			private String fee;
			private String real_money;
			private String bc_bank;
			private String bc_num;
			private String bc_name;
			private String to_time;

			public String getCashnum() { return cashnum; }

			public String getMoney() { return money; }

			public String getFee() { return fee; }

			public String getReal_money() { return real_money; }

			public String getBc_bank() { return bc_bank; }

			public String getBc_num() { return bc_num; }

			public String getBc_name() { return bc_name; }

			public String getTo_time() { return to_time; }
		}
	}
}
