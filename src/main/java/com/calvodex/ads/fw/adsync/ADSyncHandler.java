/*
 * Opens an LDAP connection to the domain controller named in the domain properties, searches the
 * whole tree under the domain's DC path for user objects, and merges each result into that
 * domain's stored user rows by sAMAccountName. Stored rows are loaded once before the search, so a
 * match updates its row in place and a new account is added to the same DataObject. Afterwards
 * each stored row of the domain is flagged by whether the search saw it, and one update writes
 * everything back.
 */
package com.calvodex.ads.fw.adsync;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.util.CommonUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Pulls a domain's users from AD over LDAP into ADSADUserGeneralDetails. Only user_report is
 * synchronised; the flags, listener, count and context that callers pass are unused here.
 */
public class ADSyncHandler {
	private static final String USERS = "ADSADUserGeneralDetails";

	public static void synchronizeData(Properties domainDetails, String[] reports, boolean flag, boolean otherFlag,
			boolean lastFlag, Object listener, int count, Object context) throws NamingException {
		if (!Arrays.asList(reports).contains("user_report")) {
			return;
		}
		String domainName = domainDetails.getProperty("DOMAIN_NAME");
		Hashtable<String, Object> environment = new Hashtable<>();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		environment.put(Context.PROVIDER_URL, "ldap://" + domainDetails.get("DC_NAME") + ":" + domainDetails.get("PORT"));
		environment.put(Context.SECURITY_PRINCIPAL, domainDetails.get("USER_NAME"));
		environment.put(Context.SECURITY_CREDENTIALS, domainDetails.get("PASSWORD"));
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(new String[] {"sAMAccountName", "displayName"});
		Long domainId = Long.valueOf(domainDetails.getProperty("DOMAIN_ID"));
		DataObject stored = CommonUtil.getPersistence().get(USERS, new Criteria(Column.getColumn(USERS, "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
		Set<Row> found = new HashSet<>();
		DirContext directory = new InitialDirContext(environment);
		try {
			// The search base comes from the domain name: corp.local becomes DC=corp,DC=local.
			NamingEnumeration<SearchResult> results = directory.search("DC=" + domainName.replace(".", ",DC="), "(objectClass=user)", controls);
			while (results.hasMore()) {
				Attributes attributes = results.next().getAttributes();
				Object name = attributes.get("sAMAccountName").get();
				// An existing user is found by account name among the preloaded rows; an unknown
				// name gets a new row.
				Row row = stored.getRow(USERS, new Criteria(Column.getColumn(USERS, "SAM_ACCOUNT_NAME"), name, QueryConstants.EQUAL));
				if (row == null) {
					row = new Row(USERS);
					row.set("DOMAIN_ID", domainId);
					row.set("DOMAIN_NAME", domainName);
					row.set("SAM_ACCOUNT_NAME", name);
					stored.addRow(row);
				}
				Attribute displayName = attributes.get("displayName");
				// An absent displayName writes null, clearing any older value.
				row.set("DISPLAY_NAME", displayName == null ? null : displayName.get());
				found.add(row);
			}
		} finally {
			// Closed even when the search throws; the update below is then skipped, so nothing is
			// written.
			directory.close();
		}
		// Users that AD no longer has are kept, marked deleted.
		for (Iterator<Row> rows = stored.getRows(); rows.hasNext();) {
			Row row = rows.next();
			// A seen row gets 0, so an account that comes back is undeleted; an unseen row gets 1
			// but stays stored.
			row.set("IS_DELETED", found.contains(row) ? 0 : 1);
		}
		CommonUtil.getPersistence().update(stored);
	}
}
