/*
 * Tests the personal center opened through SDKPlugin.viewUserInfo. Each test follows the intent
 * that call starts and builds MineActivity from it, then reads and clicks views looked up by
 * resource name. Server account fields and banner data are set before opening, and results are
 * awaited because they arrive asynchronously. Row clicks are checked through the next intent on
 * the application's started-activity queue. Other tests cover the fallback when the server is
 * down, the PayConfig flags, WebActivity's URL routing, the quit dialog and the close icon.
 */
package com.zenvono.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotix.pay.SDKPlugin;
import com.xjhy.csxy.SdkTestBase;
import com.zenvono.pay.PayConfig;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class MineActivityTest extends SdkTestBase {

    /** The personal center as SDKPlugin.viewUserInfo opens it. */
    private MineActivity open() {
        return openController().get();
    }

    private ActivityController<MineActivity> openController() {
        // Robolectric only records the intent viewUserInfo starts, and getNextStartedActivity pops
        // it; building from that same intent keeps whatever extras SDKPlugin put on it.
        SDKPlugin.viewUserInfo(game);
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MineActivity.class, intent).setup();
    }

    private static <T extends View> T view(Activity activity, String name) {
        // The generic return is an unchecked cast, so asking for the wrong view type fails with
        // ClassCastException at the call site, not here.
        return activity.findViewById(ResourceUtil.getViewId(activity, name));
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** Clicks the view and gives the intent of the screen it opens. */
    private Intent click(Activity activity, String name) {
        view(activity, name).performClick();
        // Gives null if the click started nothing; since the queue is popped, each intent is seen
        // by one click only.
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndTheBannerFromTheServer() throws Exception {
        login();
        UserInfo user = ZenvoNoPaySDK.getInstance().getUserInfo();
        // Set before open so that the screen's first fetch returns these values.
        server.setAccountField(user.username, "vip_level", 3);
        server.setAccountField(user.username, "balance", "12.5");
        server.setAccountField(user.username, "task_num", "2");
        // A local file URI of the launcher icon lets the banner image load without any network
        // access.
        server.setBanner(new File("src/main/res/mipmap/ic_launcher.png").toURI().toString(), "https://sdk.example/banner");
        MineActivity mine = open();
        // The account id is filled only after the asynchronous account request, so it marks the
        // point where all fields are set.
        await(() -> text(mine, "tv_account_id").length() > 0);
        assertEquals(user.username, text(mine, "tv_account_id"));
        assertEquals(user.nickname, text(mine, "tv_nick_name"));
        assertEquals("余额：12.5", text(mine, "tv_fb"));
        assertEquals("2", text(mine, "tv_task"));
        ImageView vip = view(mine, "iv_vip");
        // A vip_level of 3 must select the drawable named my_icon_3.
        assertEquals(ResourceUtil.getDrawableId(mine, "my_icon_3"), shadowOf(vip.getDrawable()).getCreatedFromResId());
        View banner = view(mine, "rl_banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner image loads on its own after the row is shown, so the test waits for it
        // before clicking.
        await(() -> ((ImageView) view(mine, "iv_banner")).getDrawable() != null);
        assertEquals("https://sdk.example/banner", click(mine, "iv_banner").getStringExtra("url"));
        view(mine, "iv_close").performClick();
        // Advances the main-looper clock 500 ms so that any delayed hide finishes before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aClosedBannerShowsAgainOnResume() {
        login();
        server.setBanner(new File("src/main/res/mipmap/ic_launcher.png").toURI().toString(), "https://sdk.example/banner");
        ActivityController<MineActivity> controller = openController();
        View banner = view(controller.get(), "rl_banner");
        await(() -> banner.getVisibility() == View.VISIBLE);
        view(controller.get(), "iv_close").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, banner.getVisibility());
        // Pausing and resuming the same instance must bring back a banner the user closed.
        controller.pause().resume();
        await(() -> banner.getVisibility() == View.VISIBLE);
        // Checks full opacity as well as visibility.
        assertEquals(1F, banner.getAlpha(), 0F);
    }

    @Test
    public void keepsTheCachedUserAndNoBannerWhenTheServerFails() {
        login();
        // The banner is set and then the server is stopped, so every request the screen makes
        // fails; the fields must then come from the UserInfo cached at login.
        server.setBanner("file:/banner.png", "https://sdk.example/banner");
        server.stop();
        MineActivity mine = open();
        // The balance text is filled even on failure, so it marks that the failed request has been
        // handled.
        await(() -> text(mine, "tv_fb").length() > 0);
        UserInfo user = ZenvoNoPaySDK.getInstance().getUserInfo();
        assertEquals(user.username, text(mine, "tv_account_id"));
        assertEquals(user.nickname, text(mine, "tv_nick_name"));
        assertEquals(View.GONE, view(mine, "rl_banner").getVisibility());
    }

    @Test
    public void rowsFollowTheSettings() {
        // These config objects are shared static state, so the finally block puts both flags back
        // to 1 for later tests.
        PayConfig.getSdkAccount().is_show_task = 0;
        PayConfig.getSdkSetting().is_use_realname = 0;
        try {
            MineActivity mine = open();
            assertEquals(View.GONE, view(mine, "rl_task").getVisibility());
            assertEquals(View.GONE, view(mine, "rl_real_name").getVisibility());
            assertEquals(View.VISIBLE, view(mine, "rl_vip").getVisibility());
        } finally {
            PayConfig.getSdkAccount().is_show_task = 1;
            PayConfig.getSdkSetting().is_use_realname = 1;
        }
    }

    @Test
    public void rowsOpenTheirScreens() {
        login();
        MineActivity mine = open();
        // Each pair is a row id and the simple class name it must open; the regex strips
        // everything up to the last dot of the component's short name.
        String[][] rows = {{"rl_nick_name", "SetNickNameActivity"}, {"rl_fb", "RechargeActivity"},
                {"rl_bill", "PayRecordActivity"}, {"rl_card", "CardActivity"}, {"rl_setting", "SettingActivity"},
                {"rl_real_name", "RealNameActivity"}, {"rl_reset_Pwd", "RevisePasswordActivity"}};
        for (String[] row : rows) {
            assertEquals(row[1], click(mine, row[0]).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        Intent task = click(mine, "rl_task");
        assertEquals(WebActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("任务中心", task.getStringExtra("title"));
        // The task URL is the configured task URL with the current user's token added as a query
        // parameter.
        assertEquals(PayConfig.getTaskUrl() + "?token=" + ZenvoNoPaySDK.getInstance().getUserInfo().token, task.getStringExtra("url"));
        assertEquals("VIP特权", click(mine, "rl_vip").getStringExtra("title"));
        // Analytics reports reach the server asynchronously; the report from the earlier rl_task
        // click is checked only after the later VIP report has arrived.
        await(() -> server.getReports().toString().contains("webview_buried_point_vip"));
        assertTrue(server.getReports().toString().contains("mine_page_task"));
    }

    private WebActivity web(String url) {
        // WebActivity is built directly with url and title extras, without going through a row.
        Intent intent = new Intent(game, WebActivity.class).putExtra("url", url).putExtra("title", "web");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void webActivityRoutesItsUrl() {
        WebActivity page = web("https://sdk.example/h5");
        // The WebView is created in code and added as the first child of fl_content.
        WebView webView = (WebView) ((ViewGroup) view(page, "fl_content")).getChildAt(0);
        assertEquals("https://sdk.example/h5", shadowOf(webView).getLastLoadedUrl());
        assertEquals("web", text(page, "tv_title"));
        assertFalse(page.isFinishing());

        assertTrue(web("zy://sdk/noSuchMethod").isFinishing());
        // Each pair is an incoming URL and the data of the VIEW intent it must start: the two
        // custom schemes map to PayConfig's app URLs, and a market link passes through unchanged.
        String[][] routes = {{"fengwan://gift?id=1", PayConfig.getPlatformAppUrl()},
                {"anfan://alarm", PayConfig.getAlarmAppUrl()}, {"market://details?id=x", "market://details?id=x"}};
        for (String[] route : routes) {
            assertTrue(web(route[0]).isFinishing());
            Intent view = shadowOf(game.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(route[1], view.getDataString());
        }
    }

    @Test
    public void phoneRowTitlesBindOrUnbind() {
        UserInfo user = ZenvoNoPaySDK.getInstance().getUserInfo();
        // An empty mobile means the phone row must open the bind screen.
        user.mobile = "";
        MineActivity mine = open();
        Intent bind = click(mine, "rl_phone");
        assertEquals(BoundPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // Building the opened screen from the intent checks that its title extra reaches tv_title.
        BoundPhoneActivity phone = Robolectric.buildActivity(BoundPhoneActivity.class, bind).setup().get();
        assertEquals("绑定手机", text(phone, "tv_title"));
        user.mobile = "13812345678";
        // The same screen is clicked again after mobile changes, so the title is chosen from
        // UserInfo at click time, not when the screen opens.
        assertEquals("解绑手机", click(mine, "rl_phone").getStringExtra("title"));
    }

    @Test
    public void quitAsksThenChangesTheAccount() {
        login();
        MineActivity mine = open();
        await(() -> text(mine, "tv_account_id").length() > 0);
        String before = text(mine, "tv_account_id");
        view(mine, "btn_quit").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出当前账号吗？", text(dialog, "tv_dialog_message"));
        view(dialog, "btn_dialog_cancel").performClick();
        assertFalse(dialog.isShowing());
        // login already took its event out of the list, so any callback fired by cancelling would
        // show up here.
        assertTrue(events.isEmpty());

        view(mine, "btn_quit").performClick();
        view(ShadowDialog.getLatestDialog(), "btn_dialog_confirm").performClick();
        // onChangeUser is asserted without waiting, so confirm fires it synchronously; the new
        // account id appears only later.
        assertEquals("onChangeUser", events.get(0));
        await(() -> !text(mine, "tv_account_id").equals(before));
        assertEquals(ZenvoNoPaySDK.getInstance().getUserInfo().username, text(mine, "tv_account_id"));
    }

    private static <T extends View> T view(Dialog dialog, String name) {
        // Ids are resolved against the dialog's own context.
        return dialog.findViewById(ResourceUtil.getViewId(dialog.getContext(), name));
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    @Test
    public void hideChangeAccountHidesQuit() {
        assertEquals(View.VISIBLE, view(open(), "btn_quit").getVisibility());
        SDKPlugin.hideChangeAccount(true);
        // hideChangeAccount is global SDKPlugin state, and each new open reads it; startGame
        // resets it to false before every test.
        assertEquals(View.GONE, view(open(), "btn_quit").getVisibility());
    }

    @Test
    public void closeIconClosesEverySdkScreen() {
        MineActivity mine = open();
        // Built on its own, with no link to the personal center, to show that the close icon
        // finishes every SDK screen while the game activity stays open.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        view(mine, "iv_right_close").performClick();
        assertTrue(mine.isFinishing());
        assertTrue(recharge.isFinishing());
        assertFalse(game.isFinishing());
    }
}
