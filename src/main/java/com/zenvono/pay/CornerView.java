/*
 * Clips the drawing of the children to a rounded rectangle the size of the view. setCorner turns
 * dp into pixels, so 8 dp at density 2.0 gives a 16 px radius.
 */
package com.zenvono.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children are clipped to rounded corners.
 */
public class CornerView extends FrameLayout {
    private final Path path = new Path();
    private float corner;

    public CornerView(Context context) {
        super(context);
    }

    /**
     * The radius in dp.
     */
    public void setCorner(float radius) {
        corner = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilt on every draw so it follows the current size; save and restore keep the clip off
        // later drawing.
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), corner, corner, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
