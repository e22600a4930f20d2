// Stand-in for the outside persistence API: rows in memory, each with the rows a query joined to it.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataObject {
	private final List<Map<String, Row>> results = new ArrayList<>();

	/** Adds a row it does not hold yet. */
	public void addRow(Row row) {
		if (results.stream().noneMatch(result -> result.containsValue(row))) {
			results.add(Map.of(row.getTableName(), row));
		}
	}

	/** Adds one query result: a row per table, keyed by table name. */
	public void addRows(Map<String, Row> result) {
		results.add(result);
	}

	public Iterator<Row> getRows() {
		return getRows(null);
	}

	public Iterator<Row> getRows(String table) {
		Set<Row> rows = new LinkedHashSet<>();
		for (Map<String, Row> result : results) {
			for (Row row : result.values()) {
				if (table == null || table.equals(row.getTableName())) {
					rows.add(row);
				}
			}
		}
		return rows.iterator();
	}

	public Row getRow(String table, Criteria criteria) {
		for (Map<String, Row> result : results) {
			if (result.containsKey(table) && criteria.matches(result)) {
				return result.get(table);
			}
		}
		return null;
	}

	public DataObject getDataObject(List<String> tables, Row row) {
		DataObject joined = new DataObject();
		for (Map<String, Row> result : results) {
			if (result.containsValue(row)) {
				Map<String, Row> part = new HashMap<>(result);
				part.keySet().retainAll(tables);
				joined.addRows(part);
			}
		}
		return joined;
	}
}
