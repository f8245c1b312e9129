/*
 * Getter-only holder for the bank list. content wraps a list of banks, each with a code, a name
 * and a realdes string, and there is no code or msg at the top.
 */
package com.bralalio.bean;

import java.util.List;

/** 银行列表（apiGetBank） */
public class BankCardList {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Bank> bank;

		public List<Bank> getBank() { return bank; }

		public static class Bank {

			private String code;
			private String name;
			private String realdes;

			public String getCode() { return code; }

			public String getName() { return name; }

			public String getRealdes() { return realdes; }
		}
	}
}
