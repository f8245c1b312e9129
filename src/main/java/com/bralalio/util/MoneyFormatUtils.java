package com.bralalio.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class MoneyFormatUtils {

	/**double
	 * 格式化金额到两位小数
	 * @param money
	 * @return
	 */
	public static String formatTwoDecimals(double money) {
		// The pattern has no required integer digit, so 0 formats as ".00", 0.5 as ".50" and -0.5
		// as "-.50", which the checks below repair; 1234567.891 gives "1,234,567.89".
		DecimalFormat df = new DecimalFormat("###,###.00");
		String result = df.format(money);
		if (result.equals(".00")) {
			result = "0.00";
		}
		if (result.startsWith(".")) {
			result = "0" + result;
		}
		if (result.startsWith("-.")) {
			result = "-0" + result.substring(1);
		}
		return result;
	}
	
	/**String
	 * 格式化金额到两位小数
	 * @param money
	 * @return
	 */
	public static String formatTwoDecimals(String money) {
		// Empty or null input gives "0.00"; other non-numeric text makes parseDouble throw
		// NumberFormatException.
		if (TextUtils.isEmpty(money))
			return "0.00";
		return formatTwoDecimals(Double.parseDouble(money));
	}

	/**double
	 * 格式化金额到三位小数
	 * @param rate
	 * @return
	 */
	public static String formatThreeDecimals(double rate) {
		DecimalFormat df = new DecimalFormat("###,###.000");
		String result = df.format(rate);
		if (result.equals(".00")) {
			result = "0.000";
		}
		if (result.startsWith(".")) {
			result = "0" + result;
		}
		if (result.startsWith("-.")) {
			result = "-0" + result.substring(1);
		}
		return result;
	}
	
	/**String
	 * 格式化金额到三位小数
	 * @param rate
	 * @return
	 */
	public static String formatThreeDecimals(String rate) {
		if (TextUtils.isEmpty(rate))
			return "0.000";
		return formatThreeDecimals(Double.parseDouble(rate));
	}
}
