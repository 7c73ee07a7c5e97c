/*
 * Reads the Wi-Fi MAC address through the application context's WifiManager. A null at any step
 * (no service, no connection info or no address) gives an empty string, so callers never receive
 * null.
 */
package com.xj.ex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacUtils {

    /**
     * The Wi-Fi MAC address, empty when there is none.
     */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
