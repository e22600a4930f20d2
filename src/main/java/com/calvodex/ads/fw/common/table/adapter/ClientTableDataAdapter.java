package com.calvodex.ads.fw.common.table.adapter;

/** The data behind a client table. */
public abstract class ClientTableDataAdapter {
	public abstract int getTotalCount();
}
