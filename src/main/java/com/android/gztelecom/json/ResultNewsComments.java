/*
 * Pairs the count fields inherited from ResultComments with NewsComment rows.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.NewsComment;

import java.util.List;

public class ResultNewsComments extends ResultComments {
	public List<NewsComment> rows;
}
