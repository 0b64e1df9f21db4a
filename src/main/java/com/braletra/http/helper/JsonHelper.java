/*
 * Flattens one array inside a JSON object into a list of maps, one map per array element, copying
 * only the requested keys from each element.
 */
package com.braletra.http.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析
 */
public class JsonHelper {

	/**
	 * 取出 json 中数组 arrayKey 的每个元素，按 keys 取值放入 Map（一个元素一个 Map）。
	 * 解析出错时返回已解析的部分。
	 */
	public static List<Map<String, Object>> jsonStringToList(String jsonString,
			String[] keys, String arrayKey) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.getJSONArray(arrayKey);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				for (String key : keys) {
					// opt gives null for a key the element lacks, so every map holds every
					// requested key, some with null values.
					map.put(key, item.opt(key));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
