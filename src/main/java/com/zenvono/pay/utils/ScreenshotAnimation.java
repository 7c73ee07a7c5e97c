/*
 * Shows a captured bitmap as a full-screen overlay window on the host Activity. The overlay then
 * shrinks, fades and slides toward a given offset while a shutter sound plays, and afterwards the
 * caller's runnable runs and the overlay is removed. The constructor needs an Activity: it casts
 * the context, inflates the overlay ImageView, sizes the window to the display and preloads the
 * sound on API 16+. show() runs the runnable at once when the bitmap is null, and otherwise hands
 * off to startAnimation. The animation's end listener notifies the optional callback, runs the
 * runnable, then removes the overlay and drops the bitmap.
 */
package com.zenvono.pay.utils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaActionSound;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.listener.AnimationEndListener;

/****
 * 添加截图
 */
public class ScreenshotAnimation {

    /**
     * Must be an Activity, because both the constructor and the back-key handler cast it to one.
     */
    private Context context;
    private ScreenshotCallback callback;
    private WindowManager windowManager;
    private Display display;
    /**
     * Filled once in the constructor, so the overlay keeps the display size measured at
     * construction even if the device rotates later.
     */
    private DisplayMetrics metrics;
    /**
     * Covers the full display from the origin. It is translucent so the fade to 0.3 alpha reveals
     * what lies beneath.
     */
    private WindowManager.LayoutParams layoutParams;
    private ImageView screenshotView;
    private Bitmap screenshot;
    private MediaActionSound sound;

    public ScreenshotAnimation(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root of the layout must be an ImageView or the cast
        // fails.
        screenshotView = (ImageView) layoutInflater.inflate(ResourceUtil.getLayoutId(this.context, "window_screenshot"), null);
        // A non-Activity context throws ClassCastException here.
        windowManager = ((Activity) context).getWindowManager();
        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        layoutParams = new WindowManager.LayoutParams(metrics.widthPixels, metrics.heightPixels,
                0, 0, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        layoutParams.setTitle("ScreenshotAnimation");

        // MediaActionSound exists only from API 16, so below that sound stays null; startAnimation
        // repeats the same version check before playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sound = new MediaActionSound();
            sound.load(MediaActionSound.SHUTTER_CLICK);
        }

        // Lets requestFocus in startAnimation give the overlay focus, so this key listener
        // receives the back key while the overlay is shown.
        screenshotView.setFocusableInTouchMode(true);
        screenshotView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // The back key removes the overlay and finishes the host Activity. Every other key
                // is left unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (windowManager != null && screenshotView != null) {
                        windowManager.removeViewImmediate(screenshotView);
                    }
                    ((Activity) context).finish();
                    handled = true;
                }
                return handled;
            }
        });
    }


    /**
     * translateX and translateY are the pixel offset the overlay slides to, measured from its
     * top-left pivot. The runnable runs either immediately or when the animation ends.
     */
    public void show(Bitmap screenshot, Runnable runnable,
                     boolean scale, boolean hide, int translateX, int translateY) {
        this.screenshot = screenshot;

        // With no bitmap, no overlay is added and the runnable runs synchronously on the calling
        // thread.
        if (this.screenshot == null) {
            prepareContext(context);
            runnable.run();
        } else {
            // Marks the bitmap opaque and asks for it to be prepared for drawing before it is set
            // on the view.
            this.screenshot.setHasAlpha(false);
            this.screenshot.prepareToDraw();
            startAnimation(runnable, metrics.widthPixels,
                    metrics.heightPixels, scale, hide, translateX, translateY);
        }
    }

    private void startAnimation(Runnable runnable, int width, int height,
                                boolean scale, boolean hide, int translateX, int translateY) {

        screenshotView.setImageBitmap(screenshot);
        screenshotView.requestFocus();

        try {
            windowManager.addView(screenshotView, layoutParams);
            LogUtil.e("ScreenCaptureShot", "添加截屏过程动画");
        } catch (Exception e) {

        }

        // The axis along the screen's longer side shrinks more. In portrait, xScale is 0.2 and
        // yScale is 0.2/1.7 ≈ 0.118, so a 1080x1920 overlay ends at about 216x226 px. Landscape
        // swaps the two scales.
        float xScale = 0.2f;
        float yScale = 0.2f;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            xScale = xScale / 1.7f;
        } else {
            yScale = yScale / 1.7f;
        }


        // Built here but started inside the posted runnable below. Over 500 ms it scales, fades to
        // 0.3 alpha and translates.
        final ViewPropertyAnimator animator = screenshotView.animate().scaleX(xScale)
                .scaleY(yScale).alpha(0.3f)
                .translationX(translateX).translationY(translateY)
                .setDuration(500L)
                .setListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The callback and runnable fire before the overlay is removed. The bitmap
                        // is dropped afterwards so the view no longer holds it.
                        try {
                            if (callback != null) {
                                callback.onAnimationFinished();
                            }
                            runnable.run();
                            windowManager.removeViewImmediate(screenshotView);
                            screenshot = null;
                            screenshotView.setImageBitmap(null);
                        } catch (Exception e) {
                        }
                    }
                });
        // A top-left pivot makes the view shrink toward its corner, so the translation is the
        // final position of that corner.
        screenshotView.setPivotX(0.0F);
        screenshotView.setPivotY(0.0F);
        // Posting defers the start until the overlay added above has been attached, and it keeps
        // the sound and the animation starting together.
        screenshotView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    sound.play(MediaActionSound.SHUTTER_CLICK);
                }
                animator.start();
            }
        });
    }

    private void prepareContext(Context context) {

    }

    /**
     * Notified when the shrink animation ends, before the runnable runs.
     */
    public interface ScreenshotCallback {
        public void onAnimationFinished();
    }

    /**
     * Set this before show(), since the callback is read only when the animation ends.
     */
    public void setCallback(ScreenshotCallback callback) {
        this.callback = callback;
    }
}
