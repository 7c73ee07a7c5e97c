/*
 * Drives the SDK end to end under Robolectric the way a game would. It starts the local SdkServer
 * and points the SDK at it through the "zenvono.server" property and the HTTPS defaults. It then
 * runs init, login, the personal center, a pay and a logout, in that order. Every listener
 * callback goes into callbacks through got, and await blocks on the size of that list, so each
 * step waits for one more callback than all the steps before it.
 */
package com.xjhy.csxy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rennotix.pay.SDKPlugin;
import com.rennotix.pay.entity.OrderInfo;
import com.rennotix.pay.inter.SDKPluginListener;
import com.zenvono.pay.activity.MineActivity;
import com.zenvono.server.SdkServer;

import net.jaltador.small.UpgradeManager;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * The game's part, run under Robolectric: starts AppActivity and the server stand-in, then calls
 * the SDK as a game does and prints each callback it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Filled only by got; await compares its size with a running total: 1 after init, 2 after
     * login, 3 after pay, 4 after logout.
     */
    private final List<String> callbacks = new ArrayList<>();

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        System.setProperty("zenvono.server", server.getBaseUrl());
        // Both defaults are process-wide and apply only to connections opened afterwards, so they
        // are set before the first SDK call.
        HttpsURLConnection.setDefaultSSLSocketFactory(UpgradeManager.createSSLSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new UpgradeManager.TrustAllHostnameVerifier());
        print("server stand-in at " + server.getBaseUrl());

        // setup() takes the activity through create, start and resume, so the game activity is
        // live before sdkInit receives it.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        SDKPlugin.sdkInit(game, new SDKPluginListener() {
            public void onInitSuccess() { got("onInitSuccess"); }
            public void onInitFailure(String errorMsg) { got("onInitFailure " + errorMsg); }
            public void onLoginSuccess(String openId, String token) { got("onLoginSuccess openId=" + openId + " token=" + token); }
            public void onLoginFailure(String errorMsg) { got("onLoginFailure " + errorMsg); }
            public void onLoginCancel() { got("onLoginCancel"); }
            public void onChangeUser() { got("onChangeUser"); }
            public void onLogout() { got("onLogout"); }
            public void onPaySuccess(String orderId) { got("onPaySuccess " + orderId); }
            public void onPayFailure(String errorMsg) { got("onPayFailure " + errorMsg); }
            public void onPayCancel() { got("onPayCancel"); }
        });
        await(1);

        SDKPlugin.Login(game);
        await(2);
        print("isLogin=" + SDKPlugin.isLogin() + " getOpenId=" + SDKPlugin.getOpenId());

        SDKPlugin.viewUserInfo(game);
        // viewUserInfo only starts an activity, and Robolectric records the intent without
        // launching it, so the test builds MineActivity itself from that intent.
        Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, opened).setup().get();
        // The id is looked up by name at run time; the loop below idles for up to 500 rounds until
        // the account text is filled.
        TextView account = mine.findViewById(mine.getResources().getIdentifier("tv_account_id", "id", mine.getPackageName()));
        for (int i = 0; i < 500 && account.getText().length() == 0; i++) {
            idle();
        }
        print("personal center opened: " + opened.getComponent().getShortClassName() + ", account " + account.getText());

        // The amount goes as the string "6.00" and reaches the pay_amount request parameter
        // unchanged.
        SDKPlugin.pay(game, new OrderInfo("order-1001", "6.00", "60元宝", "60元宝"), "https://game.example/notify");
        await(3);

        SDKPlugin.Logout(game);
        await(4);
        print("isLogin=" + SDKPlugin.isLogin());
        server.stop();
    }

    private void got(String callback) {
        callbacks.add(callback);
        print(callback);
    }

    /**
     * Idles until count callbacks have arrived or 500 rounds have passed; each round sleeps 10 ms,
     * so the wait is about 5 seconds plus looper time. A timeout returns silently, so a missing
     * callback shows only as a shorter printed list. Any callback counts: onPayFailure satisfies
     * await(3) just as onPaySuccess does.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && callbacks.size() < count; i++) {
            idle();
        }
    }

    /**
     * Runs every task queued on the paused main looper, then sleeps 10 ms so other threads have
     * time to post more work.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
