/*
 * Shows short toast messages in a custom layout near the bottom of the screen.
 */
package com.android.base.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.ui.R;

public class CustomToast extends Toast {

    private Context context = null;

    public CustomToast(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each call inflates the layout and shows a new Toast 25 px above the bottom rather than this
     * instance; the CustomToast itself only supplies the context.
     */
    public void createToast(String msg){
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.custom_toast,null);
        TextView message = (TextView) toastRoot.findViewById(R.id.show_message);
        message.setText(msg);
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.BOTTOM, 0, 25);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toastRoot);
        toastStart.show();
    }
}
