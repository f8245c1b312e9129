/*
 * Turns JSON response strings into model objects with Gson, one static method per model type, with
 * no state kept between calls. Gson maps keys to same-named fields, skips keys with no field and
 * leaves absent fields at their defaults. Null input yields null, and malformed JSON throws Gson's
 * unchecked JsonSyntaxException, which nothing here catches.
 */
package com.bralalio.json;

import com.google.gson.Gson;
import com.bralalio.bean.BankCardList;
import com.bralalio.bean.CashResult;
import com.bralalio.bean.FinaHasLoginData;
import com.bralalio.bean.FinaNotLoginData;
import com.bralalio.bean.FindData;
import com.bralalio.bean.LDQ;
import com.bralalio.bean.LDZ;
import com.bralalio.bean.LdzHistoryIncome;
import com.bralalio.bean.LdzPlanTotalAssets;
import com.bralalio.bean.MyAddrate;
import com.bralalio.bean.MyBonus;
import com.bralalio.bean.MyTicket;
import com.bralalio.bean.PersData;
import com.bralalio.bean.ProIntroduce;
import com.bralalio.bean.RechargePay;
import com.bralalio.bean.SmMoney;
import com.bralalio.bean.UserInfoBuyLdz;
import com.bralalio.bean.UserInfoBuyLhq;
import com.bralalio.bean.UserInfoCash;
import com.bralalio.bean.UserMessage;

/**
 * 解析json成相应的bean
 *
 */
public class BeanParser {

//==========================  首页  ==================================================

	public static FinaNotLoginData parseFinaNotLoginData(String jsonStr)
	{
		// Each parser here has the same shape: a new Gson instance per call, handed the raw string
		// and the target class, with the result typed as that class. No instance is shared between
		// calls.
		return new Gson().fromJson(jsonStr, FinaNotLoginData.class);
	}
	/**
	 * The result is a FinaHasLoginData whose fields come from the keys of the top-level JSON
	 * object.
	 */
	public static FinaHasLoginData parseFinaHasLoginData(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, FinaHasLoginData.class);
	}

//==========================  定期账户  ==================================================
	
	/**
	 * 定期账户
	 */
	public static LDZ parseLDZ(String jsonStr)
	{
		// A JSON array at the top level cannot fill LDZ and makes Gson throw.
		return new Gson().fromJson(jsonStr, LDZ.class);
	}
	
	public static LdzHistoryIncome parseLdzHistoryIncome(String jsonStr)
	{
		// Nested objects and lists inside the string fill the matching fields of LdzHistoryIncome
		// in one pass.
		return new Gson().fromJson(jsonStr, LdzHistoryIncome.class);
	}
	
	public static LdzPlanTotalAssets parseLdzPlanTotalAssets(String jsonStr)
	{
		// Each call builds and discards its own Gson, so calls from different threads share
		// nothing.
		return new Gson().fromJson(jsonStr, LdzPlanTotalAssets.class);
	}
	
//===========================  个人主界面 ==================================================	
	
	public static PersData parsePersData(String jsonStr)
	{
		// Keys are matched to PersData field names exactly, with case counting.
		return new Gson().fromJson(jsonStr, PersData.class);
	}
	
	//===========================  个人信息界面 ================================================
	
	public static UserMessage parseUserMessage(String jsonStr)
	{
		// An empty string also yields null rather than a UserMessage.
		return new Gson().fromJson(jsonStr, UserMessage.class);
	}
	
//===========================  个人分红界面 ================================================
	
	public static MyBonus parseMyBonus(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, MyBonus.class);
	}
//===========================  个人账户余额提取界面 ================================================
	
	public static SmMoney parseSmMoney(String jsonStr)
	{
		// Fields of SmMoney with no key in the JSON keep their Java defaults, such as 0 or null.
		return new Gson().fromJson(jsonStr, SmMoney.class);
	}
	
//==========================  个人-卷界面 ================================================
	public static MyTicket parseMyTicket(String jsonStr)
	{
		// Malformed text throws before any MyTicket is returned.
		return new Gson().fromJson(jsonStr, MyTicket.class);
	}
	
	
//==========================  个人-累计收益排行榜查看  ==================================================
	
	/**
	 * 累计收益排行榜
	 */
	public static UserInfoBuyLdz parseUserInfoBuyLdz(String jsonStr)
	{
		// The top level of the string must be an object for UserInfoBuyLdz to be filled.
		return new Gson().fromJson(jsonStr, UserInfoBuyLdz.class);
	}
	
//==========================  个人加息卷界面 ================================================
	
	/**
	 * 加息卷
	 */
	public static MyAddrate parseMyAddrate(String jsonStr)
	{
		// Keys without a matching MyAddrate field are skipped, not reported.
		return new Gson().fromJson(jsonStr, MyAddrate.class);
	}
	//==========================  个人-累计购买查看  ==================================================
	
	/**
	 * 获取购买信息列表
	 */
	public static UserInfoBuyLhq parseUserInfoBuyLhq(String jsonStr)
	{
		// Returns null only when the input is null or empty.
		return new Gson().fromJson(jsonStr, UserInfoBuyLhq.class);
	}
	
	
//==========================  总账户余额-提现  ==================================================
	
	/**
	 * 总账户提现
	 */
	public static UserInfoCash parseUserInfoCash(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, UserInfoCash.class);
	}
	
	
//==========================  申请取款  ==================================================
	
	public static CashResult parseCashResult(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, CashResult.class);
	}
	
//========================== 产品介绍  ==================================================
	
	public static ProIntroduce parseProIntroduce(String jsonStr)
	{
		// ProIntroduce is filled by reflection, so its field names define the keys read.
		return new Gson().fromJson(jsonStr, ProIntroduce.class);
	}
	
	
	//========================== 银行卡列表  ==================================================
		
		public static BankCardList parseBankCardList(String jsonStr)
		{
			// Lists in the JSON fill list fields of BankCardList when the element types match; a
			// type clash throws.
			return new Gson().fromJson(jsonStr, BankCardList.class);
		}
	
//===========================支付手段及额度  ==================================================
		
		public static RechargePay parseRechargePay(String jsonStr)
		{
			// A JSON object is expected at the top level for RechargePay.
			return new Gson().fromJson(jsonStr, RechargePay.class);
		}
		//===========================发现界面  ==================================================
		
		public static FindData parseFindData(String jsonStr)
		{
			return new Gson().fromJson(jsonStr, FindData.class);
		}
//===========================LDQ主界面  ==================================================
		
		public static LDQ parseLDQ(String jsonStr)
		{
			return new Gson().fromJson(jsonStr, LDQ.class);
		}
}
