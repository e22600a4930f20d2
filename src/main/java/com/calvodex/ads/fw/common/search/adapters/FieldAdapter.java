package com.calvodex.ads.fw.common.search.adapters;

import com.adventnet.persistence.DataObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** Stores and gives each user's selected search fields, per log type. */
public interface FieldAdapter {
	void writeDataObject(DataObject dataObject, long userId, HashMap fieldsMap) throws Exception;

	HashMap<String, ArrayList<String>> getUserCurrentFields(long userId) throws Exception;

	String getLogType(JSONObject log) throws Exception;

	void Repopulate(long userId) throws Exception;
}
