package com.bralalio.util;

import com.bralalio.R;

public class BankInfo {

	/**
	 * Parses id as an int, so a null or non-numeric id throws NumberFormatException. An unknown
	 * code returns an empty string, never null.
	 */
	public static String getBankName(String id) {
		String bankers = "";
		switch (Integer.parseInt(id)) {
		case 1001:
			bankers = "东亚银行";
			break;
		case 1002:
			bankers = "宁波银行";
			break;
		case 1003:
			bankers = "南京银行";
			break;
		case 1004:
			bankers = "渤海银行";
			break;
		case 1005:
			bankers = "成都银行";
			break;
		case 3001:
			bankers = "招商银行";
			break;
		case 3002:
			bankers = "工商银行";
			break;
		case 3003:
			bankers = "建设银行";
			break;
		case 3004:
			bankers = "浦发银行";
			break;
		case 3005:
			bankers = "农业银行";
			break;
		case 3006:
			bankers = "民生银行";
			break;
		case 3009:
			bankers = "兴业银行";
			break;
		case 3020:
			bankers = "交通银行";
			break;
		case 3022:
			bankers = "光大银行";
			break;
		case 3026:
			bankers = "中国银行";
			break;
		case 3032:
			bankers = "北京银行";
			break;
		case 3035:
			bankers = "平安银行";
			break;
		case 3036:
			bankers = "广发银行";
			break;
		case 3037:
			bankers = "上海农商银行";
			break;
		case 3038:
			bankers = "邮政储蓄银行";
			break;
		case 3039:
			bankers = "中信银行";
			break;
		case 3050:
			bankers = "华夏银行";
			break;
		case 3059:
			bankers = "上海银行";
			break;
		case 3060:
			bankers = "北京农商银行";
			break;
		}
		return bankers;
	}

	/**
	 * Uses the same codes as getBankName, so a new bank needs a case in both switches. Unknown
	 * codes fall back to the launcher icon.
	 */
	public static int getBankLogo(String id) {
		int state = R.drawable.ic_launcher;
		switch (Integer.parseInt(id)) {
		case 1001:
			state = R.drawable.bank_dongya;
			break;
		case 1002:
			state = R.drawable.bank_ningbo;
			break;
		case 1003:
			state = R.drawable.bank_nanjing;
			break;
		case 1004:
			state = R.drawable.bank_bohai;
			break;
		case 1005:
			state = R.drawable.bank_chengdu;
			break;
		case 3001:
			state = R.drawable.bank_zhaoshang;
			break;
		case 3002:
			state = R.drawable.bank_gongshang;
			break;
		case 3003:
			state = R.drawable.bank_jianshe;
			break;
		case 3004:
			state = R.drawable.bank_pufa;
			break;
		case 3005:
			state = R.drawable.bank_nongye;
			break;
		case 3006:
			state = R.drawable.bank_minsheng;
			break;
		case 3009:
			state = R.drawable.bank_xingye;
			break;
		case 3020:
			state = R.drawable.bank_jiaotong;
			break;
		case 3022:
			state = R.drawable.bank_guangda;
			break;
		case 3026:
			state = R.drawable.bank_china;
			break;
		case 3032:
			state = R.drawable.bank_beijing;
			break;
		case 3035:
			state = R.drawable.bank_pingan;
			break;
		case 3036:
			state = R.drawable.bank_guangfa;
			break;
		case 3037:
			state = R.drawable.bank_shanghainongshang;
			break;
		case 3038:
			state = R.drawable.bank_youzhengchuxu;
			break;
		case 3039:
			state = R.drawable.bank_zhongxin;
			break;
		case 3050:
			state = R.drawable.bank_huaxia;
			break;
		case 3059:
			state = R.drawable.bank_shanghai;
			break;
		case 3060:
			state = R.drawable.bank_beijingnongshang;
			break;
		}
		return state;
	}

}
