/*
 * Puts a small translucent text label at the bottom-left of an activity's screen showing a build
 * label and the app version. It registers an application-wide lifecycle callback that removes the
 * label when that same activity is destroyed.
 */
package com.android.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.base.requestservice.util.SystemUtil;

public class DebugUtils {

    /**
     * The flag only picks the label text: DEBUG版本 when true, 签名版本 otherwise.
     */
    public static void addDebugFloatView(Activity context, boolean debugFalg) {
        addDebugFloatView(context, debugFalg ? "DEBUG版本" : "签名版本");
    }

    public static void addDebugFloatView(Activity context, String message) {
        try {
            // An empty message adds nothing and registers no callback.
            if (!TextUtils.isEmpty(message)) {
                WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();

                mWindowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                mWindowParams.x = 20;
                mWindowParams.y = 20;

                mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

                // Because the window is neither touchable nor focusable, touches and key events
                // pass through to the activity underneath. The screen is also kept on while the
                // label is shown.
                mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

                mWindowParams.format = PixelFormat.TRANSLUCENT;
                mWindowParams.windowAnimations = 0;

                TextView textView = new TextView(context);
                // The version name from SystemUtil.getAppVersionName is appended after a " V_"
                // prefix.
                textView.setText(message + " V_" + SystemUtil.getAppVersionName(context));

                // The window manager is taken from the activity, so the label window is attached
                // to that activity's window.
                WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.addView(textView, mWindowParams);
                // The callback is registered only after addView succeeds. If addView throws, the
                // catch below skips the registration.
                removeOnDestroy(context, mWindowManager, textView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void removeOnDestroy(final Activity activity, final WindowManager windowManager, final TextView view) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Callbacks fire for every activity in the application, so only the destruction of
                // the one that showed the label is acted on.
                if (a == activity) {
                    // Unregistering first keeps the callback from staying attached to the
                    // application after the label is gone.
                    application.unregisterActivityLifecycleCallbacks(this);
                    try {
                        // The view is removed synchronously during destruction. Any exception from
                        // the removal is printed rather than rethrown.
                        windowManager.removeViewImmediate(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
