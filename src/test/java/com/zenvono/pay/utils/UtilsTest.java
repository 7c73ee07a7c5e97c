/*
 * Exercises small SDK utilities against the running game activity. AppLauncher checks installs and
 * starts a gift deep link, or toasts on failure. AuthCodeCountDown switches a button between a
 * locked countdown state and its normal state. HookUtil creates an application by class name,
 * ViewBitmapUtil and ScreenshotAnimation capture a view and show it as a window overlay, and
 * SmallLog adds a prefix to its tag.
 */
package com.zenvono.pay.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.xjhy.csxy.SdkTestBase;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.Gift;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class UtilsTest extends SdkTestBase {

    /**
     * An Application whose onCreate only counts calls, so makeApplicationCreatesAndStartsIt can
     * show that the object was both created and started once; the static count is reset before
     * use.
     */
    public static class App extends Application {
        static int started;

        @Override
        public void onCreate() {
            started++;
        }
    }

    @Test
    public void appLauncherOpensGiftOrToasts() {
        String pkg = game.getPackageName();
        // The game's own package always counts as installed.
        assertTrue(AppLauncher.isAppInstalled(game, pkg));
        assertFalse(AppLauncher.isAppInstalled(game, "no.such.app"));
        ZenvoNoPaySDK.getInstance().getUserInfo().token = "tk";
        Gift gift = new Gift();
        gift.id = "7";
        AppLauncher.openGift(game, gift, pkg);
        // The deep link carries the gift id and the token set just above.
        assertEquals("fengwan://gift?id=7&token=tk", shadowOf(game).getNextStartedActivity().getDataString());
        AppLauncher.openGift(game, gift, "no.such.app");
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
        // A failed open leaves no intent behind, only the toast.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void countDownTicksThenGivesTheButtonBack() {
        Button b = new Button(game);
        AuthCodeCountDown timer = new AuthCodeCountDown(game, b);
        timer.start();
        // 59,400 ms remaining shows as 59s, so the seconds are truncated: 59400 / 1000 = 59.
        shadowOf(timer).invokeTick(59_400);
        assertEquals("59s", b.getText().toString());
        // While counting down, the button is locked, with white text on the gray background.
        assertFalse(b.isClickable());
        assertEquals(Color.WHITE, b.getCurrentTextColor());
        assertEquals(ResourceUtil.getDrawableId(game, "af_dialog_4corner_graybg"), shadowOf(b.getBackground()).getCreatedFromResId());
        // Finishing puts back the prompt text, clickability, the 0xFF3F7BF6 text color and the
        // white background.
        shadowOf(timer).invokeFinish();
        assertEquals("获取验证码", b.getText().toString());
        assertTrue(b.isClickable());
        assertEquals(0xFF3F7BF6, b.getCurrentTextColor());
        assertEquals(ResourceUtil.getDrawableId(game, "af_dialog_4corner_whitebg"), shadowOf(b.getBackground()).getCreatedFromResId());
    }

    @Test
    public void makeApplicationCreatesAndStartsIt() {
        App.started = 0;
        Application app = HookUtil.makeApplication(game, App.class.getName());
        assertTrue(app instanceof App);
        assertEquals(1, App.started);
        // An unknown class name gives null instead of an exception.
        assertNull(HookUtil.makeApplication(game, "no.such.App"));
    }

    @Test
    public void screenshotAnimatesACapturedViewThenCallsBack() {
        View v = new View(game);
        // Laying the view out gives it a 100 by 50 size, so the captured bitmap has real
        // dimensions.
        v.layout(0, 0, 100, 50);
        Bitmap bitmap = ViewBitmapUtil.captureView(v);
        assertEquals(100, bitmap.getWidth());
        ScreenshotAnimation anim = new ScreenshotAnimation(game);
        List<String> calls = new ArrayList<>();
        anim.setCallback(() -> calls.add("done"));
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf(game.getWindowManager());
        // The window-view count before show lets the test see the overlay added and then removed
        // again after one second of looper time.
        int n = wm.getViews().size();
        anim.show(bitmap, () -> calls.add("run"), true, false, 10, 20);
        assertEquals(n + 1, wm.getViews().size());
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(n, wm.getViews().size());
        assertTrue(calls.contains("done"));
        assertTrue(calls.contains("run"));
        calls.clear();
        // With a null bitmap no overlay is shown: only the runnable runs, and the callback set
        // earlier does not.
        anim.show(null, () -> calls.add("run"), true, false, 0, 0);
        assertEquals(List.of("run"), calls);
    }

    @Test
    public void smallLogPrefixesItsTag() {
        SmallLog.e("T", "hi");
        // The tag gets the Small** prefix, and the message is preceded by the calling class and
        // method.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Small**T").get(0);
        assertTrue(item.msg, item.msg.endsWith(getClass().getName() + "#smallLogPrefixesItsTag: hi"));
    }
}
