/*
 * Models the 优惠券 reply: a list of Coupon entries with id, get and expiry times, and int amounts
 * and type.
 */
package com.bralalio.bean;

import java.io.Serializable;
import java.util.List;

/** 优惠券（apiCouponList） */
public class MyCoupon {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Coupon> data;

		public List<Coupon> getData() { return data; }

		/**
		 * Serializable on its own, unlike Content, so one coupon can be passed as a serialized
		 * object.
		 */
		public static class Coupon implements Serializable {

			private static final long serialVersionUID = 1L;

			private String cu_id;
			private String cu_get_time;
			private String cu_expire_time;
			/**
			 * These are ints, so a missing value reads as 0. For cu_type that 0 matches neither of
			 * the two listed types.
			 */
			private int cu_money;
			private int limit_money;
			private int cu_type; // 1本金券 2普通券

			public String getCu_id() { return cu_id; }

			public String getCu_get_time() { return cu_get_time; }

			public String getCu_expire_time() { return cu_expire_time; }

			public int getCu_money() { return cu_money; }

			public int getLimit_money() { return limit_money; }

			public int getCu_type() { return cu_type; }
		}
	}
}
