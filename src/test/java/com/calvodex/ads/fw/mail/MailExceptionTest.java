/*
 * Checks MailException.handleMailExceptions, with and without a bundle argument, against the
 * message key each kind of mail failure should get, and that the bundle has non-empty text for
 * every key.
 */
package com.calvodex.ads.fw.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calvodex.ads.fw.common.i18n.I18N;

import java.io.IOException;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

import org.junit.Test;

public class MailExceptionTest {
	private static final String SETTINGS = "ads.admin.server_settings.";
	private static final String EXCEP = SETTINGS + "mail_settings_excep.";

	/** Both forms give the key, and the bundle has a text for it. */
	private static void assertKey(String key, Exception exception) throws Exception {
		// Both overloads must give the same key.
		assertEquals(key, MailException.handleMailExceptions(exception, I18N.getInstance().getBundle()));
		assertEquals(key, MailException.handleMailExceptions(exception));
		// getString throws MissingResourceException when the key is not in the bundle.
		assertFalse(I18N.getInstance().getBundle().getString(key).isEmpty());
	}

	@Test
	public void sendFailures() throws Exception {
		// The fifth argument is the invalid addresses; with them set, the key is invalid_mail
		// whatever the message.
		assertKey(EXCEP + "invalid_mail", new SendFailedException("x", null, null, null, new Address[0]));
		// Without address arrays the message decides: cannot connect, unknown host, or any other
		// text.
		assertKey(EXCEP + "cannot_connect", new SendFailedException("Could not connect to SMTP host: smtp"));
		assertKey(EXCEP + "network_failure", new SendFailedException("Unknown SMTP host: smtp"));
		assertKey(EXCEP + "unknown_excep", new SendFailedException("rejected"));
		// Valid sent and unsent addresses with no invalid ones, and a STARTTLS message, give
		// tls_issue.
		assertKey(EXCEP + "tls_issue", new SendFailedException("530 Must issue a STARTTLS command first", null, new Address[0], new Address[0], null));
	}

	@Test
	public void otherFailures() throws Exception {
		// For authentication failures the message picks between disabled basic authentication and
		// bad credentials.
		assertKey(SETTINGS + "basic_auth_disable", new AuthenticationFailedException("basic authentication is disabled"));
		assertKey("ads.common.error.invalid_credential", new AuthenticationFailedException("535 bad login"));
		String certPath = "sun.security.provider.certpath.SunCertPathBuilderException: unable to find valid certification path to requested target";
		// For a MessagingException the cause's message decides: a certificate-path failure gives
		// not_trusted_smtp_cert, any other cause cannot_connect.
		assertKey(SETTINGS + "not_trusted_smtp_cert", new MessagingException("x", new Exception(certPath)));
		assertKey(EXCEP + "cannot_connect", new MessagingException("x", new Exception("refused")));
		// Outside mail exceptions, an IOException counts as a network failure and anything else as
		// unknown.
		assertKey(EXCEP + "network_failure", new IOException());
		assertKey(EXCEP + "unknown_excep", new IllegalStateException());
	}
}
