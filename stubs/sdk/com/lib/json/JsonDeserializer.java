package com.lib.json;

import com.google.gson.Gson;

/**
 * Stand-in for the JSON deserializer library the app was built against; it hands on to
 * com.google.gson.Gson.
 */
public class JsonDeserializer {

	private final Gson mGson = new Gson();

	public <T> T fromJson(String json, Class<T> classOfT) {
		return mGson.fromJson(json, classOfT);
	}
}
