package com.calvodex.ads.fw.common.search.util;

import org.json.JSONObject;

/** Search data shared by the log types. */
public class SearchUtil {
	private static JSONObject predefinedLogTypeData;

	/** Null clears the cached data. */
	public static void setPredefinedLogTypeData(JSONObject logTypeData) {
		predefinedLogTypeData = logTypeData;
	}
}
