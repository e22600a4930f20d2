package com.calvodex.ads.fw.common.i18n;

import java.io.IOException;
import java.io.InputStream;

/** Gives the bundle of message texts, read from ADSResources.properties. */
public class I18N {
	private static final I18N INSTANCE = new I18N();

	public static I18N getInstance() {
		return INSTANCE;
	}

	public ADSResourceBundle getBundle() throws IOException {
		try (InputStream in = I18N.class.getResourceAsStream("/ADSResources.properties")) {
			return new ADSResourceBundle(in);
		}
	}
}
