// Stand-in for the outside query API: a column of a table.
package com.adventnet.ds.query;

public class Column {
	final String table;
	final String name;

	public Column(String table, String name) {
		this.table = table;
		this.name = name;
	}

	public static Column getColumn(String table, String name) {
		return new Column(table, name);
	}
}
