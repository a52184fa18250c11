/*
 * Parses one page of news JSON with Gson, writes it to a Parcel, rewinds and reads it back through
 * CREATOR, then checks that the fields survive, including server keys read into differently named
 * fields (downLoadPath into thumbsUrl, PraiseTotal into praiseTotal, views into viewCount).
 */
package com.android.gztelecom.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A news page as the server sends it, read as the lists read it and handed on to the reader as a parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultNewsArticleTest {

	@Test
	public void newsPageSurvivesParsingAndParcel() {
		String json = "{\"total\":3,\"rows\":[{\"cPid\":7,\"title\":\"标题\",\"downLoadPath\":\"http://h/p.png\","
				+ "\"CollectTotal\":2,\"PraiseTotal\":5,\"views\":9,\"pubDate\":\"2016-05-04 10:00:00\"}]}";
		ResultNewsArticle page = new Gson().fromJson(json, ResultNewsArticle.class);
		Parcel parcel = Parcel.obtain();
		page.writeToParcel(parcel, 0);
		// Rewinding to position 0 is needed before reading, or createFromParcel would start after
		// the written data.
		parcel.setDataPosition(0);
		ResultNewsArticle back = ResultNewsArticle.CREATOR.createFromParcel(parcel);
		assertEquals(3, back.total);
		assertEquals(7, back.rows.get(0).cPid);
		assertEquals("http://h/p.png", back.rows.get(0).thumbsUrl);
		assertEquals(5, back.rows.get(0).praiseTotal);
		assertEquals(9, back.rows.get(0).viewCount);
		assertEquals("2016-05-04 10:00:00", back.rows.get(0).pubDate);
		// The JSON has no carousel, so the field stays null through parsing and the round trip.
		assertNull(back.todayNewsCarousel);
	}
}
