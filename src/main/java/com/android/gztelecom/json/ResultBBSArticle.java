/*
 * Carries two counts and a list of BBSArticle rows read from JSON.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.BBSArticle;

import java.util.List;

public class ResultBBSArticle {

	public int total;
	public int recordCount;
	public List<BBSArticle> rows;
	
}
