package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos2d-x engine's GL view: the one instance, keeping the multi-touch flag.
 * It has no renderer.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView mGLSurfaceView;
    private boolean mMultipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        // Cocos2d-x's constructor also sets up focus and text input; this one only records the
        // instance.
        super(context);
        mGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mGLSurfaceView;
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        mMultipleTouchEnabled = enabled;
    }

    public boolean isMultipleTouchEnabled() {
        return mMultipleTouchEnabled;
    }
}
