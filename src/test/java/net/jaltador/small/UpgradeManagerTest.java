/*
 * Tests UpgradeManager's bundle upgrade against SdkServer and its helper readers. Each check
 * serves an in-memory zip whose config.ini names a package, runs checkUpgrade, and waits for
 * either its finish callback or a toast. The outcomes are an applied patch, a timed restart, a
 * rejected zip for another package, and an immediate finish when there is nothing newer, no
 * reachable server or no network. Small.getBundleVersions is shared static state, so it is cleared
 * after each test. Further tests cover reading the package's zip comment, the digests, the device
 * id and the versions.
 */
package net.jaltador.small;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.xjhy.csxy.SdkTestBase;
import com.zenvono.pay.ZenvoNoSDK;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpgradeManagerTest extends SdkTestBase {
    private boolean finished;
    /**
     * Holds the exact bytes served, so the patch written to disk can be compared with them.
     */
    private byte[] sent;

    @After
    public void clearVersions() {
        Small.getBundleVersions().clear();
    }

    /** A zip over 1 KB whose config.ini names pkg, with the given zip comment. */
    private static byte[] zip(String pkg, String comment) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            // Storing without compression keeps the 2000 padding spaces in the file, which makes
            // the zip over 1 KB.
            z.setLevel(0);
            z.setComment(comment);
            z.putNextEntry(new ZipEntry(UpgradeManager.INFO_NAME));
            z.write(("pkg=" + pkg + "\n" + " ".repeat(2000)).getBytes());
        }
        return out.toByteArray();
    }

    /** The server offers pkg at version in a zip naming zipPkg; checkUpgrade runs until it toasts or finishes. */
    private void check(String pkg, int version, String zipPkg) throws IOException {
        finished = false;
        server.addBundle(pkg, version, sent = zip(zipPkg, null));
        new UpgradeManager(game).checkUpgrade(() -> finished = true);
        // Either a finish or any toast ends the wait, because the restart case toasts without ever
        // calling back.
        await(() -> finished || ShadowToast.shownToastCount() > 0);
    }

    private static boolean upgraded(String pkg) throws Exception {
        // upgradePending is private in Bundle, so it is read by reflection.
        Field f = Bundle.class.getDeclaredField("upgradePending");
        f.setAccessible(true);
        return f.getBoolean(Small.getBundle(pkg));
    }

    @Test
    public void downloadsAndAppliesANewerBundle() throws Exception {
        // With no recorded version the SDK reports 5340, so 5341 is one newer and is applied.
        check("p.ok", 5341, "zenvono");
        assertTrue(finished);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertArrayEquals(sent, Files.readAllBytes(Small.getBundle("p.ok").getPatchFile().toPath()));
        assertTrue(upgraded("p.ok"));
    }

    @Test
    public void restartsThreeSecondsAfterTheUpdateWhenAsked() throws Exception {
        ZenvoNoSDK.isRestartApp = true;
        check("p.rs", 5341, "zenvono");
        assertEquals("游戏重启中,请稍后", ShadowToast.getTextOfLatestToast());
        // The kill must not happen at 2.5 s but must happen by 3 s, after 500 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Before dying, the process schedules an alarm whose pending intent relaunches
        // AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertFalse(finished);
    }

    @Test
    public void deletesAZipOfAnotherPkg() throws Exception {
        check("p.bad", 5341, "other");
        File patch = Small.getBundle("p.bad").getPatchFile();
        // A zip naming another package leaves no patch, no .tmp file and no pending flag, but the
        // callback still runs with the failure toast.
        assertFalse(patch.exists() || new File(patch + ".tmp").exists() || upgraded("p.bad"));
        assertTrue(finished);
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
    }

    private void finishesAtOnce(String pkg, int version) throws IOException {
        check(pkg, version, "zenvono");
        assertTrue(pkg, finished);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void finishesAtOnceWithoutANewerVersionNetworkOrServer() throws Exception {
        Small.getBundleVersions().put("p.held", 5400);
        // 5340 equals the reported SDK version, so it is not newer.
        finishesAtOnce("p.old", 5340);
        // p.held is recorded at 5400, so an offer of 5400 is not newer.
        finishesAtOnce("p.held", 5400);
        // A wrong base path makes the request fail, although 5341 is newer.
        System.setProperty("zenvono.server", server.getBaseUrl() + "x/");
        finishesAtOnce("p.new", 5341);
        System.setProperty("zenvono.server", server.getBaseUrl());
        // Marks the network inactive, so no download is attempted.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        finishesAtOnce("p.new", 5341);
    }

    @Test
    public void readsTheChannelCommentAtThePackageEnd() throws Exception {
        File apk = new File(game.getCacheDir(), "a.apk");
        Context ctx = new ContextWrapper(game) {
            // Points the package code path at the test zip, so readComment reads it as if it were
            // the installed package.
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
        String json = "{\"AF_APPID\":7,\"AF_APPKEY\":\"k\",\"AF_CHANNELID\":\"c\"}";
        Files.write(apk.toPath(), zip("x", json));
        assertEquals(json, new UpgradeManager(game).readComment(ctx));
        // A 200-character comment, to cover comments longer than the short JSON one.
        String longer = "{\"p\":\"" + "x".repeat(192) + "\"}";
        Files.write(apk.toPath(), zip("x", longer));
        assertEquals(longer, new UpgradeManager(game).readComment(ctx));
        Files.write(apk.toPath(), zip("x", null));
        // A zip with no comment gives an empty string.
        assertEquals("", new UpgradeManager(game).readComment(ctx));
    }

    @Test
    public void givesDigestsDeviceIdAndVersions() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", UpgradeManager.SHA1("abc"));
        // SHA1 gives lowercase hex and getMD5 uppercase hex, both of "abc".
        assertEquals("900150983CD24FB0D6963F7D28E17F72", UpgradeManager.getMD5("abc"));
        String id = UpgradeManager.getIMEI(game);
        // Without a telephony device id, a 36-character id of word characters and dashes is made,
        // and it stays the same on later calls.
        assertTrue(id, id.matches("[-\\w]{36}"));
        assertEquals(id, UpgradeManager.getIMEI(game));
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Once the TelephonyManager reports a device id, that value is returned instead.
        assertEquals("860000000000001", UpgradeManager.getIMEI(game));
        assertEquals("5340", UpgradeManager.getSDKVersion());
        Small.getBundleVersions().put("com.zenvono.pay", 5400);
        // A recorded version for the pay package overrides the default 5340.
        assertEquals("5400", UpgradeManager.getSDKVersion());
        assertEquals("1.0", new UpgradeManager(game).getGameVersion());
    }
}
