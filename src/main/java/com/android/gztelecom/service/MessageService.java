package com.android.gztelecom.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.android.base.util.Logger;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.db.MessageCategory;
import com.android.restapi.httpclient.api.RestApiMessage;
import com.android.restapi.httpclient.api.RestApiNews;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Polls the unread counts while it runs: the channel totals of /readingTotal/ReadingMark go to
 * TelecomApplication.channelUnread and the disk cache ("getUnReadTotal"), the message categories
 * with their unread replies to TelecomApplication.messageCategories. Each poll that brought
 * something is announced with the ACTION_FRESH_MESSAGE broadcast. Nothing is asked without a
 * session token.
 */
public class MessageService extends Service {

	public static final String ACTION_FRESH_MESSAGE = "ACTION_FRESH_MESSAGE";
	public static final long POLL_INTERVAL = 60 * 1000;

	private HandlerThread workerThread;
	private Handler workerHandler;
	private Handler mainHandler;

	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			poll();
			workerHandler.postDelayed(this, POLL_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		workerThread = new HandlerThread("MessageService");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start polls at once and restarts the period.
		workerHandler.removeCallbacks(pollTask);
		workerHandler.post(pollTask);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		workerHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		workerThread.quit();
	}

	private void poll() {
		TelecomApplication application = TelecomApplication.getInstance();
		if (application == null || TextUtils.isEmpty(application.getSessionToken())) {
			return;
		}
		String sessionToken = application.getSessionToken();

		JSONObject unread = null;
		try {
			String response = RestApiNews.getUnReadTotal(sessionToken);
			if (!TextUtils.isEmpty(response)) {
				unread = new JSONObject(response);
				if (application.getDiskLruCacheManager() != null) {
					application.getDiskLruCacheManager().writeStringToCache(response, "getUnReadTotal");
				}
			}
		} catch (Exception e) {
			Logger.w("MessageService unread: " + e);
		}

		List<MessageCategory> categories = null;
		try {
			String response = RestApiMessage.getMessageCategory(sessionToken);
			if (!TextUtils.isEmpty(response)) {
				categories = new Gson().fromJson(response, new TypeToken<List<MessageCategory>>() {
				}.getType());
			}
		} catch (Exception e) {
			Logger.w("MessageService categories: " + e);
		}

		if (unread == null && categories == null) {
			return;
		}
		final JSONObject channelUnread = unread;
		final List<MessageCategory> messageCategories = categories;
		// The shared fields are read by the screens, so they change on the main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (channelUnread != null) {
					TelecomApplication.channelUnread = channelUnread;
				}
				if (messageCategories != null) {
					TelecomApplication.messageCategories = messageCategories;
				}
				sendBroadcast(new Intent(ACTION_FRESH_MESSAGE));
			}
		});
	}
}
