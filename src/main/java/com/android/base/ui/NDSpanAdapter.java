/*
 * Callback interface with two no-argument hooks, one to go through to the previous item and one to
 * the next.
 */
package com.android.base.ui;

public interface NDSpanAdapter {

	void throughToPrevious( );

	void throughToNext( );

}
