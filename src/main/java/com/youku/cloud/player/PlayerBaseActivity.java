/*
 * Base activity for video screens that keeps the player container's layout in step with device
 * orientation. onCreate measures the screen, creates a screen-bright wake lock and builds two
 * orientation listeners that start disabled. onConfigurationChanged resizes the view from
 * getPlayerContainerView and enables the listener matching the new orientation, unless
 * handlerFullScreen is set. The full-screen button and back handling switch between goFullScreen
 * and goSmall. Lifecycle, focus and key events are forwarded to playerDelegate, which subclasses
 * must assign before goFullScreen, goSmall, replay or onKeyDown run, since those call it without a
 * null check.
 */
package com.youku.cloud.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youku.base.util.DeviceUtil;
import com.youku.base.util.Logger;
import com.youku.player.IPlayerDelegate;
import com.youku.player.util.VideoUtils;

/**
 * activity基类
 */
public abstract class PlayerBaseActivity extends AppCompatActivity {

    private String TAG = PlayerBaseActivity.class.getSimpleName();

    //是否是全屏
    protected boolean isFullScreen = false;
    //是否自动旋转屏幕
    protected boolean isAutoChangeOrientation = true;
    /**
     * Acquired in each onResume and released in each onPause, so the screen is held bright only
     * while the activity is in the foreground.
     */
    private PowerManager.WakeLock wakeLock;
    protected int screenWidth;
    protected int screenHeight;
    //加一个标记是否是执行手动全屏
    protected boolean handlerFullScreen;
    /**
     * Receives focus, configuration, key and lifecycle events; cleared in onDestroy.
     */
    protected IPlayerDelegate playerDelegate;

    protected Handler uiHandler;

    /**
     * onConfigurationChanged enables this one while in landscape and the other while in portrait;
     * goFullScreen and goSmall disable both.
     */
    protected OrientationEventListener mLandOrientationListener;
    protected OrientationEventListener mPortOrientationListener;
    /**
     * True between onResume and onPause.
     */
    protected boolean isResumed;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
        // The starting mode follows the window shape, so a 1920x1080 window starts full screen and
        // a 1080x1920 one does not.
        isFullScreen = screenWidth > screenHeight;

        // Sensor rotation is switched on only when no orientation was requested before.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }


        mLandOrientationListener = new OrientationEventListener(getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Matches readings within ten degrees of 90 or 270, exclusive, so 85 matches and
                // 100 does not. After a manual full screen it keeps the screen locked to landscape
                // but lets it flip between the two landscape sides; otherwise it frees full sensor
                // rotation if auto rotation is allowed.
                if (((orientation < 100 && orientation > 80) ||
                        (orientation < 280 && orientation > 260))) {
                    if (handlerFullScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (isAutoChangeOrientation) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        };
        mLandOrientationListener.disable();

        mPortOrientationListener = new OrientationEventListener(getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Matches readings near 0 or 180, so 5, 355 and 180 match. Once the device is held
                // upright after goSmall locked portrait, it hands rotation back to the sensor.
                if (isAutoChangeOrientation && ((orientation < 10 || orientation > 350) ||
                        (orientation < 190 && orientation > 170))) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        };
        mPortOrientationListener.disable();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (playerDelegate != null) {
            playerDelegate.onWindowFocusChanged(hasFocus);
        }
    }

    //全屏
    public void goFullScreen() {
        // Both listeners are stopped so neither overrides the landscape lock before the next
        // configuration change picks one to enable.
        mPortOrientationListener.disable();
        mLandOrientationListener.disable();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        playerDelegate.onNotifyFullScreen();


    }

    //小屏
    public void goSmall() {
        mPortOrientationListener.disable();
        mLandOrientationListener.disable();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerDelegate.onNotifySmallScreen();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.e("onConfigurationChanged: " + handlerFullScreen + " config: " + newConfig);
        if (playerDelegate != null) {
            playerDelegate.handConfigurationChanged(newConfig);
        }

        // While handlerFullScreen is set, rotations neither resize the container nor re-enable a
        // listener, so the landscape layout from the manual full screen stays as it is.
        if (!handlerFullScreen) {
            int orientation = newConfig.orientation;
            updateViewSize(orientation);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mPortOrientationListener.enable();
                mLandOrientationListener.disable();
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLandOrientationListener.enable();
                mPortOrientationListener.disable();
            }
        }
    }

    /**
     * Portrait gives a full-width 16:9 box, and landscape fills the window height with the
     * full-screen window flag set. Each branch also tells playerDelegate about the new mode and
     * updates isFullScreen.
     */
    protected void updateViewSize(int orientation) {
        View view = getPlayerContainerView();
        if (view != null) {
            //更新视频大小
            Logger.e("checkDeviceHasNavigationBar: " + DeviceUtil.checkDeviceHasNavigationBar(this));
            if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 横变竖
                isFullScreen = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                ViewGroup.LayoutParams p = view.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height comes from the shorter side, so it is right whichever way the metrics
                // were read. For example, 1080x1920 gives 1080*9/16 = 607 with integer division.
                p.height = Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 16;
                view.setLayoutParams(p);
                // The navigation bar is shown here and hidden in landscape, only on devices that
                // report having one.
                if (DeviceUtil.checkDeviceHasNavigationBar(this)) {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

                if (playerDelegate != null) {
                    playerDelegate.onNotifySmallScreen();
                }
            }

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  // 竖变横
                isFullScreen = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                ViewGroup.LayoutParams p = view.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // In landscape heightPixels is the short side, so the player fills the screen.
                p.height = metrics.heightPixels;
                view.setLayoutParams(p);
                if (DeviceUtil.checkDeviceHasNavigationBar(this)) {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                if (playerDelegate != null) {
                    playerDelegate.onNotifyFullScreen();
                }
            }
        }
    }

    /**
     * 如果外部不想以全屏的视图区域作为播放器的大小
     * 需重写 updateViewSize 来确定播放器的实际大小
     */
    protected abstract ViewGroup getPlayerContainerView();

    @Override
    protected void onResume() {
        super.onResume();
        // Failures from stopOtherMusic or the wake lock are printed so that the resume still
        // completes.
        try {
            isResumed = true;
            VideoUtils.stopOtherMusic(this);
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            isResumed = false;
            if (playerDelegate != null) {
                playerDelegate.onPause();
            }
            // This release pairs with the acquire in onResume.
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (playerDelegate != null) {
                playerDelegate.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The listeners are stopped so the orientation sensor is not left running after the
            // activity is gone.
            mLandOrientationListener.disable();
            mPortOrientationListener.disable();
            mLandOrientationListener = null;
            mPortOrientationListener = null;
            playerDelegate = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes a back view's click through onBackPressed, so it behaves like the hardware back key.
     */
    protected View.OnClickListener mBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    protected View.OnClickListener nextListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    protected View.OnClickListener replayListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            playerDelegate.replay();
        }
    };
    /**
     * Toggles between the two modes based on isFullScreen. The flag is cleared first so the coming
     * rotation's configuration change is handled normally.
     */
    protected View.OnClickListener fullScreenListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handlerFullScreen = false;
            //横屏
            if (isFullScreen) {
                goSmall();
            } else {
                goFullScreen();
                // The 500 ms delay lets the landscape configuration change arrive while the flag
                // is still false, so the container is resized and the landscape listener enabled.
                // Only then does the flag freeze further layout changes.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlerFullScreen = true;
                    }
                }, 500);
            }

        }
    };

    @Override
    public void onBackPressed() {
        if (playerDelegate != null) {
            playerDelegate.handBackPressed();
        }

        // The flag is cleared so the configuration change after goSmall resizes the view and
        // enables the portrait listener again.
        handlerFullScreen = false;
        //横屏
        if (isFullScreen) {
            goSmall();
        } else {
            if (playerDelegate != null) {
                playerDelegate.release();
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets each key first, and if it consumes the key the method returns true.
        // Otherwise back goes through onBackPressed and also returns true, while other keys fall
        // through to the default handling.
        if (!playerDelegate.onKeyDown(keyCode, event)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    break;

                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    public boolean isAutoChangeOrientation() {
        return isAutoChangeOrientation;
    }

    /**
     * When this is false, neither listener switches back to free sensor rotation. The landscape
     * listener still keeps its lock after a manual full screen.
     */
    public void setAutoChangeOrientation(boolean autoChangeOrientation) {
        isAutoChangeOrientation = autoChangeOrientation;
    }
}
