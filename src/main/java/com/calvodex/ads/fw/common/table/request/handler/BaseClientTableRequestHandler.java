/*
 * Reads keys from the request JSON: getString throws JSONException for a missing key, while
 * getOptBoolean gives false for a missing or unparsable value.
 */
package com.calvodex.ads.fw.common.table.request.handler;

import org.json.JSONObject;

/** Reads the values of a table request. */
public class BaseClientTableRequestHandler {
	private final JSONObject requestJSON;

	public BaseClientTableRequestHandler(JSONObject requestJSON) {
		this.requestJSON = requestJSON;
	}

	public String getString(String key) {
		return requestJSON.getString(key);
	}

	public boolean getOptBoolean(String key) {
		return requestJSON.optBoolean(key);
	}
}
