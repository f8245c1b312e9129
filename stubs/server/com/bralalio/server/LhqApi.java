package com.bralalio.server;

/**
 * 后台替身的接口：懒活期与理财首页。
 */
public class LhqApi {

	public static void register(BackendServer server) {
	}
}
