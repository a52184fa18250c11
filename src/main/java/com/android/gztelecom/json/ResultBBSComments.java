/*
 * Pairs the count fields inherited from ResultComments with a list of BBSComment rows.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.BBSComment;

import java.util.List;

public class ResultBBSComments extends ResultComments {
	public List<BBSComment> rows;
}
