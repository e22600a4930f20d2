// Stand-in for the outside query API: a select over one table and its joins.
package com.adventnet.ds.query;

public interface SelectQuery {
	void addJoin(Join join);

	void addSelectColumn(Column column);

	void addSortColumn(SortColumn sortColumn);

	void setCriteria(Criteria criteria);

	Criteria getCriteria();
}
