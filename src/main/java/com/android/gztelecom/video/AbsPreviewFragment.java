/*
 * Preview fragment base: subclasses supply key handling and the permission-granted callback; back
 * presses return false and refresh does nothing.
 */
package com.android.gztelecom.video;

import android.view.KeyEvent;

public abstract class AbsPreviewFragment extends BaseFragment {

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public abstract void onPermissionGratted();

    @Override
    public void refreshView() {

    }
}
