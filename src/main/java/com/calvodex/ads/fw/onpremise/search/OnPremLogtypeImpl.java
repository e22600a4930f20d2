package com.calvodex.ads.fw.onpremise.search;

import java.util.HashMap;

/** Log types of on-premise search; caches each log type's field details. */
public class OnPremLogtypeImpl {
	private static final HashMap<String, Object> logTypeFieldDetails = new HashMap<>();

	public static void clearLogTypeFieldDetailsCache() {
		logTypeFieldDetails.clear();
	}
}
