/*
 * row reads its varargs as column/value pairs, so row("T", "A", 1L) sets A to 1 on a row of T;
 * rows bundles rows into one DataObject, and store writes them to the shared persistence in one
 * update.
 */
package com.calvodex.ads.fw;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.util.CommonUtil;

/**
 * Test helper: builds rows from column/value pairs and stores them.
 */
public class Rows {
	public static Row row(String table, Object... values) {
		Row row = new Row(table);
		// Steps two at a time, so an odd count of values fails on the missing value.
		for (int i = 0; i < values.length; i += 2) {
			row.set((String) values[i], values[i + 1]);
		}
		return row;
	}

	public static DataObject rows(Row... rows) {
		DataObject dataObject = new DataObject();
		for (Row row : rows) {
			dataObject.addRow(row);
		}
		return dataObject;
	}

	public static void store(Row... rows) {
		CommonUtil.getPersistence().update(rows(rows));
	}
}
