// Stand-in for the outside query API: runs in memory; whole rows always come back.
package com.adventnet.ds.query;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the query in memory: select() starts with each row of the table, pairs each result with
 * every joined-table row that Join.pairs accepts, sorts by the sort column's text, then keeps
 * results the criteria match.
 */
public class SelectQueryImpl implements SelectQuery {
	private final Table table;
	private final List<Join> joins = new ArrayList<>();
	private SortColumn sortColumn;
	private Criteria criteria;

	public SelectQueryImpl(Table table) {
		this.table = table;
	}

	public void addJoin(Join join) {
		joins.add(join);
	}

	public void addSelectColumn(Column column) {
	}

	public void addSortColumn(SortColumn sortColumn) {
		this.sortColumn = sortColumn;
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	/** Runs the query over the rows that store holds. */
	public DataObject select(DataObject store) {
		List<Map<String, Row>> results = new ArrayList<>();
		for (Iterator<Row> rows = store.getRows(table.name); rows.hasNext();) {
			results.add(Map.of(table.name, rows.next()));
		}
		for (Join join : joins) {
			List<Map<String, Row>> joined = new ArrayList<>();
			for (Map<String, Row> result : results) {
				for (Iterator<Row> rows = store.getRows(join.referencedTable.name); rows.hasNext();) {
					Row row = rows.next();
					if (join.pairs(result.get(join.table.name), row)) {
						Map<String, Row> pair = new HashMap<>(result);
						pair.put(join.referencedTable.name, row);
						joined.add(pair);
					}
				}
			}
			results = joined;
		}
		if (sortColumn != null) {
			Column column = sortColumn.column;
			Comparator<Map<String, Row>> order = Comparator.comparing(result -> String.valueOf(result.get(column.table).get(column.name)));
			results.sort(sortColumn.ascending ? order : order.reversed());
		}
		DataObject selected = new DataObject();
		for (Map<String, Row> result : results) {
			if (criteria == null || criteria.matches(result)) {
				selected.addRows(result);
			}
		}
		return selected;
	}
}
