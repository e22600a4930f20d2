package com.calvodex.ads.fw.common.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/** The server's message texts, by key. */
public class ADSResourceBundle extends PropertyResourceBundle {
	public ADSResourceBundle(InputStream in) throws IOException {
		super(in);
	}
}
