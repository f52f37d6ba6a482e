/*
 * Turns JSON array text into a list of objects of a given class, converting each element with
 * Gson.
 */
package com.king.sysclearning.dub.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON数组解析
 * 
 */
public class KingSoftParasJson {

	/**
	 * 把JSON数组文本解析成实体列表，解析失败返回null
	 */
	public static <T> ArrayList<T> getListByJson(String json, Class<T> cls) {
		// Null text gives null, not an empty list. The text "[]" gives an empty list.
		if (json == null) {
			return null;
		}
		try {
			Gson gson = new Gson();
			// Text that is not a JSON array throws here and ends in the null return below.
			JsonArray array = JsonParser.parseString(json).getAsJsonArray();
			ArrayList<T> list = new ArrayList<T>();
			for (JsonElement element : array) {
				list.add(gson.fromJson(element, cls));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
