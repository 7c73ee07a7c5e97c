/*
 * Starts the game in the Cocos2d-x engine activity. It then initialises SDKPlugin with the
 * application and starts XJLocalNotifyService, which XJHelperTest checks is the first service
 * started.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.rennotix.pay.SDKPlugin;
import com.xj.ex.XJLocalNotifyService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: the engine's activity with the SDK and the local-notification service.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKPlugin.init(getApplication());
        startService(new Intent(this, XJLocalNotifyService.class));
    }
}
