package com.bralalio.server;

/**
 * 后台替身的接口：发现、奖励、常见问题。
 */
public class FindApi {

	public static void register(BackendServer server) {
	}
}
