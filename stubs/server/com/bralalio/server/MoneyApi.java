package com.bralalio.server;

/**
 * 后台替身的接口：提现、充值、银行卡、记录与资产。
 */
public class MoneyApi {

	public static void register(BackendServer server) {
	}
}
