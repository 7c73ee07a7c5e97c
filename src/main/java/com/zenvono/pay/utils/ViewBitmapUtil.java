/*
 * Captures a view as a bitmap by enabling and building its drawing cache and returning that cache.
 */
package com.zenvono.pay.utils;

import android.graphics.Bitmap;
import android.view.View;

/****
 *截取view为bitmap
 *
 */
public class ViewBitmapUtil {
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

}
