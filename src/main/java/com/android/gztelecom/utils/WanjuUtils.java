/*
 * Navigation helpers for activities. goBackActivity finishes the current screen and, through
 * isTopActivity, first starts StartActivity when that screen is the only one left in its task.
 * jumpToBrowser hands a URL to whatever app handles viewing it.
 */
package com.android.gztelecom.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.gztelecom.StartActivity;
import com.youku.base.util.StringUtil;

import java.util.List;

public class WanjuUtils {
	
	public static void goBackActivity(Activity currentActivity) {
		// If this is the task's last activity, StartActivity is launched before finish so the app
		// still shows a screen afterwards.
		if (isTopActivity(currentActivity)) {
			Intent intent = new Intent();
			intent.setClass(currentActivity, StartActivity.class);
			currentActivity.startActivity(intent);
		}
		currentActivity.finish();
	}
	
	/**
	 * 跳转到第三方浏览器打开链接
	 */
	public static void jumpToBrowser(Context context, String url) {
		try {
			// Empty URLs are skipped. Failures such as no app handling the intent are only logged.
			if (!StringUtil.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
 	public static boolean isTopActivity(Activity currentActivity){ 
        ActivityManager am = (ActivityManager)currentActivity.getSystemService(Context.ACTIVITY_SERVICE); 
        // Asks for at most one running task. The activity counts as on top only when that task
        // holds exactly one activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); 

        if(tasks != null && tasks.size() == 1){
        	ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
        	if(taskInfo.numActivities == 1){
        		return  true;
        	}
        }
        return  false;
    }
}
