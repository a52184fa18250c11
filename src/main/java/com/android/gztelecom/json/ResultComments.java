/*
 * Abstract base holding the two count fields that both comment result types inherit.
 */
package com.android.gztelecom.json;

public abstract class ResultComments {

	public int total;
	public int recordCount;
	
}
