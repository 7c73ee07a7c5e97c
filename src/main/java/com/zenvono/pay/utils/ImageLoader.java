/*
 * Downloads an image on a new thread for each call, decodes it and sets it on the ImageView from
 * the main thread. getInstance hands out the one shared instance. Failures are only logged, which
 * leaves the view as it was.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenvono.lib.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its url on a background thread into an ImageView.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final String url, final ImageView imageView) {
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream gives null for data it cannot decode, and that null reaches
                    // setImageBitmap and clears the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting back is needed because views may only be changed on the main
                            // thread.
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "加载图片失败:" + url + " " + e);
                }
            }
        }.start();
    }
}
