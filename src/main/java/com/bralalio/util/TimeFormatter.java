/*
 * Formats a second count as zero-padded minutes and seconds in Chinese units.
 */
package com.bralalio.util;

public class TimeFormatter {

	private static TimeFormatter instance;

	public static TimeFormatter getInstance() {
		if (instance == null) {
			instance = new TimeFormatter();
		}
		return instance;
	}
	
	public String formatDuration(int seconds) {
		int min = seconds / 60;
		int sec = seconds % 60;
		// 125 gives "02分05秒"; 45 gives "45秒".
		return (min == 0 ? "" : (min < 10 ? "0" : "") + min + "分") + (sec < 10 ? "0" : "") + sec + "秒";
	}
}
