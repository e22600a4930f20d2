// Stand-in for the outside persistence API: the one store of rows, kept in memory.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.util.Iterator;

public class Persistence {
	private final DataObject store = new DataObject();

	public DataObject get(SelectQuery query) {
		return ((SelectQueryImpl) query).select(store);
	}

	public DataObject get(String table, Criteria criteria) {
		SelectQuery query = new SelectQueryImpl(Table.getTable(table));
		query.setCriteria(criteria);
		return get(query);
	}

	/** Stores the rows it does not hold yet; rows read from it are the stored rows. */
	public void update(DataObject dataObject) {
		for (Iterator<Row> rows = dataObject.getRows(); rows.hasNext();) {
			store.addRow(rows.next());
		}
	}
}
