/*
 * Shows one news article in the browser panel. getBrowerLsyout stores the NewsArticle passed as
 * its first argument and inflates the news layout, and loadContentView loads the article's
 * viewPath. Most remaining methods only log what they receive; getPicInfo returns an empty JSON
 * array.
 */
package com.android.gztelecom.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.base.util.Logger;
import com.android.gztelecom.R;
import com.android.gztelecom.db.NewsArticle;

import java.util.ArrayList;

import org.json.JSONArray;

public class WebBrowserClientNews extends WebBrowserClient {
	private NewsArticle information;

	public WebBrowserClientNews(Context context, Handler uiHandler) {
		super(context, uiHandler);
	}

	@Override
	protected ViewGroup getBrowerLsyout(Object... args) {
		// The first argument must be a NewsArticle; loadContentView dereferences it, so
		// generateBrowerView must be called before loading.
		information = (NewsArticle) args[0];
		ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.news_web_browser_layout, null);
		return layout;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void loadContentView() {
		try {
				Logger.w("loadContetnView: " + information.viewPath);
				browser_webview.loadUrl(information.viewPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openVideo(String url) {
		Logger.d("[JsInterface][openVideo], url = " + url);
	}


	public void openImage(String img) {
		Logger.d("[JsInterface][openImage], img = " + img);
		
		ArrayList<String> images = new ArrayList<String>();
		// Null or empty strings are not added.
		if(!TextUtils.isEmpty(img)) {
			images.add(img);
		}
	}
	
	@Override
	public String getLoadingPicInfo(){
		return "image_bg_loading.png";
	}
	
	public String getPicInfo(){
		Logger.d("[JsInterface][getPicInfo] ");
		JSONArray infos = new JSONArray();
		// A new, empty JSONArray serialises as "[]".
		return infos.toString();
	}
	
	
	public void loadImage(int id){
		Logger.d("[JsInterface][loadImage] "+id);
	}
	
	public void loadVideoCover(int id){
		Logger.d("[JsInterface][loadVideoCover] "+id);
	}
	
	@Override
	public void onPageFinished(){
		Logger.d("[JsInterface][onPageFinished]");
	}
	
	public void onClickImage(int id){
		Logger.d("[JsInterface][onClickImage] "+id);
	}
	
	public void onClickVideo(int id){
		Logger.d("[JsInterface][onClickVideo] "+id);
	}
}
