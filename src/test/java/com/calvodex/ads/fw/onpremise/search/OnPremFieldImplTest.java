/*
 * Checks OnPremFieldImpl through the FieldAdapter interface: a user's stored field selections come
 * back per log type with linked alias fields added, Repopulate brings in rows stored since, and
 * getLogType picks the log type from a log's keys.
 */
package com.calvodex.ads.fw.onpremise.search;

import static com.calvodex.ads.fw.Rows.row;
import static com.calvodex.ads.fw.Rows.rows;
import static com.calvodex.ads.fw.Rows.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvodex.ads.fw.common.search.adapters.FieldAdapter;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class OnPremFieldImplTest {
	private final FieldAdapter fieldAdapter = new OnPremFieldImpl();

	@Test
	public void selectedFieldsComeBackWithAliasFields() throws Exception {
		// DESCRIPTION is linked to both log types through ADSLogTypeVsFields.
		store(row("ADSLogTypes", "LOGTYPE_ID", 1L, "NAME", "Logon"), row("ADSLogTypes", "LOGTYPE_ID", 2L, "NAME", "Lockout"),
				row("ADSFields", "FIELD_ID", 10L, "NAME", "MESSAGE"), row("ADSFields", "FIELD_ID", 11L, "NAME", "DESCRIPTION"),
				row("ADSFields", "FIELD_ID", 12L, "NAME", "USER"), row("ADSLogTypeVsFields", "LOGTYPE_ID", 1L, "FIELD_ID", 11L),
				row("ADSLogTypeVsFields", "LOGTYPE_ID", 2L, "FIELD_ID", 11L));
		// The row for user 6 is part of what is written but must not show up in user 5's fields.
		fieldAdapter.writeDataObject(rows(row("ADSUserFieldSelection", "USER_ID", 5L, "LOGTYPE_ID", 1L, "FIELD_ID", 10L),
				row("ADSUserFieldSelection", "USER_ID", 5L, "LOGTYPE_ID", 1L, "FIELD_ID", 12L),
				row("ADSUserFieldSelection", "USER_ID", 5L, "LOGTYPE_ID", 2L, "FIELD_ID", 12L),
				row("ADSUserFieldSelection", "USER_ID", 6L, "LOGTYPE_ID", 2L, "FIELD_ID", 10L)), 5L, new HashMap<>());
		// DESCRIPTION follows only where MESSAGE is selected: Logon has it, Lockout, with USER
		// alone, does not.
		assertEquals("{Logon=[MESSAGE, USER, DESCRIPTION], Lockout=[USER]}", fieldAdapter.getUserCurrentFields(5L).toString());

		store(row("ADSUserFieldSelection", "USER_ID", 5L, "LOGTYPE_ID", 2L, "FIELD_ID", 10L));
		// A row stored directly is not seen yet; Repopulate below brings it in, with DESCRIPTION
		// following MESSAGE.
		assertEquals("[USER]", fieldAdapter.getUserCurrentFields(5L).get("Lockout").toString());
		fieldAdapter.Repopulate(5L);
		assertEquals("[USER, MESSAGE, DESCRIPTION]", fieldAdapter.getUserCurrentFields(5L).get("Lockout").toString());
	}

	@Test
	public void logTypeIsTheFirstConfiguredKeyTheLogHas() throws Exception {
		// LOG_TYPE wins over EVENT_TYPE when both are present, EVENT_TYPE serves alone, and a log
		// with neither gives null.
		assertEquals("Logon", fieldAdapter.getLogType(new JSONObject("{EVENT_TYPE:'Lockout',LOG_TYPE:'Logon'}")));
		assertEquals("Lockout", fieldAdapter.getLogType(new JSONObject("{EVENT_TYPE:'Lockout'}")));
		assertNull(fieldAdapter.getLogType(new JSONObject("{USER:'ann'}")));
	}
}
