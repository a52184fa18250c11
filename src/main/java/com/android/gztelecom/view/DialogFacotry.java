/*
 * Builds ready-made Dialog instances around the app's views. The two view-based builders pin a
 * window to the bottom or top edge, using their style's animation. The list overload wraps an
 * ArrayAdapter in a FullListView and passes it to the bottom builder. The createDialog pair give a
 * title-less platform dialog whose content width is a fraction of the screen width; both cast the
 * context to Activity, so any other Context throws ClassCastException.
 */
package com.android.gztelecom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.android.base.ui.FullListView;
import com.android.gztelecom.R;

public class DialogFacotry {




    /**
     * The oversized minimum width makes the content ask for more width than any screen has, so the
     * window spreads as wide as it can. The changed attributes are pushed into the window before
     * the content is set, and touching outside or pressing back cancels the dialog.
     */
    public static Dialog createBottomDialog(Context context, View view) {
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom_animation_style);
        view.setMinimumWidth(10000);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Same steps as the bottom variant, but anchored to the top edge with zero offsets.
     */
    public static Dialog createTopDialog(Context context, View view) {
        final Dialog dialog = new Dialog(context, R.style.dialog_top_animation_style);
        view.setMinimumWidth(10000);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.gravity = Gravity.TOP;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 创建底部弹出对话框
     */
    public static Dialog createBottomDialog(Context context,
                                            @LayoutRes int item_resource, @IdRes @Nullable int resId,
                                            String[] lists,
                                            AdapterView.OnItemClickListener
                                                    onItemClickListener) {
        FullListView dialogListView = new FullListView(context);
        ArrayAdapter<String> arrayAdapter;
        // A positive resId names the TextView inside item_resource that receives each string. With
        // 0, the adapter treats the whole item layout as the TextView.
        if (resId > 0)
            arrayAdapter = new ArrayAdapter<String>(context, item_resource,

                    resId,
                    lists);
        else arrayAdapter = new ArrayAdapter<String>(context, item_resource,
                lists);
        dialogListView.setAdapter(arrayAdapter);
        if (onItemClickListener != null)
            dialogListView.setOnItemClickListener(onItemClickListener);
        Dialog dialog = createBottomDialog(context, dialogListView);
        return dialog;
    }

    public static Dialog createDialog(Context context,View childView) {
        Dialog dialog = new Dialog(context,android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView. Width is 80% of the display width
        // (1080 px gives 864 px), and height wraps the content.
        dialog.setContentView(childView,new LinearLayout.LayoutParams(
                (int)(0.8f* ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }


    public static Dialog createDialog(Context context,View childView,float size) {
        Dialog dialog = new Dialog(context,android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // size is the width fraction, so 0.9 on a 1080 px display gives 972 px. The -1 is
        // MATCH_PARENT, so the content asks for full height.
        dialog.setContentView(childView,new LinearLayout.LayoutParams(
                (int)(size* ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()),
                -1));
        return dialog;
    }
}
