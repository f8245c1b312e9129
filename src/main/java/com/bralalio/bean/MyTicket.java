/*
 * Models the 券 reply: a list of Ticket entries, each with name, value, minimum amount, creation
 * and expiry times, day count and status, all Strings.
 */
package com.bralalio.bean;

import java.util.List;

/** 券（apiMineTicket） */
public class MyTicket {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Ticket> ticket;

		public List<Ticket> getTicket() { return ticket; }

		public static class Ticket {

			private String name;
			private String value;
			/**
			 * A String here but an int in MyCoupon.Coupon, so the two cannot be compared without
			 * parsing.
			 */
			private String limit_money;
			private String create_time;
			private String expire_time;
			private String day;
			private String status;

			public String getName() { return name; }

			public String getValue() { return value; }

			public String getLimit_money() { return limit_money; }

			public String getCreate_time() { return create_time; }

			public String getExpire_time() { return expire_time; }

			public String getDay() { return day; }

			public String getStatus() { return status; }
		}
	}
}
