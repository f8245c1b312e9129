package com.c.a;

import com.google.gson.Gson;

/**
 * Stand-in for the obfuscated JSON library class the app was built against (Gson):
 * a(json, cls) is fromJson. It hands on to com.google.gson.Gson.
 */
public class f {

	private final Gson mGson = new Gson();

	public <T> T a(String json, Class<T> classOfT) {
		return mGson.fromJson(json, classOfT);
	}
}
