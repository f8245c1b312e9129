/*
 * Getter-only holder for the income overview: code and msg, then content.data with an accumulated
 * figure and per-product totals.
 */
package com.bralalio.bean;

/** 收益总览（apiAllList） */
public class IncomeRecordAllData {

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

			/**
			 * All six values are strings, so any sum or comparison needs parsing first.
			 */
			private String accumulate;
			private String jintan_in_total;
			private String lhq_total;
			private String ldq_total;
			private String ldz_total;
			private String smoney_in;

			public String getAccumulate() { return accumulate; }

			public String getJintan_in_total() { return jintan_in_total; }

			public String getLhq_total() { return lhq_total; }

			public String getLdq_total() { return ldq_total; }

			public String getLdz_total() { return ldz_total; }

			public String getSmoney_in() { return smoney_in; }
		}
	}
}
