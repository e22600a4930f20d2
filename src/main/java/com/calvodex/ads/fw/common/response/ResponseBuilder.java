/*
 * Collects key/value pairs into one JSON object for the caller to read; reset swaps in a new
 * object rather than emptying the old one.
 */
package com.calvodex.ads.fw.common.response;

import org.json.JSONObject;

/** Builds a request's JSON response. */
public class ResponseBuilder {
	private JSONObject response = new JSONObject();

	public void reset() {
		response = new JSONObject();
	}

	public void setStatus(BaseStatusCode status) {
		response.put("status", status.getStatusCode());
	}

	public void put(String key, Object value) {
		response.put(key, value);
	}

	public JSONObject getResponse() {
		return response;
	}
}
