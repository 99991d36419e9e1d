package com.dralarex.educationcph.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Maps JSON to entities and back by field name.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	public static <T> T jsonToBean(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	public static <T> T jsonToBean(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	/**
	 * Like jsonToBean, but null when the text does not parse.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
