// Stand-in for the outside query API: orders results by a column's text.
package com.adventnet.ds.query;

public class SortColumn {
	final Column column;
	final boolean ascending;

	public SortColumn(Column column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}
}
