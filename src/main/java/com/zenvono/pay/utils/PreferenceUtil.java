/*
 * Reads a boolean from the zenvono_pref preferences and returns defValue when the key is absent.
 */
package com.zenvono.pay.utils;

import android.content.Context;

public class PreferenceUtil {
    private static final String NAME = "zenvono_pref";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
