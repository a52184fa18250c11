/*
 * Base for short-video preview screens. On creation it fills the video, material, activity and
 * share fields from the fragment arguments, then fills any still empty or non-positive ones from
 * the query of the host activity's intent URI. Saving runs in stages: saveVideo or a permission
 * grant first looks for an existing copy, then posts VIDEO_SAVE_COMPLETED to mHandler one second
 * later. The handler then runs saveVideoCompleted, which checks the source file and free space and
 * copies it into VIDEO_SAVE_PATH. mHandler also finishes the activity on POST_FINISH_MESSAGE_CODE.
 */
package com.android.gztelecom.video;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.ui.ToastHelper;
import com.android.gztelecom.utils.PermissionUtil;
import com.android.gztelecom.utils.VideoMediaUtils;
import com.youku.base.util.DeviceUtil;
import com.youku.base.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * 小视频预览页面
 */

public abstract class BasePreViewFragment extends AbsPreviewFragment{

    public static final String PLAY_ID_PARAMS = "playId";
    public static final String PLAY_TYPE_PARAMS = "playType";
    public static final int FAN_SHARE_REQUEST_CODE = 0x06;
    public static final int LOGIN_REQUEST_CODE = 0x07;

    protected static final int VIDEO_PLAY_COMPLETED = 0x01;
    protected static final int VIDEO_SAVE_COMPLETED = 0x02;

    protected static final int DIALOG_DISMISS_COMPLETED = 0x03;
    protected static final int POST_FINISH_MESSAGE_CODE = 0x04;
    protected static final int VIDEO_CURRENT_MESSAGE_CODE = 0x05;

    /**
     * Headroom of 400 MiB (400 × 1024 × 1024 bytes) that must stay available beyond the video's
     * size before a save goes ahead.
     */
    protected static final int TEMP_MEMORY_SIZE = 400 * 1024 * 1024;
    /**
     * Fixed absolute target folder; each copy keeps its source name, taken from the last slash of
     * the path onward.
     */
    protected static final String VIDEO_SAVE_PATH = "/storage/emulated/0/DCIM/";

    //视频存储路径
    protected String videoPath;

    //视频封面
    protected String videoCover;

    //素材名称
    protected String materialName;

    //视频、活动ID
    protected long materialId, activityId;

    //活动名称
    protected String activityName;

    //保存图标
    protected ImageView play_fun_save;

    //用来标识播放类型使用的
    protected int playType;

    protected String mShareDesc;

    /**
     * Filled from the key startId in both the arguments and the intent URI.
     */
    protected String starId;
    protected boolean isLoginAction = false;

    //默认视频显示名称
    protected String defaultVideoTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, while the fragment is attached, so parseUriData can reach the
        // activity's intent.
        parseArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void refreshView() {

    }

    public void restartPlay() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            this.videoPath = arguments.getString("videoPath");
            // A missing key reads as the default "0"; a non-numeric value is ignored and leaves
            // the field at its prior value, 0 for a new fragment.
            try {
                this.materialId = Long.parseLong(arguments.getString("materialId","0"));
            } catch (Exception e) {
            }
            try {
                this.activityId = Long.parseLong(arguments.getString("activityId","0"));
            } catch (Exception e) {
            }
            this.activityName = arguments.getString("activityName");
            videoCover = arguments.getString("coverImg");
            materialName = arguments.getString("materialName");
            starId = arguments.getString("startId");
            mShareDesc = arguments.getString("shareDesc");
            defaultVideoTitle = arguments.getString("defaultVideoTitle");
            // Both keys write playType, and playType is read last, so arguments with playId=2 and
            // playType=3 give 3.
            if(arguments.containsKey("playId")){
                try{
                    playType = Integer.parseInt(arguments.getString("playId"));
                } catch (Exception e){

                }
            }
            if(arguments.containsKey("playType")){
                try{
                    playType = Integer.parseInt(arguments.getString("playType"));
                } catch (Exception e){

                }
            }
        }
        // Called even when arguments are null, so a screen opened only through a URI still gets
        // its fields.
        parseUriData();
    }

    /**
     * 解析Uri数据,对数据进行填充
     */
    private void parseUriData() {
        // The intent URI only fills gaps: a string is taken from it only when still empty, and a
        // number only when not positive.
        Uri sampleUri = null;
        if (getActivity() != null && getActivity().getIntent() != null)
            sampleUri = getActivity().getIntent().getData();
        if (sampleUri != null) {
            if (StringUtil.isEmpty(videoPath)) {
                this.videoPath = sampleUri.getQueryParameter("videoPath");
            }
            try {
                if (materialId <= 0) {
                    this.materialId = Long.parseLong(sampleUri.getQueryParameter("materialId"));
                }
            } catch (Exception e) {
            }

            try {
                if (activityId <= 0) {
                    this.activityId = Long.parseLong(sampleUri.getQueryParameter("activityId"));
                }
            } catch (Exception e) {
            }

            if (StringUtil.isEmpty(materialName)) {
                this.materialName = sampleUri.getQueryParameter("materialName");
            }

            // Here the order is reversed: once playId yields a positive value the playType
            // parameter is skipped, so playId=2&playType=3 gives 2.
            try {
                if(playType <= 0){
                    playType = Integer.parseInt(sampleUri.getQueryParameter("playId"));
                }
            } catch (Exception e){
            }
            try {
                if(playType <= 0){
                    playType = Integer.parseInt(sampleUri.getQueryParameter("playType"));
                }
            } catch (Exception e){

            }


            if (StringUtil.isEmpty(activityName)) {
                this.activityName = sampleUri.getQueryParameter("activityName");
            }

            if(StringUtil.isEmpty(starId)){
                this.starId = sampleUri.getQueryParameter("startId");
            }

            if(StringUtil.isEmpty(mShareDesc)){
                mShareDesc = sampleUri.getQueryParameter("shareDesc");
            }

            if(StringUtil.isEmpty(defaultVideoTitle)){
                defaultVideoTitle = sampleUri.getQueryParameter("defaultVideoTitle");
            }
        }
    }

    protected void initView(View rootView) {

    }

    //处理视频保存与关闭页面的消息
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Play completion and dialog dismissal need nothing here; the finish message closes
            // the activity only while the fragment is attached.
            switch (msg.what) {
                case VIDEO_PLAY_COMPLETED:
                case DIALOG_DISMISS_COMPLETED:

                    break;

                case VIDEO_SAVE_COMPLETED:
                    saveVideoCompleted(videoPath);
                    break;
                case POST_FINISH_MESSAGE_CODE:
                    Activity ac = getActivity();
                    if (ac != null) {
                        ac.finish();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needs at least two results with the first two granted, matching the read-then-write
        // order requested in needRequestPermission; every request code is handled this way.
        if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            // For a videoPath of /a/b/clip.mp4 the target is VIDEO_SAVE_PATH followed by
            // /clip.mp4; if the target exists, it is reported as saved and nothing is posted.
            String newName =  VIDEO_SAVE_PATH + videoPath.substring(videoPath.lastIndexOf("/"));
            if (new File(newName).exists()) {
                ToastHelper.showCenterTips(getContext(),"已保存成功");
                return;
            }
            mHandler.sendEmptyMessageDelayed(VIDEO_SAVE_COMPLETED,1000);
        } else{
            ToastHelper.showCenterTips(getContext(),"无相册访问权限");
        }
    }

    /**
     * 保存视频到相册
     * @param currentFile 原视频文件地址
     */
    private void saveVideoCompleted(String currentFile) {
        // These two checks return without sending DIALOG_DISMISS_COMPLETED. When enoughMemory
        // fails it shows its own message, and the dismiss message is still sent.
        if (!DeviceUtil.externalMemoryAvailable()) {
            ToastHelper.showCenterTips(getContext(),"保存异常，请检测存储权限是否开启");
            return;
        }
        if (!checkFile(currentFile)) {
            ToastHelper.showCenterTips(getContext(),"找不到文件，请重新录制");
            return;
        }
        if (enoughMemory()) {
            File pathFile = new File(VIDEO_SAVE_PATH);
            if(!pathFile.exists()){
                try {
                    pathFile.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String newName =  VIDEO_SAVE_PATH + currentFile.substring(currentFile.lastIndexOf("/"));
            //如果该文件存在，则认为已经保存了。
            if ((new File(newName).exists() && play_fun_save != null)) {
                if (play_fun_save != null) {
                }
                ToastHelper.showCenterTips(getContext(),"已保存成功");
                return;
            }
            boolean isSuccess = VideoMediaUtils.copyFile(currentFile, newName);
            // The insertVideoToMediaStore call and the success message need both a successful copy
            // and a non-null play_fun_save; otherwise the failure message is shown.
            if (isSuccess && play_fun_save != null) {
                VideoMediaUtils.insertVideoToMediaStore(getActivity(), newName);
                if (play_fun_save != null) {
                }
                ToastHelper.showCenterTips(getContext(),"保存到手机成功");
            } else {
                ToastHelper.showCenterTips(getContext(),"保存失败，请重试");
            }
        }
        mHandler.sendEmptyMessage(DIALOG_DISMISS_COMPLETED);
    }

    protected void saveVideo(){
        // Any exception here, such as one from a null videoPath, is caught below and only printed.
        try {
            if(!PermissionUtil.checkWriteExternalStorage(getContext())){
                ToastHelper.showCenterTips(getContext(),"请检测存储权限是否开启");
            } else {
                String newName =  VIDEO_SAVE_PATH + videoPath.substring(videoPath.lastIndexOf("/"));

                if (new File(newName).exists() && play_fun_save != null) {
                    ToastHelper.showCenterTips(getContext(),"已保存成功");
                    return;
                }
                // The copy itself happens one second later through mHandler, in
                // saveVideoCompleted.
                mHandler.sendEmptyMessageDelayed(VIDEO_SAVE_COMPLETED,1000);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean checkPermission() {
        boolean hasPermission = false;
        try {
            // Below API 23 storage permission is granted at install, so the result is true. Any
            // exception leaves it false.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                hasPermission = result == PackageManager.PERMISSION_GRANTED;
            } else {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    private boolean needRequestPermission() {

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Asks for read and write storage with request code 12; onRequestPermissionsResult
            // receives the results in this order.
            requestPermissions(new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 12);
            return true;
        }
        return false;

    }

    /**
     * 检测视频文件是否存在
     * @param currentFile 视频文件地址
     * @return 是否存在
     */
    public boolean checkFile(String currentFile) {
        // Null or empty paths count as missing without touching the file system.
        if (StringUtil.isEmpty(currentFile)) {
            return false;
        }
        File file = new File(currentFile);
        return file.exists();
    }

    /**
     * 保存时检测剩余空间
     */
    private boolean enoughMemory() {
        // Measures videoPath, not the target. A 50 MiB video with 420 MiB reported available gives
        // 50 + 400 = 450 ≥ 420, so the save is refused; a missing file counts as 0 bytes.
        long internalMemory = DeviceUtil.getAvailableExternalMemorySize();
        File file = new File(videoPath);
        long fileSize = file.length();
        if (fileSize + TEMP_MEMORY_SIZE >= internalMemory) {
            ToastHelper.showCenterTips(getContext(),"您的存储空间不够了~~");
            return false;
        }
        return true;
    }

    protected String getPostTitle(){
        // Null when neither the arguments nor the URI supplied a material name.
        return materialName;
    }
}
