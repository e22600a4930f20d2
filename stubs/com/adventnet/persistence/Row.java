// Stand-in for the outside persistence API: one table row, its columns in the order they were set.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Row {
	private final String tableName;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public Row(String tableName) {
		this.tableName = tableName;
	}

	public Object get(String column) {
		return values.get(column);
	}

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public String getTableName() {
		return tableName;
	}

	public List<String> getColumns() {
		return new ArrayList<>(values.keySet());
	}
}
