package com.bralalio.server;

/**
 * 后台替身的接口：懒定期与懒定制。
 */
public class ProductApi {

	public static void register(BackendServer server) {
	}
}
