/*
 * Starts a Robolectric copy of the game activity for each test, pointed at a freshly started
 * SdkServer through a system property and initialised through SDKPlugin with a recording listener.
 * Every SDK callback becomes one string in events. Tests drive the SDK, then poll with await,
 * which advances the main looper between checks, until the expected event or view state shows up.
 * startGame clears events once onInitSuccess arrives, so each test sees only its own callbacks.
 * stopServer undoes the server and the property afterwards.
 */
package com.xjhy.csxy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennotix.pay.SDKPlugin;
import com.rennotix.pay.inter.SDKPluginListener;
import com.zenvono.server.SdkServer;

import net.jaltador.small.UpgradeManager;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * The game started with the server stand-in running: each SDK callback is recorded in events as
 * its name followed by its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    /**
     * A copy-on-write list, so the test thread can iterate it (as login's stream does) while
     * callbacks append to it from whichever thread delivers them.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected AppActivity game;

    /** Set up inside the test, where Robolectric's security provider is already in place. */
    @Before
    public void startGame() throws Exception {
        server = SdkServer.start();
        System.setProperty("zenvono.server", server.getBaseUrl());
        // Both defaults are set before the activity is built, so every HttpsURLConnection created
        // afterwards, including during setup, picks them up.
        HttpsURLConnection.setDefaultSSLSocketFactory(UpgradeManager.createSSLSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new UpgradeManager.TrustAllHostnameVerifier());
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // SDKPlugin keeps these flags across tests, so they are reset here before init;
        // hideChangeAccountHidesQuit relies on starting from false.
        SDKPlugin.resetPayStatus(game);
        SDKPlugin.hideChangeAccount(false);
        SDKPlugin.setDebugMode(false);
        SDKPlugin.sdkInit(game, listenerOf(SDKPluginListener.class));
        await(() -> events.contains("onInitSuccess"));
        // Cleared after init so that index 0 is the first callback of the test itself, which login
        // depends on.
        events.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that a later test can't reach a server that has already stopped.
        System.clearProperty("zenvono.server");
    }

    /** A listener that records each callback as its name and arguments. */
    protected <T> T listenerOf(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // For example, onLoginSuccess called with "abc" and 1 gives "onLoginSuccess abc 1",
            // and a call with no arguments gives only the method name; any brackets or commas
            // inside an argument are stripped too.
            String call = method.getName() + (args == null ? "" : " " + Arrays.toString(args));
            events.add(call.replaceAll("[\\[\\],]", "").trim());
            return null;
        }));
    }

    /** Signs in and gives the onLoginSuccess event. */
    protected String login() {
        SDKPlugin.Login(game);
        await(() -> events.stream().anyMatch(e -> e.startsWith("onLogin")));
        // Assumes the login event is the first entry, which holds because events was empty after
        // init.
        return events.remove(0);
    }

    /** Runs the main looper until done, for ten seconds at most. */
    public static void await(BooleanSupplier done) {
        // 1000 rounds of 10 ms sleep give the ten-second limit, not counting the time spent
        // idling.
        for (int i = 0; i < 1000; i++) {
            // Idling first runs anything posted to the main thread, so the check sees results
            // handed back from background work.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
