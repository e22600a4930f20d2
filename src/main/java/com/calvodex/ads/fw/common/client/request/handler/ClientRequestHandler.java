package com.calvodex.ads.fw.common.client.request.handler;

/** A client's request: who sent it. */
public class ClientRequestHandler {
	private final long userID;

	public ClientRequestHandler(long userID) {
		this.userID = userID;
	}

	public long getUserID() {
		return userID;
	}
}
