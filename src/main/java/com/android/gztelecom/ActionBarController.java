/*
 * Callbacks for home and menu clicks and for redrawing the action bar.
 */
package com.android.gztelecom;

import android.view.View;

public interface ActionBarController {

	void onHomeClick(View view);

	void refreshActionBar();

	void onMenuClick(View view);
}
