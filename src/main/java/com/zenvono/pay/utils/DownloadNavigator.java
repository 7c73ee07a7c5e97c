/*
 * Helpers for display and navigation: they mask a mobile number or a real name, test for empty
 * text, open a url with ACTION_VIEW, and colour part of a text with a colour resource of the SDK's
 * application.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zenvono.pay.ZenvoNoSDK;

public class DownloadNavigator {

    /**
     * 13812345678 gives 138****5678.
     */
    public static String formatMobile(String mobile) {
        // Fewer than 7 characters are returned as they are, and mobile must not be null.
        if (mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 张三丰 gives 张**.
     */
    public static String formatRealName(String realName) {
        if (TextUtils.isEmpty(realName)) {
            return "";
        }
        // Keeps the first char and adds one * for each later char, so the masked name keeps its
        // length and a one-character name comes back unchanged.
        StringBuilder masked = new StringBuilder(realName.substring(0, 1));
        for (int i = 1; i < realName.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static void openDownload(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The text with the characters from start to end in the colour of colorId.
     */
    public static Spanned highlightText(String text, int colorId, int start, int end) {
        SpannableString spanned = new SpannableString(text);
        int color = ZenvoNoSDK.getApplication().getResources().getColor(colorId);
        // start and end are char indexes with end exclusive, and they must lie within text or
        // setSpan throws.
        spanned.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }
}
