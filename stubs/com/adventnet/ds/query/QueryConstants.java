// Stand-in for the outside query API: the comparators a Criteria takes.
package com.adventnet.ds.query;

public interface QueryConstants {
	int EQUAL = 0;
	int IN = 1;
	int CONTAINS = 2;
}
