/*
 * Maps JSON text onto a bean class with one shared Gson instance, which Gson lets several threads
 * use.
 */
package com.sydatec.pailida.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns a server reply into its bean. The JSON keys are the bean's field names.
 */
public class JsonAdapter {

	private static final Gson gson = new Gson();

	/**
	 * Returns null when the text is not JSON of that shape, as the callers test for null.
	 */
	public static <T> T getBaseBean(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
