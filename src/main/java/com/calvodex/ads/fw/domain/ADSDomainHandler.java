/*
 * Each method looks up the domain's ADSDomain row by exact DOMAIN_NAME and reads columns from it.
 * getDomainId tolerates an unknown domain and gives null; the other two expect the row to exist.
 */
package com.calvodex.ads.fw.domain;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.util.CommonUtil;

import java.util.Iterator;
import java.util.Properties;

/** Reads a managed domain's settings from its ADSDomain row. */
public class ADSDomainHandler {

	private static Row getDomainRow(String domainName) {
		Criteria criteria = new Criteria(Column.getColumn("ADSDomain", "DOMAIN_NAME"), domainName, QueryConstants.EQUAL);
		Iterator<Row> rows = CommonUtil.getPersistence().get("ADSDomain", criteria).getRows();
		// With several matching rows only the first is used.
		return rows.hasNext() ? rows.next() : null;
	}

	/** Null when no such domain is stored. */
	public static Long getDomainId(String domainName) {
		Row row = getDomainRow(domainName);
		// The cast needs DOMAIN_ID stored as a Long.
		return row == null ? null : (Long) row.get("DOMAIN_ID");
	}

	public static Properties getDomainCredentialValues(String domainName) {
		Row row = getDomainRow(domainName);
		Properties credentials = new Properties();
		credentials.put("USER_NAME", row.get("USER_NAME"));
		// Properties rejects null values, so both columns must hold a value.
		credentials.put("PASSWORD", row.get("PASSWORD"));
		return credentials;
	}

	/** Every column of the domain's row that has a value. */
	public Properties getDetails(String domainName) {
		Row row = getDomainRow(domainName);
		Properties details = new Properties();
		for (String column : row.getColumns()) {
			// Null columns are skipped because Properties cannot hold a null value.
			if (row.get(column) != null) {
				details.put(column, row.get(column));
			}
		}
		return details;
	}
}
