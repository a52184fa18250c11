/*
 * Holds ManRank rows plus personalSort and personalPubCount, both of which are kept as strings.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.ManRank;

import java.util.List;

/**
 * 排行榜人员数据
 *
 */
public class ResultManRank {

	/**
	 * 排名列表
	 */
	public List<ManRank> rows;
	/**
	 * 排名
	 */
	public String personalSort;
	public String personalPubCount;
	
}
