package com.youku.libumeng.share;

import android.app.Activity;

import com.youku.libumeng.THIRD_TYPE;

/**
 * In UmengShareImpl the overloads without a callback pass null. The array form opens a chooser
 * limited to the given types. The single-type form shares straight to that platform with no
 * chooser. QZONE install checks go through QQ, and unmapped types report false.
 */
public interface IShare{
	
	/**
	 * 分享出去
	 * @param act 
	 * @param shareTitle
	 * @param shareContent
	 * @param	imageUrl 
	 * @param shareUrl
	 */
	void share(Activity act, String shareTitle, String shareContent, String imageUrl, String shareUrl);
	
	/**
	 * 分享出去
	 * @param act 
	 * @param shareTitle
	 * @param shareContent
	 * @param	imageUrl 
	 * @param shareUrl
	 */
	void share(Activity act, String shareTitle, String shareContent, String imageUrl, String shareUrl,ShareCallback listener);
	
	
	/**
	 * 分享出去<br>
	 * 可以有选择 
	 * @param act 
	 * @param shareTitle
	 * @param shareContent
	 * @param  imageUrl
	 * @param shareUrl
	 */
	void shareType(Activity act, String shareTitle, String shareContent, String imageUrl, String shareUrl
			,THIRD_TYPE[] thirdTypes);
	
	/**
	 * 分享出去<br>
	 * 可以有选择 
	 * @param act 
	 * @param shareTitle
	 * @param shareContent
	 * @param  imageUrl
	 * @param shareUrl
	 */
	void shareType(Activity act, String shareTitle, String shareContent, String imageUrl, String shareUrl
			,THIRD_TYPE[] thirdTypes,ShareCallback callback);
	
	
	/**
    * 分享出去<br>
    * 可以有选择
    * @param act 
    * @param shareTitle
    * @param shareContent
    * @param imageUrl
    * @param shareUrl
    */
	void shareType(Activity act, String shareTitle, String shareContent, String imageUrl, String shareUrl,
			THIRD_TYPE thirdTypes, ShareCallback shareCallback);

	/**
	 * 检测是否安装该平台
	 * @param act
	 * @param thirdType 类型
	 * @return true 表示已安装 false 表示未安装 
	 */
	boolean checkTypeExist(Activity act,THIRD_TYPE thirdType);
}
