/*
 * Contract for objects that can hand back the Bitmap they draw.
 */
package com.android.base.ui.widget.imagezoom.graphic;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
    Bitmap getBitmap();
}
