/*
 * Keeps a per-user cache that maps each log type to the field names that user has selected. The
 * cache is static, so it is shared by every instance. writeDataObject saves a changed selection
 * and rebuilds that user's entry. Repopulate forces a rebuild, and getUserCurrentFields builds the
 * entry the first time it is asked for. Each rebuild reads the selection, adds the alias fields
 * the database links to each log type, and then clears the predefined log-type data and the
 * log-type field cache.
 */
package com.calvodex.ads.fw.onpremise.search;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.search.adapters.FieldAdapter;
import com.calvodex.ads.fw.common.search.handlers.FieldSelectionHandler;
import com.calvodex.ads.fw.common.search.util.SearchUtil;
import com.calvodex.ads.fw.common.util.CommonUtil;
import com.calvodex.ads.fw.common.util.ObjectFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class OnPremFieldImpl implements FieldAdapter {
    /**
     * User id mapped to (log type mapped to selected field names). ConcurrentHashMap does not
     * accept null values, so a user with no entry reads back as null.
     */
    private static Map<Long, HashMap<String , ArrayList<String>>> currentFields = new ConcurrentHashMap<Long, HashMap<String , ArrayList<String>>>();
    /**
     * These comma-separated property lists are read only once, when the class loads, so later
     * changes to the properties do not reach these lists.
     */
    private static ArrayList<String> msgAliasFields = new ArrayList<String>(Arrays.asList(ObjectFactory.getServiceProperty("ads.search.fields.message.aliasFields","").split(","))); /* No I18N */
    private static ArrayList<String> logtypeAliasFields = new ArrayList<String>(Arrays.asList(ObjectFactory.getServiceProperty("ads.search.fields.logType.aliasFields","").split(","))); /* No I18N */

    @Override
    public void writeDataObject(DataObject dataObject, long userId, HashMap fieldsMap) throws Exception {
        // The selection is saved first, so the rebuild reads the new selection.
        ObjectFactory.getInstance().getDBAdapter().getPersistenceObject().update(dataObject);
        populateFields(userId);
    }

    @Override
    public HashMap<String, ArrayList<String>> getUserCurrentFields(long userId) throws Exception {
        if(!currentFields.containsKey(userId)){
            populateFields(userId);
        }
        return currentFields.get(userId);
    }

    @Override
    public String getLogType(JSONObject log) throws Exception {
        // The key list is read from the property on each call, and the first key present in the
        // log decides the result. For keys "a,b" and a log holding only b, the value of b is
        // returned.
        String[] logTypeKeys = ObjectFactory.getServiceProperty("ads.search.logs.logtypekeys","").split(",");  /* No I18N */
        for(String logTypeKey : logTypeKeys) {
            if(log.has(logTypeKey)) {
                return log.optString(logTypeKey,null);
            }
        }
        return null;
    }

    @Override
    public void Repopulate(long userId) throws Exception {
        populateFields(userId);
    }

    private void populateFields(long userId) throws Exception{
        try {
            FieldSelectionHandler fieldSelectionHandler = new FieldSelectionHandler();
            SelectQuery selectQuery = fieldSelectionHandler.getSelectedFieldQuery(userId);
            DataObject dataObject = ObjectFactory.getInstance().getDBAdapter().getPersistenceObject().get(selectQuery);
            // checkAliasFields changes the selected-field map in place and returns that same map,
            // which is then cached.
            currentFields.put(userId, checkAliasFields(fieldSelectionHandler.formattedSelectedFields(dataObject)));
        } catch (NullPointerException exp) {
            // A NullPointerException while building the entry drops the user from the cache
            // instead of keeping stale fields. That includes a null map, which the put call
            // rejects.
            currentFields.remove(userId);
        }
        // These caches are cleared after every rebuild, even a failed one, so they reload from the
        // new selection.
        SearchUtil.setPredefinedLogTypeData(null);
        OnPremLogtypeImpl.clearLogTypeFieldDetailsCache();
    }

    private HashMap<String, ArrayList<String>> checkAliasFields(HashMap<String, ArrayList<String>> fsFields) throws Exception {
        // One query loads every log type, link and field row whose field name is in the configured
        // alias list. addAliasFields then searches that result in memory for each log type.
        ArrayList<String> aliasFields = new ArrayList<>(Arrays.asList(ObjectFactory.getServiceProperty("ads.search.fields.fieldSelection.aliasFields","").split(","))); /* No I18N */
        SelectQuery aliasFieldSelectQuery = new SelectQueryImpl(Table.getTable("ADSLogTypeVsFields")); /* No I18N */
        aliasFieldSelectQuery.addJoin(new Join(new Table("ADSLogTypeVsFields"), new Table("ADSLogTypes"), new String[]{"LOGTYPE_ID"},
                new String[]{"LOGTYPE_ID"}, 1)); /* No I18N */
        aliasFieldSelectQuery.addJoin(new Join(new Table("ADSLogTypeVsFields"), new Table("ADSFields"), new String[]{"FIELD_ID"},
                new String[]{"FIELD_ID"}, 1)); /* No I18N */
        Criteria criteria = new Criteria(Column.getColumn("ADSFields", "NAME"), aliasFields.toArray(), QueryConstants.IN); /* No I18N */
        aliasFieldSelectQuery.setCriteria(criteria);
        aliasFieldSelectQuery.addSelectColumn(new Column("ADSLogTypeVsFields", "*")); /* No I18N */
        aliasFieldSelectQuery.addSelectColumn(new Column("ADSLogTypes", "*")); /* No I18N */
        aliasFieldSelectQuery.addSelectColumn(new Column("ADSFields", "*")); /* No I18N */
        DataObject aliasFieldsDO = CommonUtil.getPersistence().get(aliasFieldSelectQuery);

        // For each log type, if its fields contain any message alias name, a linked alias field is
        // added. The same check is then done for the log-type alias names.
        for(Map.Entry<String, ArrayList<String>> entry : fsFields.entrySet()) {
            String logType = entry.getKey();
            ArrayList<String> fields = entry.getValue();
            boolean msgFieldEmpty = true;
            for(String msgAliasField : msgAliasFields) {
                if(fields.contains(msgAliasField)) {
                    msgFieldEmpty = false;
                    break;
                }
            }
            if (!msgFieldEmpty) {
                addAliasFields(aliasFieldsDO, logType, fields, msgAliasFields.toArray());
            }
            boolean logTypeFieldEmpty = true;
            for(String logTypeAliasField : logtypeAliasFields) {
                if(fields.contains(logTypeAliasField)) {
                    logTypeFieldEmpty = false;
                    break;
                }
            }
            if (!logTypeFieldEmpty) {
                addAliasFields(aliasFieldsDO, logType, fields, logtypeAliasFields.toArray());
            }
            fsFields.put(logType, fields);
        }
        return fsFields;
    }

    private void addAliasFields(DataObject aliasFieldsDO, String logType, ArrayList<String> fields, Object aliasArray) throws Exception {
        Row logTypeRow = aliasFieldsDO.getRow("ADSLogTypes", new Criteria(Column.getColumn("ADSLogTypes", "NAME"), logType, QueryConstants.EQUAL)); /* No I18N */
        if (logTypeRow != null) {
            // Narrows the result to the link and field rows joined to this one log type.
            DataObject dObj = aliasFieldsDO.getDataObject(Arrays.asList("ADSLogTypes", "ADSLogTypeVsFields", "ADSFields"), logTypeRow); /* No I18N */
            // At most one alias name is added per call. None is added when the log type or a
            // linked alias field is not in the query result.
            Row fieldAliasRow = dObj.getRow("ADSFields", new Criteria(Column.getColumn("ADSFields", "NAME"), aliasArray, QueryConstants.IN)); /* No I18N */
            if(fieldAliasRow != null) {
                fields.add(fieldAliasRow.get("NAME").toString());
            }
        }
    }
}
