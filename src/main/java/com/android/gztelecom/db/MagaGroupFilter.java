/*
 * Pairs a dictionary name with its value; both stay null when built with no arguments.
 */
package com.android.gztelecom.db;

public class MagaGroupFilter {

	public String dictionaryName;
	public String dictionaryValue;

	public MagaGroupFilter() {
	}

	public MagaGroupFilter(String dictionaryName, String dictionaryValue) {
		this.dictionaryName = dictionaryName;
		this.dictionaryValue = dictionaryValue;
	}
}
