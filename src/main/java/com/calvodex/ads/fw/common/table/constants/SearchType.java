package com.calvodex.ads.fw.common.table.constants;

/** How a table search is run. */
public enum SearchType {
	SQL
}
