/*
 * Holds an index, a title, background and icon resource ids and an optional Fragment for one
 * sub-entry, with a getter and setter for each field.
 */
package com.android.gztelecom.model;

import android.support.v4.app.Fragment;

public class SubCategory {

	public int index;
	public String title;
	public int backgroundRes;
	public int iconRes;
	/**
	 * Neither constructor sets this field, so it stays null until setInstance is called or the
	 * field is assigned.
	 */
	public Fragment instance;

	/**
	 * Leaves every field at 0 or null.
	 */
	public SubCategory() {}
	
	public SubCategory(int index, String title, int backgroundRes, int iconRes) {
		this.index = index;
		this.title = title;
		this.backgroundRes = backgroundRes;
		this.iconRes = iconRes;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Fragment getInstance() {
		return instance;
	}

	public void setInstance(Fragment instance) {
		this.instance = instance;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

}
