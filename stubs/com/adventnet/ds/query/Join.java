// Stand-in for the outside query API: an inner join on equal column values, whatever the join type.
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

public class Join {
	final Table table;
	final Table referencedTable;
	private final String[] columns;
	private final String[] referencedColumns;

	public Join(Table table, Table referencedTable, String[] columns, String[] referencedColumns, int joinType) {
		this.table = table;
		this.referencedTable = referencedTable;
		this.columns = columns;
		this.referencedColumns = referencedColumns;
	}

	boolean pairs(Row row, Row referencedRow) {
		for (int i = 0; i < columns.length; i++) {
			if (!String.valueOf(row.get(columns[i])).equals(String.valueOf(referencedRow.get(referencedColumns[i])))) {
				return false;
			}
		}
		return true;
	}
}
