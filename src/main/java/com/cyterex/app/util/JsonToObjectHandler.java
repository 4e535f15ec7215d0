package com.cyterex.app.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text to maps and lists. Nested objects and arrays stay org.json JSONObject / JSONArray
 * values, so their toString() is JSON again and can be handed back to these methods. Bad or null
 * input gives an empty result, never null.
 */
public class JsonToObjectHandler {

	private static final String TAG = "JsonToObjectHandler";

	public static Map<String, Object> getMap(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (Exception e) {
			Log.w(TAG, "not a JSON object: " + json);
			return new HashMap<String, Object>();
		}
	}

	/**
	 * A JSON array of objects as a list of maps (elements that are no object are skipped).
	 */
	public static List<Map<String, Object>> jsonToList(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(toMap(item));
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "not a JSON array: " + json);
		}
		return list;
	}

	/**
	 * A JSON array as a list of its values' text, e.g. ["AT&T","Bell"].
	 */
	public static List<String> jsonToString(String json) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				if (!array.isNull(i)) {
					list.add(array.get(i).toString());
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "not a JSON array: " + json);
		}
		return list;
	}

	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.get(key);
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}
}
