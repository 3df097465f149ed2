/*
 * Shares one Gson behind a lazily created, synchronized singleton. convertJsonStringToList returns
 * a raw List, so callers pass a TypeToken list type and cast the result.
 */
package com.talvirio.android.lightt.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 解析
 */
public class UtilGson {
	private static UtilGson instance;
	private final Gson gson = new Gson();

	public static synchronized UtilGson getInstance() {
		if (instance == null) {
			instance = new UtilGson();
		}
		return instance;
	}

	@SuppressWarnings("rawtypes")
	public List convertJsonStringToList(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
