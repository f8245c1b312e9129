/*
 * Getter-only holder for a seven-day annualized rate series. content holds a list of rates, each
 * pairing an r_qr string with an r_time string.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒活期七日年化 */
public class Income7Trend {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Rates> rates;

		public List<Rates> getRates() { return rates; }

		public static class Rates {

			private String r_qr;
			private String r_time;

			public String getR_qr() { return r_qr; }

			public String getR_time() { return r_time; }
		}
	}
}
