/*
 * Holds YiBeanRecord rows in a list that starts empty, two counts and myTotalIntegral.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.YiBeanRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 一卡通我的积分信息
 *
 */
public class ResultYiBeanRecord {

	public List<YiBeanRecord> rows = new ArrayList<YiBeanRecord>();
	public int recordCount;
	public int total;
	/** 我的总积分 */
	public int myTotalIntegral;
	
}
