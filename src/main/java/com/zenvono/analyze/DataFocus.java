/*
 * Sends one buried_point event with the given name through ZenvoNoSDK.report.
 */
package com.zenvono.analyze;

import com.zenvono.pay.ZenvoNoSDK;

/**
 * 埋点统计
 */
public class DataFocus {

    public static void buriedPoint(String name) {
        ZenvoNoSDK.report("type", "buried_point", "name", name);
    }
}
