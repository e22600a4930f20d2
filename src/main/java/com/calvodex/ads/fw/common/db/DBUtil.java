/*
 * Combines two criteria with null meaning no condition: if one is null the other comes back
 * unchanged, so two nulls give null.
 */
package com.calvodex.ads.fw.common.db;

import com.adventnet.ds.query.Criteria;

/** Joins criteria, either of which may be null. */
public class DBUtil {
	public static Criteria andCriteria(Criteria first, Criteria second) {
		return first == null ? second : second == null ? first : first.and(second);
	}

	public static Criteria orCriteria(Criteria first, Criteria second) {
		return first == null ? second : second == null ? first : first.or(second);
	}
}
