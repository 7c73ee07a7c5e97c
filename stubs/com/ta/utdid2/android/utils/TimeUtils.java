package com.ta.utdid2.android.utils;

/**
 * Stand-in for the UTDID library's TimeUtils: only the log tag that the SDK uses.
 */
public class TimeUtils {
    public static final String TAG = "TimeUtils";
}
