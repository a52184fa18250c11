/*
 * Extends BaseToolsActivity with two abstract callbacks that subclasses must implement: one takes
 * a result object on success and one handles failure.
 */
package com.android.gztelecom;

import android.os.Bundle;

public abstract class ConnectionActivity extends BaseToolsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public abstract void onConnectionSuccess(Object resultObject);

	public abstract void onConnectionFailed();

}
