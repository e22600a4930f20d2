/*
 * Creates one Persistence with the adapter and returns that same instance on every call.
 */
package com.calvodex.ads.fw.common.db;

import com.adventnet.persistence.Persistence;

/** Holds the server's one persistence. */
public class DBAdapter {
	private final Persistence persistence = new Persistence();

	public Persistence getPersistenceObject() {
		return persistence;
	}
}
