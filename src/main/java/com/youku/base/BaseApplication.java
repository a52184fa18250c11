/*
 * At application start, reads the installed package's versionName, keeping "1.0" if the lookup
 * fails. Only when Profile.USER_AGENT is still empty does it initialize Profile with "player" and
 * a string joining version, Android, OS release and device model with semicolons.
 */
package com.youku.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.youku.base.util.Profile;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initProfile();
    }
    private void initProfile(){
        String versionName = "1.0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (TextUtils.isEmpty(Profile.USER_AGENT)) {
            Profile.initProfile("player", versionName + ";Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL,getApplicationContext());
        }
    }
}
