/*
 * Holds two counts, a list of MagaGroupFilter year groups and the Magazine rows, filled from JSON.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.MagaGroupFilter;
import com.android.gztelecom.db.Magazine;

import java.util.List;

public class ResultMagazine {

	public int total;
	public int recordCount;
	public List<MagaGroupFilter> yearGroupList;
	public List<Magazine> rows;
	
}
