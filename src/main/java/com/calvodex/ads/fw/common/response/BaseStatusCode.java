package com.calvodex.ads.fw.common.response;

/** A request's status code, thrown or put into the response. */
public class BaseStatusCode extends Exception {
	private final int statusCode;

	private BaseStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public static BaseStatusCode getBaseStatusCode(int statusCode) {
		return new BaseStatusCode(statusCode);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
