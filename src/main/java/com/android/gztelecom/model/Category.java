/*
 * Describes one entry in a category list: an index, a Class, a title and display title, drawable
 * resource ids or a background URL, a Bundle of arguments, a countTips value, an optional Intent
 * and an optional Fragment. Each constructor fills a different subset of fields and leaves the
 * rest at 0 or null, so code reading an entry must allow for the fields its constructor skipped.
 * Every field is public; most also have getters and setters, but backgroundUrl and jumpIntent have
 * none.
 */
package com.android.gztelecom.model;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class Category {

	public int index;
	public Class classType;
	public String title;
	public String displayTitle;
	public int countTips;
	public int backgroundRes;
	public int iconRes;
	/**
	 * Stays null until setInstance or a direct assignment; no constructor fills it.
	 */
	public Fragment instance;
	public Bundle arguments;
	public String backgroundUrl;
	public Intent jumpIntent;// 可以去其他页面的显示
	
	public Category() {
	}
	
	/**
	 * Sets title but not displayTitle or the resource ids, which stay null and 0.
	 */
	public Category(int index, Class classType, String title, Bundle arguments) {
		this.index = index;
		this.classType = classType;
		this.title = title;
		this.arguments = arguments;
	}
	
	/**
	 * Sets displayTitle only, so title stays null and toString prints "title: null".
	 */
	public Category(int index, Class classType, String displayTitle, Bundle arguments, 
            int backgroundRes, int iconRes) {
		this.index = index;
        this.classType = classType;
        this.displayTitle = displayTitle;
        this.arguments = arguments;
        this.backgroundRes = backgroundRes;
        this.iconRes = iconRes;
	}
	
	/**
	 * Sets both titles and both resource ids, while arguments stays null.
	 */
	public Category(int index, Class classType, String title, String displayTitle, 
            int backgroundRes, int iconRes) {
		this.index = index;
        this.classType = classType;
        this.title = title;
        this.backgroundRes = backgroundRes;
        this.displayTitle = displayTitle;
        this.iconRes = iconRes;
	}
	
	/**
	 * Uses backgroundUrl instead of resource ids, so backgroundRes and iconRes stay 0.
	 */
	public Category(int index, Class classType, String title, String displayTitle, String backgroundUrl) {
		this.index = index;
        this.classType = classType;
        this.title = title;
        this.displayTitle = displayTitle;
        this.backgroundUrl = backgroundUrl;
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

	public Class getClassType() {
		return classType;
	}

	public void setClassType(Class classType) {
		this.classType = classType;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public int getCountTips() {
		return countTips;
	}

	public void setCountTips(int countTips) {
		this.countTips = countTips;
	}
	
	@Override
	public String toString() {
		// Starts with Object.toString, which gives the class name and identity hash, so two
		// entries with equal fields still print differently.
		return super.toString() + ", index: " + index + ", title: " + title 
				+ ", countTips: " + countTips;
	}

}
