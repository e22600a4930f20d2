/*
 * Holds one ObjectFactory and, through it, one DBAdapter, so every caller shares the same
 * Persistence. service.properties is read from the classpath once, when the class initialises.
 */
package com.calvodex.ads.fw.common.util;

import com.calvodex.ads.fw.common.db.DBAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** Hands out the server's shared objects and the settings of service.properties, read once. */
public class ObjectFactory {
	private static final ObjectFactory INSTANCE = new ObjectFactory();
	private static final Properties SERVICE_PROPERTIES = new Properties();
	private final DBAdapter dbAdapter = new DBAdapter();

	static {
		try (InputStream in = ObjectFactory.class.getResourceAsStream("/service.properties")) {
			SERVICE_PROPERTIES.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static ObjectFactory getInstance() {
		return INSTANCE;
	}

	public DBAdapter getDBAdapter() {
		return dbAdapter;
	}

	/**
	 * Gives defaultValue when the key is not in service.properties.
	 */
	public static String getServiceProperty(String key, String defaultValue) {
		return SERVICE_PROPERTIES.getProperty(key, defaultValue);
	}
}
