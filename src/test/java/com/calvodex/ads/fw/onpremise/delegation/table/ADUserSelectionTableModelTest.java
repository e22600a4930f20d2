/*
 * Runs ADUserSelectionTableModel against seeded rows and checks who may list a domain's users and
 * which rows come back. The seed has user 1 as admin and 2 as operator, domain corp.local with
 * five users of which bob is deleted and alice lacks a display name, a user of another domain, and
 * two AaaLogin rows. The second test points a domain at an in-memory LDAP server to check that
 * users are pulled in and that a refresh picks up changes.
 */
package com.calvodex.ads.fw.onpremise.delegation.table;

import static com.calvodex.ads.fw.Rows.row;
import static com.calvodex.ads.fw.Rows.store;
import static org.junit.Assert.assertEquals;

import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ads.fw.common.response.ResponseBuilder;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class ADUserSelectionTableModelTest {
	private static final String USERS = "ADSADUserGeneralDetails";

	@BeforeClass
	public static void seed() {
		// Expected effects: bob is hidden as deleted, eve as another domain's user, carol marked
		// by her AaaLogin in corp.local, alice not marked because hers is for other.local.
		store(row("ADSUserRole", "USER_ID", 1L, "ROLE_NAME", "Admin"), row("ADSUserRole", "USER_ID", 2L, "ROLE_NAME", "Operator"),
				row("ADSDomain", "DOMAIN_ID", 1L, "DOMAIN_NAME", "corp.local"), user(1L, "walt", "Ace", 0), user(1L, "carol", "Carol", 0),
				user(1L, "bob", "Bob", 1), user(1L, "alice", null, 0), user(1L, "dave", "Dave", 0), user(2L, "eve", "Eve", 0),
				row("AaaLogin", "NAME", "carol", "DOMAINNAME", "corp.local"), row("AaaLogin", "NAME", "alice", "DOMAINNAME", "other.local"));
	}

	private static Row user(long domainId, String name, String displayName, int deleted) {
		return row(USERS, "DOMAIN_ID", domainId, "SAM_ACCOUNT_NAME", name, "DISPLAY_NAME", displayName, "IS_DELETED", deleted);
	}

	/** The response's rows as "account/display" words, "*" marking isCheckedDisabled. */
	private static String request(long userId, String requestJSON) throws Exception {
		ResponseBuilder responseBuilder = new ResponseBuilder();
		new ADUserSelectionTableModel().execute(new ClientRequestHandler(userId), new JSONObject(requestJSON), responseBuilder);
		JSONObject response = responseBuilder.getResponse();
		JSONArray rows = response.optJSONArray("rows");
		if (rows == null) {
			return response.toString();
		}
		// The response count must match the rows it carries.
		assertEquals(rows.length(), response.getInt("totalCount"));
		String text = "";
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// get throws on a missing key, so every row must carry a display name; a trailing *
			// marks isCheckedDisabled.
			text += row.get(USERS + "_SAM_ACCOUNT_NAME") + "/" + row.get(USERS + "_DISPLAY_NAME") + (row.has("isCheckedDisabled") ? "* " : " ");
		}
		return text.trim();
	}

	@Test
	public void onlyAdminsGetTheDomainsUsers() throws Exception {
		// A non-admin gets only the status, with no rows.
		assertEquals("{\"status\":7426}", request(2, "{DOMAIN_NAME:'corp.local'}"));
		// Rows come sorted by account name, so walt comes last though his display name is Ace;
		// alice shows her account name in place of a display name.
		assertEquals("alice/alice carol/Carol* dave/Dave walt/Ace", request(1, "{DOMAIN_NAME:'corp.local'}"));
		// The lowercase l in alice and Carol matches L; walt is left out though his account name
		// has an l, and alice still matches with no stored display name.
		assertEquals("alice/alice carol/Carol*", request(1, "{DOMAIN_NAME:'corp.local',IS_SEARCH_REQUEST:true,SEARCH_VALUE:'L'}"));
	}

	@Test
	public void usersArePulledFromAD() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=sync,DC=local");
		// Schema checking is off so entries can use objectClass user without the AD schema.
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=admin", "secret");
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.startListening();
		directory.add("dn: DC=sync,DC=local", "objectClass: domain");
		directory.add("dn: CN=ann,DC=sync,DC=local", "objectClass: user", "sAMAccountName: ann", "displayName: Ann");
		directory.add("dn: CN=ben,DC=sync,DC=local", "objectClass: user", "sAMAccountName: ben");
		// Points domain 3 at the local server with the same bind credentials; PORT is stored as a
		// number.
		store(row("ADSDomain", "DOMAIN_ID", 3L, "DOMAIN_NAME", "sync.local", "DC_NAME", "localhost",
				"PORT", directory.getListenPort(), "USER_NAME", "cn=admin", "PASSWORD", "secret"));
		// An empty table is synced on a plain request, any table on a refresh.
		assertEquals("ann/Ann ben/ben", request(1, "{DOMAIN_NAME:'sync.local'}"));
		// ben is removed and cat added, so the refresh should drop ben from the list and add cat.
		directory.delete("CN=ben,DC=sync,DC=local");
		directory.add("dn: CN=cat,DC=sync,DC=local", "objectClass: user", "sAMAccountName: cat");
		assertEquals("ann/Ann cat/cat", request(1, "{DOMAIN_NAME:'sync.local',IS_REFRESH:true}"));
		// true also closes connections still open.
		directory.shutDown(true);
	}
}
