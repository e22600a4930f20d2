/*
 * Turns a mail-sending exception into a message key string that callers can look up and show. The
 * one-argument form gets the current resource bundle from I18N and passes it to the two-argument
 * form. That form picks a key first by the exception's class and then by substrings of its
 * message. If anything throws while this runs, the error is logged at INFO and null is returned.
 */
package com.calvodex.ads.fw.mail;

import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

public class MailException {
	/**
	 * Shared logger, looked up by the name "ADSLogger" and not by this class.
	 */
	private static Logger out = Logger.getLogger("ADSLogger");

	/**
	 * Any failure, including the bundle lookup, is logged and gives null instead of a key.
	 */
	public static String handleMailExceptions(Exception mex) {
		try {
			final ADSResourceBundle rb = I18N.getInstance().getBundle();
			return handleMailExceptions(mex,rb);
		} catch (Exception e) {
			out.log(Level.INFO, " ", e);
		}
		return null;
	}

	/**
	 * The order of the class checks matters, because SendFailedException and
	 * AuthenticationFailedException both extend MessagingException. They must be tested before the
	 * general MessagingException branch, or they would fall into it.
	 */
	public static String handleMailExceptions(Exception mex, ADSResourceBundle rb) {
		try {
			if (mex instanceof SendFailedException) {
				SendFailedException sfex = (SendFailedException) mex;
				Address invalid[] = sfex.getInvalidAddresses();
				// Any non-null invalid-address array gives invalid_mail, even an empty one, and
				// the message text is not checked.
				if (invalid != null) {
					return "ads.admin.server_settings.mail_settings_excep.invalid_mail";
				} else {
					Address validUnsent[] = sfex.getValidUnsentAddresses();
					Address validSent[] = sfex.getValidSentAddresses();
					// The connect and STARTTLS texts map to cannot_connect only when neither
					// valid-address list is present. If a list is present, a STARTTLS message
					// falls through to tls_issue below.
					if ((validUnsent == null && validSent == null) && (sfex.getMessage().contains("Could not connect to SMTP host")
					|| mex.getMessage().contains("Must issue a STARTTLS command first"))) {
						return "ads.admin.server_settings.mail_settings_excep.cannot_connect";
					} else {
						// First match wins, so a message containing two of these phrases gets the
						// key of the earlier test.
						if (mex.getMessage().contains("Unknown SMTP host")) {
							return "ads.admin.server_settings.mail_settings_excep.network_failure";
						} else if(mex.getMessage().contains("AuthenticationFailedException")) {
							return "ads.admin.server_settings.mail_settings_excep.auth_mismatch";
						} else if(mex.getMessage().contains("Unrecognized SSL message")) {
							return "ads.admin.server_settings.mail_settings_excep.unrecog_ssl";
						} else if(mex.getMessage().contains("Invalid domain name")) {
							return "ads.admin.server_settings.mail_settings_excep.invalid_domain";
						} else if(mex.getMessage().contains("Must issue a STARTTLS command first")) {
							return "ads.admin.server_settings.mail_settings_excep.tls_issue";
						} else if(mex.getMessage().contains("ads.admin.mail_properties.mail_props_excep.contains_zohocorp")) {
							return "ads.admin.mail_properties.mail_props_excep.contains_zohocorp";
						} else if (mex.getMessage().contains("SendAsDenied")) {
							return "ads.admin.server_settings.send_as_denied";
						} else if (mex.getMessage() != null) {
							return "ads.admin.server_settings.mail_settings_excep.unknown_excep";
						}
					}
				}
			} else if (mex instanceof IOException) {
				return "ads.admin.server_settings.mail_settings_excep.network_failure";
			} else if (mex instanceof AuthenticationFailedException) {
				if(mex.getMessage().contains("basic authentication is disabled")) {
					return "ads.admin.server_settings.basic_auth_disable";
				} else if (mex.getMessage().contains("SmtpClientAuthentication is disabled for the Mailbox")) {
							return "ads.admin.server_settings.smtp_authentication_disabled";
						} else if(mex.getMessage().contains("TLS 1.0 and 1.1 are not supported")){
							return "ads.mailsetting.unsupported_protocol_versions";
						}
				else {
				// Any other authentication failure is reported as bad credentials.
				return "ads.common.error.invalid_credential";
			}
			} else if (mex instanceof MessagingException) {
				// Only a certificate-path failure in the cause gets its own key; every other
				// MessagingException, with or without a cause, maps to cannot_connect.
				Throwable cause = mex.getCause();
				if (cause != null) {
					if (cause.getMessage() != null && cause.getMessage().contains("sun.security.provider.certpath.SunCertPathBuilderException: unable to find valid certification path to requested target")) {
						return "ads.admin.server_settings.not_trusted_smtp_cert";
					}
				}
				return "ads.admin.server_settings.mail_settings_excep.cannot_connect";
			} else {
				return "ads.admin.server_settings.mail_settings_excep.unknown_excep";
			}
		} catch (Exception e) {
			out.log(Level.INFO, " ", e);
		}
		return null;
	}
}
