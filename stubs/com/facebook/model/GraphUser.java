/*
 * Stand-in for the Facebook SDK's Graph user: one user object as the Graph API answers it; see
 * README.md.
 */
package com.facebook.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GraphUser {
	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id", null);
	}

	public String getName() {
		return json.optString("name", null);
	}

	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}

	@Override
	public String toString() {
		return "GraphUser" + json;
	}
}
