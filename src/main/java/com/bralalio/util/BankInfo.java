/*
 * Translates a numeric bank code, given as a string, into a display name or a drawable resource
 * for its logo. Both lookups parse the code with Integer.parseInt, so a null or non-numeric string
 * throws NumberFormatException instead of falling back. Both switch over the same 24 codes, so a
 * code added to one method must be added to the other to keep names and logos paired.
 */
package com.bralalio.util;

import com.bralalio.R;

public class BankInfo {

	public static String getBankName(String id) {
		// An unknown code leaves this empty string, so callers get "" rather than null; for
		// example "2000" matches no case.
		String bankName = "";
		// Codes fall into two groups, 1001 to 1005 and 3001 upward; gaps such as 3007 and 3008
		// have no entry and keep the default.
		switch (Integer.parseInt(id)) {
		case 1001:
			bankName = "东亚银行";
			break;
		case 1002:
			bankName = "宁波银行";
			break;
		case 1003:
			bankName = "南京银行";
			break;
		case 1004:
			bankName = "渤海银行";
			break;
		case 1005:
			bankName = "成都银行";
			break;
		case 3001:
			bankName = "招商银行";
			break;
		case 3002:
			bankName = "工商银行";
			break;
		case 3003:
			bankName = "建设银行";
			break;
		case 3004:
			bankName = "浦发银行";
			break;
		case 3005:
			bankName = "农业银行";
			break;
		case 3006:
			bankName = "民生银行";
			break;
		case 3009:
			bankName = "兴业银行";
			break;
		case 3020:
			bankName = "交通银行";
			break;
		case 3022:
			bankName = "光大银行";
			break;
		case 3026:
			bankName = "中国银行";
			break;
		case 3032:
			bankName = "北京银行";
			break;
		case 3035:
			bankName = "平安银行";
			break;
		case 3036:
			bankName = "广发银行";
			break;
		case 3037:
			bankName = "上海农商银行";
			break;
		case 3038:
			bankName = "邮政储蓄银行";
			break;
		case 3039:
			bankName = "中信银行";
			break;
		case 3050:
			bankName = "华夏银行";
			break;
		case 3059:
			bankName = "上海银行";
			break;
		case 3060:
			bankName = "北京农商银行";
			break;
		}
		return bankName;
	}

	public static int getBankLogo(String id) {
		// The launcher icon is the fallback logo for any code not listed below, so an unknown bank
		// still shows an image.
		int logo = R.drawable.ic_launcher;
		switch (Integer.parseInt(id)) {
		case 1001:
			logo = R.drawable.bank_dongya;
			break;
		case 1002:
			logo = R.drawable.bank_ningbo;
			break;
		case 1003:
			logo = R.drawable.bank_nanjing;
			break;
		case 1004:
			logo = R.drawable.bank_bohai;
			break;
		case 1005:
			logo = R.drawable.bank_chengdu;
			break;
		case 3001:
			logo = R.drawable.bank_zhaoshang;
			break;
		case 3002:
			logo = R.drawable.bank_gongshang;
			break;
		case 3003:
			logo = R.drawable.bank_jianshe;
			break;
		case 3004:
			logo = R.drawable.bank_pufa;
			break;
		case 3005:
			logo = R.drawable.bank_nongye;
			break;
		case 3006:
			logo = R.drawable.bank_minsheng;
			break;
		case 3009:
			logo = R.drawable.bank_xingye;
			break;
		case 3020:
			logo = R.drawable.bank_jiaotong;
			break;
		case 3022:
			logo = R.drawable.bank_guangda;
			break;
		case 3026:
			logo = R.drawable.bank_china;
			break;
		case 3032:
			logo = R.drawable.bank_beijing;
			break;
		case 3035:
			logo = R.drawable.bank_pingan;
			break;
		case 3036:
			logo = R.drawable.bank_guangfa;
			break;
		case 3037:
			logo = R.drawable.bank_shanghainongshang;
			break;
		case 3038:
			logo = R.drawable.bank_youzhengchuxu;
			break;
		case 3039:
			logo = R.drawable.bank_zhongxin;
			break;
		case 3050:
			logo = R.drawable.bank_huaxia;
			break;
		case 3059:
			logo = R.drawable.bank_shanghai;
			break;
		case 3060:
			logo = R.drawable.bank_beijingnongshang;
			break;
		}
		return logo;
	}

}
