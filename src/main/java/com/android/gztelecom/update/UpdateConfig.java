package com.android.gztelecom.update;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.base.util.Logger;
import com.android.restapi.httpclient.api.RestApiCommon;
import com.dou361.update.UpdateHelper;

/**
 * Points the update check at the server's /appupdate/appinfo and tells it the installed version,
 * so MainPageActivity and the "软件升级" entry of MineFragment only have to call check().
 */
public class UpdateConfig {

	public static void init(Context context) {
		UpdateHelper updateHelper = UpdateHelper.getInstance();
		updateHelper.setCheckUrl(RestApiCommon.getUpgradeUrl());
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			updateHelper.setVersionCode(packageInfo.versionCode);
		} catch (Exception e) {
			// Left unset, the helper reads the package version itself.
			Logger.w("UpdateConfig: " + e);
		}
	}
}
