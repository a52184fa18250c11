/*
 * Stores app settings and one-time flags as key/value pairs through the inherited PreferencesUtil
 * helpers, with each setting read and written under its own fixed key string. Most pairs follow
 * one pattern: a setter writes a value, and a getter reads it back with a fallback for when
 * nothing has been stored yet. The guide flags are inverted, so a guide counts as pending until
 * its view method records it as seen. One value, the last comment time, is held only in a static
 * field and not in preferences.
 */
package com.android.gztelecom.utils;

import com.android.base.util.PreferencesUtil;

public class PreferenceManager extends PreferencesUtil {
    
    /**
     * 是否是第一次启动App
     */
    public static void setFirstLauncher(boolean isFirst) {
        putValue("vd_first_launcher", isFirst);
    }

    /**
     * 是否是第一次启动App
     */
    public static boolean isFirstLauncher() {
        // Passes true as the fallback, so the app counts as launched for the first time until
        // setFirstLauncher stores a value.
        return getBoolean("vd_first_launcher", true);
    }

    public static void setUserInfoUid(String uid) {
        putValue("UserInfoUid", uid);
    }
    
    /*
     * app内引导图
     */

    public static void viewAppGuide() {
        // Marks the in-app guide as shown. The is-method below negates the stored flag with a
        // false fallback, so it returns true until this runs once. The guide pairs that follow all
        // work the same way.
        putValue("app_guide_key_v1.2", true);
    }

    public static boolean isStartAppGuide() {
        return !getBoolean("app_guide_key_v1.2", false);
    }

    public static void viewMaterialWrapperGuide() {
        putValue("material_wrapper_lead_key", true);
    }

    public static boolean isMaterialWrapperGuide() {
        return !getBoolean("material_wrapper_lead_key", false);
    }

    public static void viewMaterialDetailGuide() {
        putValue("material_detail_lead_key", true);
    }

    public static boolean isMaterialDetailGuide() {
        return !getBoolean("material_detail_lead_key", false);
    }

    public static void viewDialogueGuide() {
        putValue("dialogue_lead_key_new", true);
    }

    public static boolean isDialogueGuide() {
        return !getBoolean("dialogue_lead_key_new", false);
    }

    public static void viewRecordGuide() {
        putValue("record_lead_key", true);
    }

    public static boolean isRecordGuide() {
        return !getBoolean("record_lead_key", false);
    }

    public static void viewRecordFaceGuide() {
        putValue("record_face_lead_key", true);
    }

    public static boolean isRecordFaceGuide() {
        return !getBoolean("record_face_lead_key", false);
    }

    public static void viewFacePreviewGuide() {
        putValue("view_face_preview", true);
    }

    public static boolean isViewFacePreviewGuide() {
        return !getBoolean("view_face_preview", false);
    }
    
    /**
     * Follows the same guide pattern under the "edit_subtitle_change" key, even though the method
     * names differ.
     */
    public static void editSubtitleGuide() {
        putValue("edit_subtitle_change", true);
    }

    public static boolean isEditSubtitleGuide() {
        return !getBoolean("edit_subtitle_change", false);
    }

    /**
     * 自动播放
     */
    private static final String AUTO_PLAY_VIDEO_STATE = "auto_play_state";
    // 视频自动播放状态
    public static final int AUTO_PLAY_STATE_WIFI_ONLY = 0;
    /**
     * The state codes 0, 1 and 2 are the ints stored under AUTO_PLAY_VIDEO_STATE, so the numbers
     * must stay stable across releases.
     */
    public static final int AUTO_PLAY_STATE_ENABLE = 1;
    public static final int AUTO_PLAY_STATE_DISABLE = 2;

    public static void autoPlayVideoOnlyOnWifi() {
        PreferencesUtil.putValue(AUTO_PLAY_VIDEO_STATE, AUTO_PLAY_STATE_WIFI_ONLY);
    }

    public static void autoPlayVideoOnAll() {
        PreferencesUtil.putValue(AUTO_PLAY_VIDEO_STATE, AUTO_PLAY_STATE_ENABLE);
    }

    public static void autoPlayVideoOnNone() {
        PreferencesUtil.putValue(AUTO_PLAY_VIDEO_STATE, AUTO_PLAY_STATE_DISABLE);
    }

    public static int autoPlayVideoState() {
        // When nothing has been stored yet, this reports AUTO_PLAY_STATE_WIFI_ONLY (0).
        return PreferencesUtil.getInt(AUTO_PLAY_VIDEO_STATE, AUTO_PLAY_STATE_WIFI_ONLY);
    }
    
    /**
     * 上传下载设置
     */
    // 上传下载状态
    private static final int UPLOAD_DOWNLOAD_WIFI_ONLY = 0;
    /**
     * These state codes are private, so callers can only set them through the two methods below.
     */
    private static final int UPLOAD_DOWNLOAD_ENABLE = 1;
    private static final String UPLOAD_DOWNLOAD_STATE = "upload_download_state";

    public static void uploadDownLoadOnWifi() {
        PreferencesUtil.putValue(UPLOAD_DOWNLOAD_STATE, UPLOAD_DOWNLOAD_WIFI_ONLY);
    }

    public static void uploadDownLoadOnAll() {
        PreferencesUtil.putValue(UPLOAD_DOWNLOAD_STATE, UPLOAD_DOWNLOAD_ENABLE);
    }

    /**
     * 上传下载设置状态
     */
    public static int uploadDownLoadState() {
        // The fallback here is UPLOAD_DOWNLOAD_ENABLE (1), not Wi-Fi only, which differs from the
        // auto-play default.
        return PreferencesUtil.getInt(UPLOAD_DOWNLOAD_STATE, UPLOAD_DOWNLOAD_ENABLE);
    }
    
    public static boolean isUploadOnOnlyWifi() {
        // Uses the same fallback as uploadDownLoadState, so this returns true only after
        // uploadDownLoadOnWifi has stored 0.
        return PreferencesUtil.getInt(UPLOAD_DOWNLOAD_STATE, UPLOAD_DOWNLOAD_ENABLE) == UPLOAD_DOWNLOAD_WIFI_ONLY;
    }
    
    /**
     * 可见度设置状态
     */
    public static int getSecretStatus(String uid){
        // The key is built per user by appending the uid. For example, uid "42" reads
        // "secret_status42", and the fallback is 0.
        return PreferencesUtil.getInt("secret_status" + uid, 0);
    }

    /**
     * 可见度设置状态
     */
    public static void saveSecretStatus(String uid, int status) {
        PreferencesUtil.putValue(("secret_status" + uid), status);
    }
    
    /**
     * Lives only in memory, so it starts again at 0 whenever the process restarts.
     */
    private static long LAST_COMMENT_TIME = 0;
    
    public static long getLastCommentTime(){
        return LAST_COMMENT_TIME;
    }
    
    public static void setLastCommentTime(final long lastCommentTime){
        LAST_COMMENT_TIME = lastCommentTime;
    }


    public static final String EGG_DIALOG_LOG_KEY = "eggLog";


    public static boolean getLogState(boolean defaultValue) {
        return getBoolean(EGG_DIALOG_LOG_KEY, defaultValue);
    }

    /**
     * Uses false as the fallback.
     */
    public static boolean getLogState() {
        return getLogState(false);
    }

    public static void setLogState(boolean isShowLog) {
        putValue(EGG_DIALOG_LOG_KEY, isShowLog);
    }


    public static final String EGG_DIALOG_API_KEY = "eggApi";
    public static final String EGG_DIALOG_API_PRE = "test2";
    public static final String EGG_DIALOG_API_DEV = "test";
    public static final String EGG_DIALOG_API_OFFICIAL = "official";

    /**
     * A stored value wins in both branches. Only the fallback differs: EGG_DIALOG_API_PRE in debug
     * builds and EGG_DIALOG_API_OFFICIAL otherwise.
     */
    public static String getApiState(boolean debug) {
        if (debug) {
            return getString(EGG_DIALOG_API_KEY, EGG_DIALOG_API_PRE);
        }
        return getString(EGG_DIALOG_API_KEY, EGG_DIALOG_API_OFFICIAL);
    }

    public static void setApiState(String apiState) {
        putValue(EGG_DIALOG_API_KEY, apiState);
    }


    //优酷用户名
    private static final String YOUKU_USER_NAME = "yk_username";

    public static String getYoukuUserName() {
        // Uses the one-argument getString, so the result when nothing is stored depends on
        // PreferencesUtil.
        return getString(YOUKU_USER_NAME);
    }

    public static void setYoukuUserName(String yk_username) {
        putValue(YOUKU_USER_NAME, yk_username);
    }


    /**
     * 是否修补阿里云的错误
     */
    public static boolean isFixAliyun() {
        return getBoolean("set_aliyun");
    }

    /**
     * 是否修补阿里云的错误
     */
    public static void setFixAliyun(boolean isFix) {
        putValue("set_aliyun", isFix);
    }
    private static final String CONFIG_PUSH_STATE = "config_push_state";

    public static boolean isPushEnable() {
        // Push stays enabled until setPushEnable(false) is stored.
        return getBoolean(CONFIG_PUSH_STATE, true);
    }

    public static void setPushEnable(boolean enable) {
        putValue(CONFIG_PUSH_STATE, enable);
    }
}
