/*
 * Keeps in-memory lists of the news articles, BBS articles and magazine pages the user has
 * favorited or praised, plus the user's own BBS articles, and sends favorite and praise changes to
 * the server. A single shared instance from getInstance holds all seven lists. Lookup methods scan
 * a list in order and match by cPid. Add, praise and remove methods change the local list first
 * and then, only when a session token exists, start a background thread that calls
 * RestApiInteractive. initFavorite loads every list from one cached JSON string and storeToCache
 * writes them back under the same key, so both must use the same seven JSON field names.
 */
package com.android.gztelecom.controller;

import android.text.TextUtils;

import com.android.base.cache.DiskLruCacheManager;
import com.android.base.util.StringUtil;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.db.BBSArticle;
import com.android.gztelecom.db.MagazinePage;
import com.android.gztelecom.db.NewsArticle;
import com.android.restapi.httpclient.api.RestApiInteractive;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveManager {

	/**
	 * Monitor for getInstance; it is static so it exists before any instance is created.
	 */
	private static Object lock = new Object();
	/**
	 * The one shared instance, created on the first getInstance call.
	 */
	private static InteractiveManager readIdManager;

	/**
	 * No adder checks for an existing cPid, so any list may hold duplicates. initFavorite assigns
	 * new list objects to these fields, so a list obtained from a getter before loading no longer
	 * reflects the manager afterwards.
	 */
	private List<NewsArticle> favNewsArticleList = new ArrayList<NewsArticle>();
	private List<NewsArticle> praiseNewsArticleList = new ArrayList<NewsArticle>();

	private List<BBSArticle> praiseBBSArticleList = new ArrayList<BBSArticle>();
	private List<BBSArticle> favBBSArticleList = new ArrayList<BBSArticle>();
	/**
	 * Articles the user wrote; changes to this list stay local and make no server call.
	 */
	private List<BBSArticle> myBBSArticleList = new ArrayList<BBSArticle>();

	private List<MagazinePage> praiseMagazinePageList = new ArrayList<MagazinePage>();
	private List<MagazinePage> favMagazinePageList = new ArrayList<MagazinePage>();

	/**
	 * Private so that getInstance is the only way to get the manager.
	 */
	private InteractiveManager() {
	}

	public static InteractiveManager getInstance() {
		// Holding the lock across both the null check and the assignment stops two threads from
		// each creating an instance.
		synchronized (lock) {
			if (readIdManager == null) {
				readIdManager = new InteractiveManager();
			}
		}
		return readIdManager;
	}

	/**
	 * Returns true on the first entry whose cPid matches, and false for an empty list or no match.
	 */
	public boolean isNewsArticleFavorite(long cPid) {
		if (!StringUtil.isNull(favNewsArticleList)) {
			int size = favNewsArticleList.size();
			for (int i = 0; i < size; i++) {
				NewsArticle newsArticle = favNewsArticleList.get(i);
				if (newsArticle.getcPid() == cPid) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first stored favorite with this cPid, or null, so callers can read fields on the
	 * stored object such as its favorite time.
	 */
	public NewsArticle getNewsArticleFavorite(long cPid) {
		if (!StringUtil.isNull(favNewsArticleList)) {
			int size = favNewsArticleList.size();
			for (int i = 0; i < size; i++) {
				NewsArticle newsArticle = favNewsArticleList.get(i);
				if (newsArticle.getcPid() == cPid) {
					return newsArticle;
				}
			}
		}
		return null;
	}

	public void addToNEWSArticleFavorite(final NewsArticle favNewsArticle) {
		// The time is set on the passed object itself, which is the same object that goes into the
		// list.
		favNewsArticle.setFavoriteTime(System.currentTimeMillis());
		// The local list changes at once, whether or not the user is logged in, and a failed
		// server call does not undo it.
		this.favNewsArticleList.add(favNewsArticle);
		// Without a session token the change stays local only. Inside the thread the token is read
		// again when the request is built.
		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						// The last argument is 1 in the add methods and 0 in the remove methods.
						RestApiInteractive.colletInteractive(TelecomApplication.getInstance().getSessionToken(), favNewsArticle.getcPid(), 1);
					} catch (Exception e) {
						// Errors are only printed, with no retry and no result passed back to the
						// caller.
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public boolean isNewsArticlePraised(long cPid) {
		if (!StringUtil.isNull(praiseNewsArticleList)) {
			int size = praiseNewsArticleList.size();
			for (int i = 0; i < size; i++) {
				NewsArticle newsArticle = praiseNewsArticleList.get(i);
				if (newsArticle.getcPid() == cPid) {
					return true;
				}
			}
		}
		return false;
	}

	public NewsArticle getNewsArticlePraised(long cPid) {
		if (!StringUtil.isNull(praiseNewsArticleList)) {
			int size = praiseNewsArticleList.size();
			for (int i = 0; i < size; i++) {
				NewsArticle newsArticle = praiseNewsArticleList.get(i);
				if (newsArticle.getcPid() == cPid) {
					return newsArticle;
				}
			}
		}
		return null;
	}

	public void removeFromNewsArticleFavorite(final NewsArticle favNewsArticle) {
		if (favNewsArticleList != null) {
			// Removes every entry with the same cPid, matching by id rather than by object. The
			// size is read again on each pass, and i steps back after a removal so the element
			// that shifts into slot i is also checked. Example: cPids [5, 7, 5], removing 5. Index
			// 0 is removed and i returns to 0. 7 is kept. Index 1 (the second 5) is removed, which
			// leaves [7].
			for (int i = 0; i < favNewsArticleList.size(); i++) {
				if (favNewsArticleList.get(i).getcPid() == favNewsArticle.getcPid()) {
					favNewsArticleList.remove(i);
					i--;
				}
			}
		}
		// The server request is sent even if no local entry matched.
		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						RestApiInteractive.colletInteractive(TelecomApplication.getInstance().getSessionToken(), favNewsArticle.getcPid(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public boolean isBBSArticlePraised(long cPid) {
		if (!StringUtil.isNull(praiseBBSArticleList)) {
			int size = praiseBBSArticleList.size();
			for (int i = 0; i < size; i++) {
				BBSArticle bbsArticle = praiseBBSArticleList.get(i);
				// BBS and magazine entries are matched on the public cPid field, while news
				// articles use getcPid().
				if (bbsArticle.cPid == cPid) {
					return true;
				}
			}
		}
		return false;
	}

	public BBSArticle getBBSArticlePraised(long cPid) {
		if (!StringUtil.isNull(praiseBBSArticleList)) {
			int size = praiseBBSArticleList.size();
			for (int i = 0; i < size; i++) {
				BBSArticle bbsArticle = praiseBBSArticleList.get(i);
				if (bbsArticle.cPid == cPid) {
					return bbsArticle;
				}
			}
		}
		return null;
	}

	/**
	 * Follows the same steps as adding a favorite, but sets a praise time and calls
	 * praiseInteractive with 1.
	 */
	public void praiseNEWSArticle(final NewsArticle favNewsArticle) {
		favNewsArticle.setPraiseTime(System.currentTimeMillis());
		this.praiseNewsArticleList.add(favNewsArticle);
		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						RestApiInteractive.praiseInteractive(TelecomApplication.getInstance().getSessionToken(), favNewsArticle.getcPid(), 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Unlike the news version, this sets no praise time on the BBS article.
	 */
	public void praiseBBSArticle(final BBSArticle favBBSArticle) {
		this.praiseBBSArticleList.add(favBBSArticle);
		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						RestApiInteractive.praiseInteractive(TelecomApplication.getInstance().getSessionToken(), favBBSArticle.cPid, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public boolean isBBSArticleFavorite(long cPid) {
		if (!StringUtil.isNull(favBBSArticleList)) {
			int size = favBBSArticleList.size();
			for (int i = 0; i < size; i++) {
				BBSArticle newsArticle = favBBSArticleList.get(i);
				if (newsArticle.cPid == cPid) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets a favorite time as the news version does, then syncs through colletInteractive with 1.
	 */
	public void addToBBSArticleFavorite(final BBSArticle favArticle) {
		favArticle.setFavoriteTime(System.currentTimeMillis());
		this.favBBSArticleList.add(favArticle);
		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						RestApiInteractive.colletInteractive(TelecomApplication.getInstance().getSessionToken(), favArticle.cPid, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	public void removeFromBBSArticleFavorite(final BBSArticle favBBSArticle) {
		if (favBBSArticleList != null) {
			for (int i = 0; i < favBBSArticleList.size(); i++) {
				if (favBBSArticleList.get(i).cPid == favBBSArticle.cPid) {
					favBBSArticleList.remove(i);
					i--;
				}
			}
		}

		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						RestApiInteractive.colletInteractive(TelecomApplication.getInstance().getSessionToken(), favBBSArticle.cPid, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public boolean isMineBBSArticle(long cPid) {
		if (!StringUtil.isNull(myBBSArticleList)) {
			int size = myBBSArticleList.size();
			for (int i = 0; i < size; i++) {
				BBSArticle newsArticle = myBBSArticleList.get(i);
				if (newsArticle.cPid == cPid) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Changes memory only; the list reaches disk only when storeToCache runs.
	 */
	public void addToMineBBSArticle(final BBSArticle favArticle) {
		this.myBBSArticleList.add(favArticle);
	}

	/**
	 * Removes all entries with a matching cPid, using the same step-back loop as the favorite
	 * removals.
	 */
	public void removeFromMyBBSArticle(final BBSArticle favBBSArticle) {
		if (myBBSArticleList != null) {
			for (int i = 0; i < myBBSArticleList.size(); i++) {
				if (myBBSArticleList.get(i).cPid == favBBSArticle.cPid) {
					myBBSArticleList.remove(i);
					i--;
				}
			}
		}
	}

	public boolean isMagazinePagePraised(long cPid) {
		if (!StringUtil.isNull(praiseMagazinePageList)) {
			int size = praiseMagazinePageList.size();
			for (int i = 0; i < size; i++) {

				MagazinePage bbsArticle = praiseMagazinePageList.get(i);
				if (bbsArticle.cPid == cPid) {
					return true;
				}
			}
		}
		return false;
	}

	public MagazinePage getMagazinePagePraised(long cPid) {
		if (!StringUtil.isNull(praiseMagazinePageList)) {
			int size = praiseMagazinePageList.size();
			for (int i = 0; i < size; i++) {
				MagazinePage page = praiseMagazinePageList.get(i);
				if (page.cPid == cPid) {
					return page;
				}
			}
		}
		return null;
	}


	/**
	 * Magazine pages get no praise time.
	 */
	public void praiseMagazinePage(final MagazinePage favBBSArticle) {
		this.praiseMagazinePageList.add(favBBSArticle);
		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						RestApiInteractive.praiseInteractive(TelecomApplication.getInstance().getSessionToken(), favBBSArticle.cPid, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public boolean isMagazinePageFavorite(long cPid) {
		if (!StringUtil.isNull(favMagazinePageList)) {
			int size = favMagazinePageList.size();
			for (int i = 0; i < size; i++) {
				MagazinePage newsArticle = favMagazinePageList.get(i);
				if (newsArticle.cPid == cPid) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike news and BBS favorites, magazine pages are stored without a favorite time.
	 */
	public void addToMagazinePageFavorite(final MagazinePage favArticle) {
		this.favMagazinePageList.add(favArticle);
		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						RestApiInteractive.colletInteractive(TelecomApplication.getInstance().getSessionToken(), favArticle.cPid, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public void removeFromMagazinePageFavorite(final MagazinePage favBBSArticle) {
		if (favMagazinePageList != null) {
			for (int i = 0; i < favMagazinePageList.size(); i++) {
				if (favMagazinePageList.get(i).cPid == favBBSArticle.cPid) {
					favMagazinePageList.remove(i);
					i--;
				}
			}
		}
		if (!TextUtils.isEmpty(TelecomApplication.getInstance().getSessionToken())) {
			new Thread() {
				public void run() {
					try {
						RestApiInteractive.colletInteractive(TelecomApplication.getInstance().getSessionToken(), favBBSArticle.cPid, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Assigns the lists one by one in a fixed order. A missing or malformed field throws
	 * JSONException, which stops loading at that point: lists assigned before it hold cached data
	 * and the rest keep their current contents.
	 */
	public void initFavorite(DiskLruCacheManager cacheManager) {
		try {

			String json = cacheManager.readStringfromCache("CACHE_KEY_FAVORITE_LIST");
			// An empty or absent cache entry leaves all lists unchanged.
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();

				JSONArray jsonarray = new JSONObject(json).getJSONArray("praiseNews");
				// An anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// NewsArticle objects rather than plain maps.
				Type type = new TypeToken<List<NewsArticle>>() {
				}.getType();
				praiseNewsArticleList = gson.fromJson(jsonarray.toString(), type);

				// The same string is parsed a second time, and this object serves the remaining
				// six fields.
				JSONObject jsonObject = new JSONObject(json);
				jsonarray = jsonObject.getJSONArray("favoriteNews");
				type = new TypeToken<List<NewsArticle>>() {
				}.getType();
				favNewsArticleList = gson.fromJson(jsonarray.toString(), type);

				jsonarray = jsonObject.getJSONArray("praiseBBS");
				Type bbstype = new TypeToken<List<BBSArticle>>() {
				}.getType();
				praiseBBSArticleList = gson.fromJson(jsonarray.toString(), bbstype);

				jsonarray = jsonObject.getJSONArray("favoriteBBS");
				bbstype = new TypeToken<List<BBSArticle>>() {
				}.getType();
				favBBSArticleList = gson.fromJson(jsonarray.toString(), bbstype);

				jsonarray = jsonObject.getJSONArray("myBBSarticle");
				bbstype = new TypeToken<List<BBSArticle>>() {
				}.getType();
				myBBSArticleList = gson.fromJson(jsonarray.toString(), bbstype);

				jsonarray = jsonObject.getJSONArray("praiseMagazine");
				bbstype = new TypeToken<List<MagazinePage>>() {
				}.getType();
				praiseMagazinePageList = gson.fromJson(jsonarray.toString(), bbstype);

				jsonarray = jsonObject.getJSONArray("favoriteMagazine");
				bbstype = new TypeToken<List<MagazinePage>>() {
				}.getType();
				favMagazinePageList = gson.fromJson(jsonarray.toString(), bbstype);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all seven lists as arrays inside one JSON object, under the key that initFavorite
	 * reads; the field names here must match the ones read there. Each Gson string is parsed into
	 * a JSONArray so it nests as a real array rather than a quoted string.
	 */
	public void storeToCache(DiskLruCacheManager cacheManager) {
		try {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("praiseNews", new JSONArray(gson.toJson(praiseNewsArticleList)));
			jsonObject.put("favoriteNews", new JSONArray(gson.toJson(favNewsArticleList)));
			jsonObject.put("praiseBBS", new JSONArray(gson.toJson(praiseBBSArticleList)));
			jsonObject.put("favoriteBBS", new JSONArray(gson.toJson(favBBSArticleList)));
			jsonObject.put("myBBSarticle", new JSONArray(gson.toJson(myBBSArticleList)));
			jsonObject.put("praiseMagazine", new JSONArray(gson.toJson(praiseMagazinePageList)));
			jsonObject.put("favoriteMagazine", new JSONArray(gson.toJson(favMagazinePageList)));
			// In this call the content comes before the key.
			cacheManager.writeStringToCache(jsonObject.toString(), "CACHE_KEY_FAVORITE_LIST");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, so changes made by the caller alter the manager's state and what
	 * storeToCache writes.
	 */
	public List<BBSArticle> getFavBBSArticleList() {
		return favBBSArticleList;
	}

	public List<NewsArticle> getFavNewsArticleList() {
		return favNewsArticleList;
	}

}
