/*
 * Seeds the shared persistence with admin user 1, domain corp.local and two of its users, runs the
 * AD user selection table for user 1 and prints the JSON response. It then maps a failed send to a
 * message key and prints that key with its bundle text.
 */
package com.calvodex.ads.fw;

import static com.calvodex.ads.fw.Rows.row;
import static com.calvodex.ads.fw.Rows.store;

import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ads.fw.common.response.ResponseBuilder;
import com.calvodex.ads.fw.mail.MailException;
import com.calvodex.ads.fw.onpremise.delegation.table.ADUserSelectionTableModel;

import javax.mail.SendFailedException;

import org.json.JSONObject;

/**
 * The README's example: an admin's AD user table, and the message key of a mail failure.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// alice has no display name; the table test shows such a user listed under the account
		// name. The domain has stored users and no controller settings, so a plain request works
		// from them.
		store(row("ADSUserRole", "USER_ID", 1L, "ROLE_NAME", "Admin"), row("ADSDomain", "DOMAIN_ID", 1L, "DOMAIN_NAME", "corp.local"),
				row("ADSADUserGeneralDetails", "DOMAIN_ID", 1L, "SAM_ACCOUNT_NAME", "bob", "DISPLAY_NAME", "Bob", "IS_DELETED", 0),
				row("ADSADUserGeneralDetails", "DOMAIN_ID", 1L, "SAM_ACCOUNT_NAME", "alice", "IS_DELETED", 0));
		ResponseBuilder response = new ResponseBuilder();
		new ADUserSelectionTableModel().execute(new ClientRequestHandler(1), new JSONObject("{\"DOMAIN_NAME\":\"corp.local\"}"), response);
		System.out.println(response.getResponse().toString(2));

		// By MailExceptionTest, an Unknown SMTP host message maps to the network_failure key.
		String key = MailException.handleMailExceptions(new SendFailedException("Unknown SMTP host: smtp.corp.local"));
		System.out.println(key + " = " + I18N.getInstance().getBundle().getString(key));
	}
}
