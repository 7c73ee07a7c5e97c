/*
 * Gathers notifications broadcast with ACTION_ADD into an XJLocalNotifyMgr and has that manager
 * update once a second on the handler's thread. The receiver and the tick live exactly as long as
 * the service: onCreate registers the receiver and posts the tick, and onDestroy removes both.
 */
package com.xj.ex;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

/**
 * Keeps the local notifications that XJHelper.localNotify broadcasts, and updates them every second.
 */
public class XJLocalNotifyService extends Service {
    /**
     * Broadcasts carry this action and a "data" string extra; mgr.add gets that string as it is,
     * or null when the extra is missing.
     */
    public static final String ACTION_ADD = "com.xjhy.csxy.service.action.add";
    private final XJLocalNotifyMgr mgr = new XJLocalNotifyMgr();
    private final Handler handler = new Handler();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mgr.add(intent.getStringExtra("data"));
        }
    };

    /**
     * Reposts itself after each update, so it runs every 1000 ms until onDestroy removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            mgr.update(XJLocalNotifyService.this);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts out; older
        // versions get the plain two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(ACTION_ADD), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(ACTION_ADD));
        }
        handler.post(tick);
    }

    @Override
    public void onDestroy() {
        // The tick is removed first, so no update is left pending once the receiver and the
        // service are gone.
        handler.removeCallbacks(tick);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
