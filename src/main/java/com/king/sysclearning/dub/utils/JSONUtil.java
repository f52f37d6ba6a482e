/*
 * Serialises any object, such as a Map or a bean, to JSON text with a new Gson instance.
 */
package com.king.sysclearning.dub.utils;

import com.google.gson.Gson;

/**
 * 对象转JSON字符串
 * 
 */
public class JSONUtil {

	/**
	 * Map 或实体类转成JSON文本，作为请求的 Data 字段提交
	 */
	public static String convertObjectToJSONData(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

}
