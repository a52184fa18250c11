/*
 * Holds YiBeanRank rows, two counts and a separate myRanking entry; rows starts as an empty list.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.YiBeanRank;

import java.util.ArrayList;
import java.util.List;

public class ResultYiBeanRank {

	public List<YiBeanRank> rows = new ArrayList<YiBeanRank>();
	public int recordCount;
	public int total;
	/** 本人排名信息 */
	public YiBeanRank myRanking;
	
}
