// Stand-in for the outside query API: a condition on column values, tested in memory.
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.util.Map;

public class Criteria {
	private Column column;
	private Object value;
	private int comparator;
	private boolean caseSensitive;
	private Criteria left;
	private Criteria right;
	private boolean and;

	public Criteria(Column column, Object value, int comparator) {
		this(column, value, comparator, true);
	}

	public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
		this.column = column;
		this.value = value;
		this.comparator = comparator;
		this.caseSensitive = caseSensitive;
	}

	private Criteria(Criteria left, Criteria right, boolean and) {
		this.left = left;
		this.right = right;
		this.and = and;
	}

	public Criteria and(Criteria criteria) {
		return new Criteria(this, criteria, true);
	}

	public Criteria or(Criteria criteria) {
		return new Criteria(this, criteria, false);
	}

	/** Tests one result: a row per table, keyed by table name. Values compare as text. */
	public boolean matches(Map<String, Row> result) {
		if (left != null) {
			return and ? left.matches(result) && right.matches(result) : left.matches(result) || right.matches(result);
		}
		Row row = result.get(column.table);
		Object actual = row == null ? null : row.get(column.name);
		if (value == null || actual == null) {
			return value == actual;
		}
		for (Object expected : value instanceof Object[] ? (Object[]) value : new Object[] {value}) {
			String text = text(actual);
			// Every comparator other than CONTAINS is tested as equality of the text forms in this
			// stub, unlike the real query API, which applies each comparator.
			if (comparator == QueryConstants.CONTAINS ? text.contains(text(expected)) : text.equals(text(expected))) {
				return true;
			}
		}
		return false;
	}

	private String text(Object value) {
		return caseSensitive ? String.valueOf(value) : String.valueOf(value).toLowerCase();
	}
}
