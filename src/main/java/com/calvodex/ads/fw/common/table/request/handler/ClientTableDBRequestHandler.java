package com.calvodex.ads.fw.common.table.request.handler;

import org.json.JSONObject;

/** Reads the values of a request for a table backed by the database. */
public class ClientTableDBRequestHandler extends BaseClientTableRequestHandler {
	public ClientTableDBRequestHandler(JSONObject requestJSON) {
		super(requestJSON);
	}

	public String getSQLSearchActionValue() {
		return getString("SEARCH_VALUE");
	}
}
