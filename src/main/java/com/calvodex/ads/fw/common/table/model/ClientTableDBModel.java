/*
 * execute is a fixed sequence that subclasses fill in through the abstract hooks. It wraps the
 * default query in a data adapter, ANDs on the default criteria, adds search criteria only for
 * search requests, adds the default sort, and lets finalizeSelectQuery make last changes before
 * the query runs. The fetched rows go through customizeSearchResults into the response, next to a
 * totalCount. A BaseStatusCode thrown by a hook leaves execute before the query runs.
 */
package com.calvodex.ads.fw.common.table.model;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ads.fw.common.response.BaseStatusCode;
import com.calvodex.ads.fw.common.response.ResponseBuilder;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDBDataAdapter;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDataAdapter;
import com.calvodex.ads.fw.common.table.constants.SearchType;
import com.calvodex.ads.fw.common.table.request.handler.BaseClientTableRequestHandler;
import com.calvodex.ads.fw.common.table.request.handler.ClientTableDBRequestHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/** A client table read from the database; subclasses give the query and its hooks. */
public abstract class ClientTableDBModel {

	public void execute(ClientRequestHandler requestHandler, JSONObject requestJSON, ResponseBuilder responseBuilder)
			throws IOException, BaseStatusCode {
		// Reads values from the raw request JSON for the hooks below.
		ClientTableDBRequestHandler tableRequestHandler = new ClientTableDBRequestHandler(requestJSON);
		SelectQuery selectQuery = getDefaultSelectQuery();
		ClientTableDBDataAdapter tableDataAdapter = new ClientTableDBDataAdapter(selectQuery);
		// A null default criteria keeps the query's own criteria as they are.
		tableDataAdapter.addCriteria(getDefaultCriteria(requestHandler, tableRequestHandler));
		// optBoolean reads a missing key as false, so a plain request skips the search hook.
		if (tableRequestHandler.getOptBoolean("IS_SEARCH_REQUEST")) {
			// Search type passed here is always SQL.
			addSearchCriteria(requestHandler, tableRequestHandler, tableDataAdapter, SearchType.SQL);
		}
		// The sort is added before finalizeSelectQuery, so that hook sees the full query.
		selectQuery.addSortColumn(getDefaultSortColumn(requestHandler, tableRequestHandler));
		// Last hook before the query runs; it gets the adapter to alter the query and the response
		// builder to write to.
		finalizeSelectQuery(requestHandler, tableRequestHandler, tableDataAdapter, responseBuilder);
		JSONArray rows = tableDataAdapter.getRows();
		// Counted before customizeSearchResults, so it stays equal to the returned rows only if
		// that hook keeps them all.
		responseBuilder.put("totalCount", rows.length());
		responseBuilder.put("rows", customizeSearchResults(requestHandler, tableRequestHandler, rows));
	}

	public abstract SelectQuery getDefaultSelectQuery();

	protected abstract Criteria getDefaultCriteria(ClientRequestHandler requestHandler, ClientTableDBRequestHandler tableRequestHandler)
			throws BaseStatusCode;

	protected abstract SortColumn getDefaultSortColumn(ClientRequestHandler requestHandler, ClientTableDBRequestHandler tableRequestHandler)
			throws BaseStatusCode;

	protected abstract void addSearchCriteria(ClientRequestHandler requestHandler, ClientTableDBRequestHandler tableRequestHandler,
			ClientTableDBDataAdapter tableDataAdapter, SearchType searchType);

	public abstract void finalizeSelectQuery(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler,
			ClientTableDataAdapter tableDataAdapter, ResponseBuilder responseBuilder);

	public abstract JSONArray customizeSearchResults(ClientRequestHandler requestHandler,
			BaseClientTableRequestHandler tableRequestHandler, JSONArray resultJsonArray) throws BaseStatusCode;
}
