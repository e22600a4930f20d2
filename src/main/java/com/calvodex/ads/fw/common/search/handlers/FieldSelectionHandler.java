/*
 * Builds a query over ADSUserFieldSelection joined to ADSLogTypes and ADSFields on their id
 * columns and limited to one user. formattedSelectedFields takes the fetched result, follows each
 * selection row to its joined log-type and field rows, and groups field names under log-type
 * names.
 */
package com.calvodex.ads.fw.common.search.handlers;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/** Reads the search fields a user selected, with their log type and field names. */
public class FieldSelectionHandler {

	public SelectQuery getSelectedFieldQuery(long userId) {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSUserFieldSelection"));
		// Each selection row is tied to its log type by equal LOGTYPE_ID and, below, to its field
		// by equal FIELD_ID.
		selectQuery.addJoin(new Join(new Table("ADSUserFieldSelection"), new Table("ADSLogTypes"), new String[]{"LOGTYPE_ID"},
				new String[]{"LOGTYPE_ID"}, 1));
		selectQuery.addJoin(new Join(new Table("ADSUserFieldSelection"), new Table("ADSFields"), new String[]{"FIELD_ID"},
				new String[]{"FIELD_ID"}, 1));
		selectQuery.setCriteria(new Criteria(Column.getColumn("ADSUserFieldSelection", "USER_ID"), userId, QueryConstants.EQUAL));
		return selectQuery;
	}

	/** Log-type name -> the names of the fields selected for it. */
	public HashMap<String, ArrayList<String>> formattedSelectedFields(DataObject dataObject) {
		HashMap<String, ArrayList<String>> fields = new HashMap<>();
		for (Iterator<Row> rows = dataObject.getRows("ADSUserFieldSelection"); rows.hasNext();) {
			// The sub-DataObject holds the log-type and field rows joined to this one selection
			// row.
			DataObject selection = dataObject.getDataObject(Arrays.asList("ADSLogTypes", "ADSFields"), rows.next());
			// Expects each selection to have a joined log type; its NAME becomes the map key.
			String logType = selection.getRows("ADSLogTypes").next().get("NAME").toString();
			// The list for a log type is created on its first field; later fields append in row
			// order, and duplicates are kept.
			fields.computeIfAbsent(logType, name -> new ArrayList<>()).add(selection.getRows("ADSFields").next().get("NAME").toString());
		}
		return fields;
	}
}
