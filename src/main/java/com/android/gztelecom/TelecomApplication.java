/*
 * Application subclass that sets up process-wide services at startup and holds shared state that
 * other classes reach through static fields and the instance returned by getInstance. onCreate
 * runs a fixed sequence: logging and API setup, preferences, the disk cache, default category
 * lists, the image loader, the saved session, push, a background data load and the message
 * service. The background load needs the stored session token and the disk cache. For most data it
 * reads cached JSON first and asks the server when the cache is empty or a fresh load is
 * requested. It parses with Gson into the static lists and writes the raw response back to the
 * cache. The static lists are replaced by assigning a new list, not edited in place.
 */
package com.android.gztelecom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.base.cache.DiskLruCacheManager;
import com.android.base.util.DateUtil;
import com.android.base.util.FileUtils;
import com.android.base.util.Logger;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.controller.ReadArticleManager;
import com.android.gztelecom.db.Channel;
import com.android.gztelecom.db.ExChannel;
import com.android.gztelecom.db.MessageCategory;
import com.android.gztelecom.db.UserInfo;
import com.android.gztelecom.db.YuleChannel;
import com.android.gztelecom.push.PushManager;
import com.android.gztelecom.server.ApiServiceManager;
import com.android.gztelecom.service.MessageService;
import com.android.gztelecom.update.UpdateConfig;
import com.android.gztelecom.utils.WebViewUtils;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.android.restapi.httpclient.api.RestApiCommon;
import com.android.restapi.httpclient.api.RestApiUsers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.youku.base.BaseApplication;
import com.youku.base.util.Tools;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TelecomApplication extends BaseApplication {
	/**
	 * Set at the start of onCreate and cleared only by clearInstance; getDeviceInfo and
	 * syncLoadInitData go through it, so they need onCreate to have run.
	 */
	private static TelecomApplication instance;
	
	/**
	 * Day string in "yyyy-MM-dd" form, taken from getLatestCalendar during initSession.
	 */
	private String latestDate;
	private DiskLruCacheManager diskLruCacheManager;
	/**
	 * Loaded from preferences in initSession; syncLoadStartPageV2 uses this field, while
	 * syncLoadInitData reads the preference again itself.
	 */
	private String sessionToken;
	private UserInfo userInfo;
	/**
	 * Held softly so a finished Activity can still be collected under memory pressure.
	 */
	private SoftReference<Activity> currentActivity;
	
	/*
	 * 是否是公有平台。如果true，表示是；false，表示是公民参与平台
	 */
	public static boolean PUBLIC_PLATFORM=false;
	
	/**
	 * Built from the cached "getUnReadTotal" JSON in syncLoadInitData; stays null until that cache
	 * entry exists.
	 */
	public static JSONObject channelUnread;
	/**
	 * Assigned in intImageLoader; remains null if building the loader configuration threw.
	 */
	public static DisplayImageOptions options;
	public static DisplayImageOptions roundedOptions;
	/**
	 * Volatile because the background loader publishes new lists that the main thread reads.
	 */
	public static volatile List<ExChannel> exChangeCategories;
	public static volatile List<YuleChannel> yuleCategories;
	/**
	 * Filled by syncLoadInitData from cache or server; null while no session token is stored.
	 */
	public static List<YuleChannel> yuleMineCategories;
	/**
	 * Set only from a fresh server response in syncLoadInitData, which also writes that response
	 * to the cache.
	 */
	public static List<Channel> indexCategories;
	/**
	 * Summed by calculateMessageTips; a null list counts as zero unread.
	 */
	public static List<MessageCategory> messageCategories;

	/**
	 * After this, getInstance returns null until onCreate runs again.
	 */
	public static void clearInstance(){
		instance=null;
	}
	
	public static TelecomApplication getInstance() {
		return instance;
	}
	
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Has to run in attachBaseContext, before onCreate, so classes from secondary dex files
		// can be loaded during startup.
		MultiDex.install(this);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so calls made later in startup, such as the permission check in getDeviceInfo,
		// find a non-null instance.
		instance = this;
		Logger.TAG = "GZTELECOM";
		Logger.DEBUG = false;
		
		com.youku.base.util.Logger.setDebugMode(Logger.DEBUG);
		Tools.getInitInfoForDevice(this);
		// 初始化接口相关
		ApiServiceManager.init(this);
		MobclickAgent.setDebugMode(false);
		// Needed before initSession and the background load, which both read the stored session
		// token.
		PreferencesUtil.initContext(this);
		// Created before asyncLoadCategory, whose loader reads and writes this cache.
		this.diskLruCacheManager = new DiskLruCacheManager(this);
		// Gives screens default category lists until the background load replaces them.
		initExChangeCategories();
		
		intImageLoader();
		UpdateConfig.init(this);
		
		initSession();
		// 初始化推送配置
		initUmengPush(); 
		// syncLoadInitData makes blocking network calls, so it runs off the main thread, with
		// first=false so cached data is used where present.
		asyncLoadCategory();
		
		startMessageService();
		
		// Logs "null" for the device part when the phone-state permission is not granted.
		Logger.e("umeng.code"+getDeviceInfo(this) + " BuildConfig.DEBUG: false");
	}


	/**
	 * Options cache on disk and in memory, scale images exactly, round corners with a 4-pixel
	 * radius and decode as ARGB_8888.
	 */
	private void intImageLoader() {
		try {
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
	        options = new DisplayImageOptions.Builder()
			.cacheOnDisc()
			.cacheInMemory()
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(4))
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
			
		    // Disk cache is capped at 46 * 1024 * 1024 = 48,234,496 bytes, files are named by the
		    // MD5 of the URL, saved images are limited to the screen size as PNG (lossless, so the
		    // quality of 0 is ignored) and the weak memory cache lets the garbage collector
		    // reclaim bitmaps.
		    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		    .enableLogging()
			.discCacheSize(46 * 1024 * 1024)
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.discCacheExtraOptions(dm.widthPixels, dm.heightPixels,
					Bitmap.CompressFormat.PNG, 0)
			.memoryCache(new WeakMemoryCache()).build();
		    
		    ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initSession() {
		this.sessionToken=PreferencesUtil.getString(this, "SHARED_KEY_SESSION_TOKEN");
		Logger.d("sessionToken: "+this.sessionToken);
		
		// Copies the token into a "Session-Token" cookie for the food index URL so web views there
		// send the same session as the REST calls.
		if(!StringUtil.isNull(sessionToken)){
			//sync cookie
			Map<String, String> cookieMap=new HashMap<String, String>();
			cookieMap.put("Session-Token", sessionToken);

			WebViewUtils.setCookie(getApplicationContext(), RestApiCommon.getFoodIndexUrl(), cookieMap);
		}
		// Example: at 09:59 this yields today's date; at 10:00 on 31 January it yields 1 February.
		Calendar calendar = getLatestCalendar();
		this.latestDate = DateUtil.formatDate(calendar.getTime(), "yyyy-MM-dd");
	}
	
	private void startMessageService(){
		// 启动服务
		Intent intent_Service = new Intent(this, MessageService.class);
		// If the service is already running, this only delivers another start command to it.
		startService(intent_Service);
	}

	/**
	 * 初始化推送配置
	 */
	private void initUmengPush() {
		// NoClassDefFoundError and UnsatisfiedLinkError are Errors, not Exceptions, so they are
		// caught separately; a missing share or push library then logs a message instead of
		// crashing startup.
		try{
			UMShareAPI.get(this);
	        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			// 友盟推送
			PushManager.getInstance().initPush(this);
		}catch(NoClassDefFoundError ue){
			ue.printStackTrace();
			com.youku.base.util.Logger.e("FATAL: Load umeng push error!");
		}catch(UnsatisfiedLinkError ue){
			ue.printStackTrace();
			com.youku.base.util.Logger.e("FATAL: Load umeng push error!");
		}catch(Exception e){
			e.printStackTrace();
			com.youku.base.util.Logger.e("FATAL: Load umeng push error!");
		}
	}
	
	/**
	 * 一定要先初始发生栏目  
	 */
	public static void initExChangeCategories(){
		// Builds new lists on each call and then assigns them, so readers never see a list that is
		// half filled; it runs at startup and again from the background loader.
		List<YuleChannel> yule = new ArrayList<YuleChannel>();
		yule.add(new YuleChannel("\u9996\u9875", 22, 1));
		yule.add(new YuleChannel("\u7f8e\u56fe", 21, 21));
		yule.add(new YuleChannel("\u7f8e\u98df", 22, 22));
		yule.add(new YuleChannel("\u65c5\u6e38", 23, 23));
		yule.add(new YuleChannel("\u6211", 24, Integer.MAX_VALUE));
		
		List<ExChannel> exChange = new ArrayList<ExChannel>();
		// Both branches add five entries and end with the type-4 entry; the public branch has a
		// type-5 entry where the other has a type-2 entry.
		if(PUBLIC_PLATFORM){
			// 公有云平台
			exChange.add(new ExChannel("\u5e7f\u573a", "\u5e7f\u573a", 1,0));
			exChange.add(new ExChannel("\u60f3\u4e70", "\u60f3\u4e70", 3,25));
			exChange.add(new ExChannel("\u60f3\u5356", "\u60f3\u5356", 3,26));
			exChange.add(new ExChannel("\u6d88\u606f", "\u6d88\u606f", 5,0));// 5:表示消息
			exChange.add(new ExChannel("\u6211", "\u6211", 4,0));
		}else{
			// 公民参与平台
			exChange.add(new ExChannel("\u5e7f\u573a", "\u4ea4\u6d41\u4e2d\u5fc3", 1,0));
			exChange.add(new ExChannel("\u751f\u65e5\u795d\u798f", "\u751f\u65e5\u795d\u798f", 2,0));
			exChange.add(new ExChannel("\u60f3\u4e70", "\u60f3\u4e70", 3,25));
			exChange.add(new ExChannel("\u60f3\u5356", "\u60f3\u5356", 3,26));
			exChange.add(new ExChannel("\u6211", "\u6211", 4,0));
		}
		// Both lists are filled before they are published, as this also runs on a loading thread.
		yuleCategories = yule;
		exChangeCategories = exChange;
	}
	
	
	/**
	 * Returns JSON with "mac" and "device_id", or null when READ_PHONE_STATE is not granted or any
	 * call throws; the permission is checked against the static instance, not the passed context.
	 */
	public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String device_id = tm.getDeviceId();
                WifiManager wifi = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                String mac = wifi.getConnectionInfo().getMacAddress();
                json.put("mac", mac);

                // Fallback order for device_id: telephony id, then the MAC address, then
                // ANDROID_ID. For example, an empty telephony id with a non-empty MAC gives
                // device_id equal to mac.
                if (TextUtils.isEmpty(device_id)) {
                    device_id = mac;
                }

                if (TextUtils.isEmpty(device_id)) {
                    device_id = Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }

                json.put("device_id", device_id);

                return json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/*
	 * 获取最新资料时间
	 */
	public static Calendar getLatestCalendar() {
		// Uses the default time zone. From 10:00 onward it returns tomorrow at the current time of
		// day; before that it returns now. Calendar is lenient, so day 32 rolls into the next
		// month.
		Calendar calendar = Calendar.getInstance();

		if (calendar.getTime().getHours() >= 10) {
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
		}
		return calendar;
	}
	
	private void asyncLoadCategory(){
		// The empty pre and post hooks and the unused result mean only doInBackground has an
		// effect.
		new AsyncTask<Object, Integer, Integer>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Integer doInBackground(Object... params) {
				syncLoadInitData(false);
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {

			}
		}.execute();
	}
	
	/**
	 * Blocking and network-bound, so call it off the main thread. The whole body is skipped when
	 * no token is stored, and each section has its own try so one failure does not stop the rest.
	 * first=true forces server fetches of user info and both yule channel lists; first=false uses
	 * cached copies and refreshes user info from the server near the end.
	 */
	public void syncLoadInitData(boolean first) {
		try {
			Gson gson=new Gson();
			String sessionToken=PreferencesUtil.getString(this, "SHARED_KEY_SESSION_TOKEN");
			if(!TextUtils.isEmpty(sessionToken)){
				// userinfo
				try{
					String userInfo=diskLruCacheManager.readStringfromCache("CACHE_KEY_USERINFO");
					if(StringUtil.isNull(userInfo) || first){
						userInfo=RestApiUsers.getUserInfo(sessionToken);
					}
					
					if(!StringUtil.isNull(userInfo))
					{
						getInstance().setCurrentUser(gson.fromJson(userInfo, UserInfo.class));
						//TODO:需要判断是否需要重新获取信息？
						diskLruCacheManager.writeStringToCache(userInfo, "CACHE_KEY_USERINFO");
						
						// Reads the user stored on the line above; userType 2 selects the public
						// platform, and initExChangeCategories then rebuilds the lists for that
						// choice.
						TelecomApplication.PUBLIC_PLATFORM=(this.userInfo.userType==2);
						initExChangeCategories();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				//预加载食品的栏目
				try
				{
					//indexCategories
					String channelResponse=RestApiCommon.getIndexChannel(sessionToken);

					if(!StringUtil.isNull(channelResponse))
					{
						indexCategories=gson.fromJson(channelResponse, new TypeToken<List<Channel>>(){}.getType());
						diskLruCacheManager.writeStringToCache(channelResponse, "CACHE_KEY_INDEX_CHANNEL");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				try
				{
					String channelResponse=diskLruCacheManager.readStringfromCache("CACHE_KEY_YULE_CHANNEL");
					if(StringUtil.isNull(channelResponse) || first )
					{
						channelResponse=RestApiBBS.getYuleChannelList(sessionToken);
					}

					if(!StringUtil.isNull(channelResponse))
					{
						// The extra Integer.MAX_VALUE entry is added to the parsed list, not to
						// the cached text, so every load adds it exactly once and it never piles
						// up.
						List<YuleChannel> loadedYule = gson.fromJson(channelResponse, new TypeToken<List<YuleChannel>>(){}.getType());
						if(!StringUtil.isNull(loadedYule)){
							loadedYule.add(new YuleChannel("\u6211",-1,Integer.MAX_VALUE));
						}
						yuleCategories = loadedYule;
						diskLruCacheManager.writeStringToCache(channelResponse, "CACHE_KEY_YULE_CHANNEL");
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					String yuleMineChannel=diskLruCacheManager.readStringfromCache("CACHE_KEY_USER_CHANNEL");
					
					if(StringUtil.isNull(yuleMineChannel) || first){
						yuleMineChannel=RestApiBBS.getYuleMineChannelCategory(sessionToken);
					}
					
					if(!StringUtil.isNull(yuleMineChannel))
					{
						yuleMineCategories = gson.fromJson(yuleMineChannel, new TypeToken<List<YuleChannel>>(){}.getType());
						diskLruCacheManager.writeStringToCache(yuleMineChannel, "CACHE_KEY_USER_CHANNEL");
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
					// Restores favorites and read-article state from the same disk cache.
					InteractiveManager.getInstance().initFavorite(diskLruCacheManager);
					ReadArticleManager.getInstance().initFromCache(diskLruCacheManager);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// When first is false, the user above may have come from the cache, so it is
				// refreshed here; this refresh does not change PUBLIC_PLATFORM or rebuild the
				// categories.
				if(!first)
				{
					try
					{
						String userinfo = RestApiUsers.getUserInfo(sessionToken);
						if(!TextUtils.isEmpty(userinfo))
						{
							setCurrentUser(gson.fromJson(userinfo, UserInfo.class));
							//需要判断是否需要重新获取信息？
							diskLruCacheManager.writeStringToCache(userinfo, "CACHE_KEY_USERINFO");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				try{
					String channelUnreadStr=TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("getUnReadTotal");
					if(!StringUtil.isNull(channelUnreadStr))
					{
						TelecomApplication.channelUnread=new JSONObject(channelUnreadStr);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Runs last, after the session-dependent data has loaded.
				syncLoadStartPageV2();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Uses the sessionToken field set in initSession. When the server returns a start-page picture
	 * URL that differs from the saved one, a new thread downloads the picture and then stores its
	 * metadata.
	 */
	private void syncLoadStartPageV2(){
		try {
			String response = RestApiCommon.getStartConfigV2(sessionToken);

			if(!StringUtil.isNull(response)){
				JSONObject jsonObject = new JSONObject(response);
				final String startPage = jsonObject.optString("startPagePicUrl");
				// 服务器图片 ID
				final String cPid = jsonObject.optString("cPid");
				final String title = jsonObject.optString("title");
				final String viewPath = jsonObject.optString("viewPath");
				final String startDate = jsonObject.optString("startDate");
				final String endDate = jsonObject.optString("endDate");
				
				
				String savedStartPagePicUrl=PreferencesUtil.getString("savedStartPagePicUrl");
				PreferencesUtil.getString("startPagePath");

				
				if(!StringUtil.equals(savedStartPagePicUrl, startPage)){
					
					new Thread(){
						@Override
						public void run() {
							try{
								// Each download overwrites the same file in the external cache
								// directory.
								String local_file = getExternalCacheDir().getAbsolutePath() + File.separator + "start_page.png";
								
								FileUtils.copyURLToFile(new URL(startPage), new File(local_file));
								
								// 先拷贝，然后保存
								PreferencesUtil.putValue("savedStartPagePicUrl", startPage);
								PreferencesUtil.putValue("startPagePath", local_file);
								
								PreferencesUtil.putValue("cPid", cPid);
								PreferencesUtil.putValue("title", title);
								PreferencesUtil.putValue("viewPath", viewPath);
								PreferencesUtil.putValue("startPage_startDate", startDate);
								PreferencesUtil.putValue("startPage_endDate", endDate);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 检查网络是否已经联网
	 * 
	 * @param activity 调用该方法的 Activity
	 * @return 是否联网
	 */
	public static boolean checkNetworkAvailable(Activity activity) {
		// Returns false when there is no active network; otherwise it returns that network's
		// availability.
		boolean result = false;

		ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager.getActiveNetworkInfo() != null) {
			result = mConnectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return result;
	}
	
	/**
	 * 计算所有栏目未读消息数目
	 * 
	 * @return 未读消息总数
	 */
	public static int calculateMessageTips() {
		// Example: counts "3", empty and "5" give 8. Empty values are skipped, and a non-numeric
		// value makes parseInt throw NumberFormatException to the caller.
		int unreadCount = 0;
		MessageCategory messageCategory;
		if (messageCategories != null) {
			for (int i = 0; i < messageCategories.size(); i++) {
				messageCategory = messageCategories.get(i);
				if (!StringUtil.isNull(messageCategory.UnReadReivewTotal)) {
					unreadCount += Integer.parseInt(messageCategory.UnReadReivewTotal); 
				}
			}
		}
		return unreadCount;
	}

	/**
	 * Returns a "gztelecom" folder under external storage, creating it if missing. On an exception
	 * it reports the error and falls back to the download cache directory; if that also fails it
	 * returns null.
	 */
	public static File getExternalRootDirectory() {
		File rootDirectory = null;

		try {
			rootDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gztelecom");
			if (!rootDirectory.exists()) {
				rootDirectory.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(TelecomApplication.getInstance(), e);
			try {
				rootDirectory = Environment.getDownloadCacheDirectory();
			} catch (Exception e2) {
				e2.printStackTrace();
				MobclickAgent.reportError(TelecomApplication.getInstance(), e2);
				rootDirectory = null;
			}
		}
		return rootDirectory;
	}
	
	public static List<YuleChannel> getYuleChannelList() {
		return yuleCategories;
	}

	/**
	 * Replaces the volatile reference that syncLoadInitData also assigns.
	 */
	public static void setYuleChannelList(List<YuleChannel> yuleChannelList) {
		yuleCategories = yuleChannelList;
	}
	
	public String getLatestDate() {
		return latestDate;
	}

	public void setLatestDate(String latestDate) {
		this.latestDate = latestDate;
	}

	public DiskLruCacheManager getDiskLruCacheManager() {
		return diskLruCacheManager;
	}


	public String getSessionToken() {
		return sessionToken;
	}

	/**
	 * Changes only this field; the stored preference and the web view cookie stay as they were.
	 */
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public UserInfo getCurrentUser() {
		return userInfo;
	}

	/**
	 * Does not update PUBLIC_PLATFORM or the category lists.
	 */
	public void setCurrentUser(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public SoftReference<Activity> getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(SoftReference<Activity> currentActivity) {
		this.currentActivity = currentActivity;
	}

}
