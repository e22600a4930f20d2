// Stand-in for the outside query API: a table named in a query.
package com.adventnet.ds.query;

public class Table {
	final String name;

	public Table(String name) {
		this.name = name;
	}

	public static Table getTable(String name) {
		return new Table(name);
	}
}
