/*
 * Holds VideoArticle rows, a total and the same three ResultCoursal carousels as the news result,
 * but is not Parcelable.
 */
package com.android.gztelecom.json;

import com.android.gztelecom.db.VideoArticle;

import java.util.List;

public class ResultVideoArticle {

	public int total;
	public List<VideoArticle> rows;
	/** 今日新闻 */
	public ResultCoursal todayNewsCarousel;
	/** 局内新闻 */
	public ResultCoursal newsCarousel;
	/** 全网公告 */
	public ResultCoursal publicAnnouncementCarousel;
	
}
