/*
 * Robolectric tests for XJHelper's device, network, clipboard and touch helpers and for the
 * local-notification classes XJLocalNotify and XJLocalNotifyMgr. Each test starts from a fresh
 * AppActivity and a created XJLocalNotifyService, whose NotificationManager shadow records what
 * has been shown. q and n build JSON from single-quoted text, and awaitShown advances the main
 * looper a second at a time, through SdkTestBase.await, until an id appears.
 */
package com.xj.ex;

import static android.Manifest.permission.*;
import static android.content.Context.*;
import static com.xjhy.csxy.SdkTestBase.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.cocos2dx.lua.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class XJHelperTest {
    AppActivity game;
    XJLocalNotifyService svc;
    NotificationManager nm;

    @Before
    public void start() {
        // setup runs onCreate, so the SDK is initialised and the service start is recorded.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        svc = Robolectric.buildService(XJLocalNotifyService.class).create().get();
        nm = (NotificationManager) svc.getSystemService(NOTIFICATION_SERVICE);
    }

    static String q(String s) {
        // Swaps single quotes for double so JSON needs no escapes: q("{'a':1}") gives {"a":1}.
        return s.replace('\'', '"');
    }

    static String n(String s) {
        // Adds the title T and msg M, which shown reports as "T M"; n("'id':7") gives
        // {"title":"T","msg":"M","id":7}.
        return q("{'title':'T','msg':'M'," + s + "}");
    }

    /** Gives "title text" of the notification shown under id, or null. */
    String shown(int id) {
        Notification x = shadowOf(nm).getNotification(id);
        return x == null ? null : shadowOf(x).getContentTitle() + " " + shadowOf(x).getContentText();
    }

    /** Lets the service tick each second until id is shown. */
    void awaitShown(int id) {
        await(() -> {
            // Advancing a second per check lets posts delayed on the main looper run, and await
            // repeats the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shown(id) != null;
        });
    }

    @Test
    public void deviceInfo() {
        ShadowBuild.setBrand("Xj");
        ShadowBuild.setModel("M1");
        ShadowBuild.setVersionRelease("15");
        assertEquals("15", XJHelper.getOSVersion());
        assertEquals("Xj M1", XJHelper.getOSType());
        ShadowWifiInfo wi = shadowOf(((WifiManager) game.getSystemService(WIFI_SERVICE)).getConnectionInfo());
        wi.setMacAddress("aa:bb:cc:dd:ee:ff");
        assertEquals("aa:bb:cc:dd:ee:ff", XJHelper.getMAC());
        wi.setMacAddress(null);
        assertEquals("", XJHelper.getMAC());
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) game.getSystemService(TELEPHONY_SERVICE));
        tm.setDeviceId("d1");
        tm.setSimSerialNumber("s1");
        // Without READ_PHONE_STATE, getUUID gives an empty string even though a device id and a
        // SIM serial are set.
        assertEquals("", XJHelper.getUUID());
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE);
        String u = XJHelper.getUUID();
        // Once the permission is granted, the value survives a UUID parse and print unchanged and
        // is the same on a second call.
        assertEquals(u, UUID.fromString(u).toString());
        assertEquals(u, XJHelper.getUUID());
        tm.setDeviceId(null);
        tm.setSimSerialNumber(null);
        // Clearing the device id and SIM serial changes the result, so the result depends on them.
        assertNotEquals(u, XJHelper.getUUID());
    }

    @Test
    public void networkAndMemory() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) game.getSystemService(CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Without ACCESS_NETWORK_STATE, even a connected wifi network reports false.
        assertFalse(XJHelper.netConneIsWifi());
        shadowOf(game.getApplication()).grantPermissions(ACCESS_NETWORK_STATE);
        assertTrue(XJHelper.netConneIsWifi());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertFalse(XJHelper.netConneIsWifi());
        cm.setActiveNetworkInfo(null);
        assertFalse(XJHelper.netConneIsWifi());
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB and 1L << 29 is half a GiB, so the helpers report memory in GiB as
        // floats, 4 and 0.5.
        mi.totalMem = 4L << 30;
        mi.availMem = 1L << 29;
        shadowOf((ActivityManager) game.getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(4f, XJHelper.getMemorySize(), 0);
        assertEquals(.5f, XJHelper.getAvailableMemorySize(), 0);
    }

    @Test
    public void clipboardAndMultiTouch() {
        assertEquals("", XJHelper.paste());
        XJHelper.copy("abc");
        assertEquals("abc", XJHelper.paste());
        ((ClipboardManager) game.getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri(null, Uri.parse("content://x/1")));
        // A clip that holds a URI rather than text also pastes as empty.
        assertEquals("", XJHelper.paste());
        XJHelper.setMultipleTouchEnabled(false);
        assertFalse(XJHelper.getMultipleTouchEnabled());
        XJHelper.setMultipleTouchEnabled(true);
        assertTrue(XJHelper.getMultipleTouchEnabled());
    }

    /** The service AppActivity starts shows each entry after its delay, a looping one again. */
    @Test
    public void localNotifyShowsAfterTheDelay() {
        assertEquals(XJLocalNotifyService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
        XJHelper.localNotify(n("'id':7,'delay':300"));
        XJHelper.localNotify(n("'id':8,'delay':600,'loop':true"));
        // Entry 10's delay is far beyond those awaited, and 9 has no title, so neither is shown.
        XJHelper.localNotify(n("'id':10,'delay':3600000"));
        XJHelper.localNotify(q("{'msg':'M','id':9}"));
        awaitShown(8);
        assertEquals("T M", shown(7));
        assertNull(shown(10));
        assertNull(shown(9));
        nm.cancelAll();
        // After clearing, only the looping entry 8 returns; 7 fired once and stays gone.
        awaitShown(8);
        assertNull(shown(7));
    }

    @Test
    public void localNotifyWeekWaitsForTheWeekday() {
        TimeZone tz = TimeZone.getDefault();
        try {
            // The zone named noon has an offset that sets the local clock to 43200000 ms past
            // midnight, so today's weekday holds for the whole test.
            TimeZone.setDefault(new SimpleTimeZone((int) (43200000 - new Date().getTime() % 86400000), "noon"));
            // Calendar counts Sunday as 1, so subtracting one gives 0 for Sunday through 6 for
            // Saturday.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            XJHelper.localNotify(n("'id':11,'week':" + (today + 1) % 7));
            XJHelper.localNotify(n("'id':12,'delay':300,'week':" + today));
            awaitShown(12);
            assertNull(shown(11));
            XJLocalNotify weekly = new XJLocalNotify(n("'id':13,'loop':true,'week':" + today));
            // A looping weekly entry for today fires when it is updated now, but not on an update
            // a minute later.
            weekly.update(System.currentTimeMillis(), svc);
            assertNotNull(shown(13));
            nm.cancelAll();
            weekly.update(System.currentTimeMillis() + 60000, svc);
            assertNull(shown(13));
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void calcDelayCountsDaysToTheWeekday() {
        XJLocalNotify.Week w = new XJLocalNotify("{}").new Week() {
            @Override
            protected int getCurrWeek(Date day) {
                return 3;
            }
        };
        w.setWeek(5, 7);
        // Weekday 5 from 3 is 2 days ahead: two days of ms plus the 7 given.
        assertEquals(2 * 86400000L + 7, w.calcDelay());
        w.setWeek(3, 7);
        assertEquals(7, w.calcDelay());
        w.setWeek(1, 7);
        // Weekday 1 has already passed, so the count wraps: 1 - 3 + 7 gives 5 days, plus 7.
        assertEquals(5 * 86400000L + 7, w.calcDelay());
    }

    /** Removed, fired and incomplete entries are dropped. */
    @Test
    public void mgrRemoves() {
        XJLocalNotifyMgr m = new XJLocalNotifyMgr();
        for (int i = 1; i < 5; i++) {
            m.add(n("'id':" + i));
        }
        m.add(q("{'msg':'M','id':5}"));
        m.add(q("{'title':'T','id':5}"));
        m.add(n("'delay':0"));
        // remove takes an id and ignores an unknown one such as 99; removeByIndex(0) takes out the
        // first remaining entry, 1.
        m.remove(2);
        m.remove(99);
        m.removeByIndex(0);
        m.update(svc);
        assertNull(shown(1));
        assertNull(shown(2));
        assertEquals("T M", shown(3));
        assertNotNull(shown(4));
        assertEquals(2, shadowOf(nm).size());
        m.update(svc);
        // After the second update the fired entries are gone, so index 0 is out of range.
        assertThrows(IndexOutOfBoundsException.class, () -> m.removeByIndex(0));
        m.add(n("'id':6"));
        m.removeAll();
        m.update(svc);
        assertNull(shown(6));
    }

    /** Adds id from another thread and waits up to 200 ms for it. */
    void addMeanwhile(XJLocalNotifyMgr m, int id, List<Thread> adds) {
        // The add runs on its own thread, so a lock the caller holds makes it wait instead of
        // deadlocking.
        Thread t = new Thread(() -> m.add(n("'id':" + id)));
        adds.add(t);
        t.start();
        try {
            t.join(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** remove and update hold the lock while they walk the list, so an add from another thread waits. */
    @Test
    public void mgrHoldsItsLockWhileWalkingTheList() throws Exception {
        XJLocalNotifyMgr m = new XJLocalNotifyMgr();
        List<Thread> adds = new ArrayList<>();
        // This entry's getId and execute add other entries while the manager is inside remove and
        // update.
        m.add(new XJLocalNotify(n("'id':1")) {
            @Override
            public long getId() {
                // Called while remove(5) checks ids, so the add of 2 has to wait for the lock.
                addMeanwhile(m, 2, adds);
                return super.getId();
            }

            @Override
            protected void execute(Service service) {
                super.execute(service);
                // Called during update after the entry fires, so the add of 3 waits until update
                // returns.
                addMeanwhile(m, 3, adds);
            }
        });
        m.remove(5);
        m.update(svc);
        for (Thread t : adds) {
            t.join();
        }
        // The second update shows 2 and 3, which joined the list only after the walks had ended.
        m.update(svc);
        assertEquals("T M", shown(2));
        assertEquals("T M", shown(3));
    }
}
