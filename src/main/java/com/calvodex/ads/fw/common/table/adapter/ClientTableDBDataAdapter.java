/*
 * Wraps a SelectQuery that callers narrow with addCriteria before reading. getRows runs the query
 * through the shared persistence on each call and turns every result row into a JSON object, e.g.
 * column SAM_ACCOUNT_NAME of ADSADUserGeneralDetails becomes key
 * ADSADUserGeneralDetails_SAM_ACCOUNT_NAME.
 */
package com.calvodex.ads.fw.common.table.adapter;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.db.DBUtil;
import com.calvodex.ads.fw.common.util.CommonUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** A client table's data from one select query; each row a JSON object keyed TABLE_COLUMN. */
public class ClientTableDBDataAdapter extends ClientTableDataAdapter {
	private final SelectQuery selectQuery;

	public ClientTableDBDataAdapter(SelectQuery selectQuery) {
		this.selectQuery = selectQuery;
	}

	public void addCriteria(Criteria criteria) {
		// ANDed onto the criteria already set; a null argument leaves them unchanged.
		selectQuery.setCriteria(DBUtil.andCriteria(selectQuery.getCriteria(), criteria));
	}

	@Override
	public int getTotalCount() {
		// Runs the query again and counts its rows, so the count reflects criteria added so far.
		return getRows().length();
	}

	public JSONArray getRows() {
		JSONArray rows = new JSONArray();
		for (Iterator<Row> iterator = CommonUtil.getPersistence().get(selectQuery).getRows(); iterator.hasNext();) {
			Row row = iterator.next();
			JSONObject json = new JSONObject();
			for (String column : row.getColumns()) {
				// A null value leaves the key out.
				json.put(row.getTableName() + "_" + column, row.get(column));
			}
			rows.put(json);
		}
		return rows;
	}
}
