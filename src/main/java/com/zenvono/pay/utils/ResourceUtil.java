/*
 * Looks resources up by name at runtime with getIdentifier, in the context's own package, so
 * layouts, views, drawables and colours are found by their names.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.view.View;

/**
 * Resources looked up by name in the context's package.
 */
public class ResourceUtil {

    public static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and getColor then
        // throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }

    public static View findView(Context context, View view, String name) {
        return view.findViewById(getViewId(context, name));
    }
}
