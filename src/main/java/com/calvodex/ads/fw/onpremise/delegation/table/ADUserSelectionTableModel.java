/*
 * Backs a table that lists one domain's users who are not marked deleted, for picking users, and
 * only admins may use it. execute rejects non-admins with status 7426 and otherwise hands off to
 * the base table model, which calls the query, search and result hooks below. getDefaultCriteria
 * stores the requested domain in a field, and customizeSearchResults later reads it. So both hooks
 * must run on the same instance, in that order, for a request. When the table is refreshed, or a
 * plain load finds no rows, a user sync for the domain runs. Each returned row is given a display
 * name and flagged if that user already has a login.
 */
package com.calvodex.ads.fw.onpremise.delegation.table;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.adsync.ADSyncHandler;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ads.fw.common.db.DBUtil;
import com.calvodex.ads.fw.common.response.BaseStatusCode;
import com.calvodex.ads.fw.common.response.ResponseBuilder;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDBDataAdapter;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDataAdapter;
import com.calvodex.ads.fw.common.table.constants.SearchType;
import com.calvodex.ads.fw.common.table.model.ClientTableDBModel;
import com.calvodex.ads.fw.common.table.request.handler.BaseClientTableRequestHandler;
import com.calvodex.ads.fw.common.table.request.handler.ClientTableDBRequestHandler;
import com.calvodex.ads.fw.common.user.UserHandler;
import com.calvodex.ads.fw.common.util.CommonUtil;
import com.calvodex.ads.fw.domain.ADSDomainHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADUserSelectionTableModel extends ClientTableDBModel {

    private static Logger logger = Logger.getLogger(ADUserSelectionTableModel.class.getName());
    /**
     * Domain from the request's DOMAIN_NAME, set in getDefaultCriteria and used in
     * customizeSearchResults to limit the AaaLogin lookup.
     */
    private String domainName;

    @Override
    public void execute(ClientRequestHandler requestHandler, JSONObject requestJSON, ResponseBuilder responseBuilder)
            throws IOException, BaseStatusCode {
        try {
            // A failed admin check gets the same status as a non-admin, so super.execute runs only
            // for users confirmed as admins.
            if (!UserHandler.isAdmin(requestHandler.getUserID()))  {
                // Reset clears anything already put in the builder, so the response carries only
                // the denial status.
                responseBuilder.reset();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(7426)); /* No I18N */
                return;
            }
        }
        catch (Exception e) {
            logger.log(Level.INFO, "Exception occured in ADSUserSelectionTableModel table request", e); /* No I18N*/
            responseBuilder.reset();
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(7426)); /* No I18N */
            return;
        }
        super.execute(requestHandler, requestJSON, responseBuilder);
    }

    @Override
    public SelectQuery getDefaultSelectQuery() {
        return new SelectQueryImpl(Table.getTable("ADSADUserGeneralDetails")); /* No I18N */
    }

    @Override
    protected Criteria getDefaultCriteria (ClientRequestHandler requestHandler, ClientTableDBRequestHandler tableRequestHandler) throws BaseStatusCode {
        this.domainName = tableRequestHandler.getString("DOMAIN_NAME");
        // A row matches the domain by its id or by its name. The and() below wraps this, giving
        // (id OR name) AND IS_DELETED = 0.
        Criteria defCriteria = new Criteria(Column.getColumn("ADSADUserGeneralDetails","DOMAIN_ID") , ADSDomainHandler.getDomainId(domainName), QueryConstants.EQUAL); /* No I18N*/
        defCriteria = defCriteria.or(new Criteria(Column.getColumn("ADSADUserGeneralDetails","DOMAIN_NAME") , domainName, QueryConstants.EQUAL)); /* No I18N*/
        defCriteria = defCriteria.and(new Criteria(Column.getColumn("ADSADUserGeneralDetails", "IS_DELETED"), 0, QueryConstants.EQUAL)); /* No I18N*/
        return defCriteria;
    }

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler requestHandler,
            ClientTableDBRequestHandler tableRequestHandler) throws BaseStatusCode {
        // Default order is by account name, ascending.
        return new SortColumn(Column.getColumn("ADSADUserGeneralDetails", "SAM_ACCOUNT_NAME"), true); /* No I18N*/
    }

    @Override
    protected void addSearchCriteria(ClientRequestHandler requestHandler, ClientTableDBRequestHandler tableRequestHandler,
                                     ClientTableDBDataAdapter tableDataAdapter, SearchType searchType)
            throws IllegalAccessError, JSONException {
        // A row matches if its display name contains the search text, or if it has no display name
        // and its account name contains the text. For example, searching "smith" finds account
        // "jsmith" with no display name, but not "jsmith" whose display name is "Jane Doe".
        String searchValue = tableRequestHandler.getSQLSearchActionValue();
        Criteria searchCriteria = DBUtil.orCriteria(new Criteria(Column.getColumn("ADSADUserGeneralDetails", "DISPLAY_NAME"), searchValue, QueryConstants.CONTAINS, false),
                DBUtil.andCriteria(new Criteria(Column.getColumn("ADSADUserGeneralDetails", "SAM_ACCOUNT_NAME"), searchValue, QueryConstants.CONTAINS, false),
                        new Criteria(Column.getColumn("ADSADUserGeneralDetails", "DISPLAY_NAME"), null, QueryConstants.EQUAL, false)));
        tableDataAdapter.addCriteria(searchCriteria);
    }

    @Override
    public void finalizeSelectQuery(ClientRequestHandler requestHandler,
                                    BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter, ResponseBuilder responseBuilder) {
        try {
            // The sync runs on an explicit refresh, or on a non-search load that returned zero
            // rows. An empty search result never starts a sync.
            if (tableRequestHandler.getOptBoolean("IS_REFRESH") || (!tableRequestHandler.getOptBoolean("IS_SEARCH_REQUEST") && tableDataAdapter.getTotalCount() == 0)) {  /* No I18N */
                String domainName = tableRequestHandler.getString("DOMAIN_NAME"); /* No I18N */
                Properties domainProperties = ADSDomainHandler.getDomainCredentialValues(domainName);
                Properties domainDetails = new ADSDomainHandler().getDetails(domainName);
                // Credential values are copied over the details, so they win on any key both
                // share.
                domainDetails.putAll(domainProperties);
                // DOMAIN_ID is stored as a string before the sync. If it is missing, toString
                // throws, and the catch below skips the sync.
                domainDetails.put("DOMAIN_ID", domainDetails.get("DOMAIN_ID").toString()); /* No I18N */
                // Only the user data set is synchronized here.
                ADSyncHandler.synchronizeData(domainDetails, new String[]{"user_report"}, false, true, false, null, 0, null); /* No I18N */
            }
        } catch (Exception e) {
            // A failed sync is only logged, and the table still returns whatever rows the query
            // found.
            logger.log(Level.INFO, "Exception occured while fetching users from AD", e); /* No I18N*/
        }
    }

    @Override
    public JSONArray customizeSearchResults(ClientRequestHandler requestHandler,
                                            BaseClientTableRequestHandler tableRequestHandler, JSONArray resultJsonArray)
            throws BaseStatusCode {
        try {
        	// Lowercased account name to row index, so login names can be matched to rows without
        	// regard to case. If two names differ only in case, the later row's index is kept.
        	HashMap<String, Integer> idMap = new HashMap<String, Integer>();
            String[] userNames = new String[resultJsonArray.length()];
            for (int i = 0; i < resultJsonArray.length(); i++) {
                JSONObject jsonObject = resultJsonArray.getJSONObject(i);
                String userName = (String) jsonObject.get("ADSADUserGeneralDetails_SAM_ACCOUNT_NAME");
                // A missing or empty display name is replaced by the account name. For example,
                // account "jsmith" with no display name shows as "jsmith".
                if(!jsonObject.has("ADSADUserGeneralDetails_DISPLAY_NAME") || jsonObject.getString("ADSADUserGeneralDetails_DISPLAY_NAME").equals("")) {
                    jsonObject.put("ADSADUserGeneralDetails_DISPLAY_NAME", userName);
	            }
                userNames[i] = userName;
                idMap.put(userName.toLowerCase(), i);
            }
            // Looks up existing logins in this domain for the listed accounts, so those rows can
            // be shown as already chosen.
            Criteria criteria = new Criteria(Column.getColumn("AaaLogin", "NAME"), userNames, QueryConstants.IN); /* No I18N */
            criteria = DBUtil.andCriteria(criteria, new Criteria(Column.getColumn("AaaLogin", "DOMAINNAME"), domainName, QueryConstants.EQUAL)); /* No I18N */
            DataObject dataObject = CommonUtil.getPersistence().get("AaaLogin",criteria); /* No I18N */
            Iterator iterator = dataObject.getRows("AaaLogin"); /* No I18N */
            while (iterator.hasNext()) {
                String userName = (String) ((Row) iterator.next()).get("NAME"); /* No I18N */
                // The matching row is flagged isCheckedDisabled, so it is marked as not
                // selectable.
                resultJsonArray.getJSONObject(idMap.get(userName.toLowerCase())).put("isCheckedDisabled", true); /* No I18N */
            }
        } catch (Exception e) {
            // On any failure the array is returned with whatever changes were made before the
            // error.
            logger.log(Level.INFO, "Execption occured in processing ad user table respone",e); /* No I18N*/
        }
        return resultJsonArray;
    }
}
