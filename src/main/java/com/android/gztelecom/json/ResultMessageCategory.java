/*
 * Holds a cacheTimes value and a category list that starts out empty rather than null.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.MessageCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分类相关
 *
 */
public class ResultMessageCategory {

	public long cacheTimes;
	public List<MessageCategory> categories = new ArrayList<MessageCategory>();
	
}
