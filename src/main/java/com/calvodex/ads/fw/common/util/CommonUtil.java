package com.calvodex.ads.fw.common.util;

import com.adventnet.persistence.Persistence;

/** Shortcuts to the server's shared objects. */
public class CommonUtil {
	public static Persistence getPersistence() {
		return ObjectFactory.getInstance().getDBAdapter().getPersistenceObject();
	}
}
