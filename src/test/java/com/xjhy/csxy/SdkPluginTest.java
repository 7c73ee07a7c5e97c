/*
 * Robolectric tests of SDKPlugin as the game calls it, run against SdkTestBase's local server,
 * which records orders and reports and can be stopped or told that orders are paid. Listener
 * callbacks from listenerOf arrive in events as strings, a method name followed by its arguments,
 * so the tests wait with await and compare text. They cover init, guest and stored logins, logout
 * and account change, paying, reports, opening screens by type, the real-name query and server
 * selection.
 */
package com.xjhy.csxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rennotix.pay.SDKPlugin;
import com.rennotix.pay.entity.OrderInfo;
import com.rennotix.pay.inter.SDKPluginListener;
import com.zenvono.analyze.DataFocus;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.activity.BoundPhoneActivity;
import com.zenvono.pay.activity.CardActivity;
import com.zenvono.pay.activity.MineActivity;
import com.zenvono.pay.activity.PayRecordActivity;
import com.zenvono.pay.activity.RealNameActivity;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.activity.RevisePasswordActivity;
import com.zenvono.pay.activity.SetNickNameActivity;
import com.zenvono.pay.activity.SettingActivity;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.net.NetCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;
import java.util.Map;

public class SdkPluginTest extends SdkTestBase {

    @Test
    public void sdkInitRunsTheUpdateCheckAndKeepsTheRestartFlag() {
        SDKPlugin.sdkInit(game, true, listenerOf(SDKPluginListener.class));
        await(() -> events.contains("onInitSuccess"));
        // sdkInit's second argument is kept in ZenvoNoSDK.isRestartApp.
        assertTrue(ZenvoNoSDK.isRestartApp);
    }

    @Test
    public void loginSignsInANewGuestThenTheStoredAccount() {
        String first = login();
        // The first login creates a guest whose openId is 32 word characters and whose token is 36
        // word characters and dashes, the length of a UUID string.
        assertTrue(first, first.matches("onLoginSuccess \\w{32} [-\\w]{36}"));
        assertTrue(SDKPlugin.isLogin());
        assertEquals(first.split(" ")[1], SDKPlugin.getOpenId());
        // The second login reuses the stored account and so reports the same openId.
        assertEquals(first.split(" ")[1], login().split(" ")[1]);
    }

    @Test
    public void loginWithTheServerDownFails() {
        server.stop();
        // With the server stopped, the login reports onLoginFailure with a message.
        assertTrue(login().startsWith("onLoginFailure "));
    }

    @Test
    public void logoutAndChangeAccountLeaveTheAccount() {
        String first = login().split(" ")[1];
        SDKPlugin.Logout(game);
        assertEquals("onLogout", events.remove(0));
        assertFalse(SDKPlugin.isLogin());
        String second = login().split(" ")[1];
        // After logout, the next login gets a different openId, a new guest.
        assertNotEquals(first, second);

        SDKPlugin.changeAccount(game);
        // changeAccount reports onChangeUser at once and then signs in another account
        // asynchronously.
        assertEquals("onChangeUser", events.remove(0));
        await(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("onLoginSuccess "));
        // The new account differs from the one it replaced.
        assertNotEquals(second, SDKPlugin.getOpenId());
    }

    @Test
    public void payIsAnsweredUnpaidOrPaidAndOneAtATime() {
        login();
        SDKPlugin.pay(game, new OrderInfo("o1", "6.00", "60元宝", "desc"), "https://game.example/notify");
        // The second pay, sent before the first has been answered, is not sent: the server records
        // one order.
        SDKPlugin.pay(game, new OrderInfo("o2", "6.00", "60元宝", "desc"), "https://game.example/notify");
        await(() -> !events.isEmpty());
        // The server reports the order as unpaid, which arrives as onPayFailure with the message
        // 未支付.
        assertEquals("onPayFailure 未支付", events.remove(0));
        assertEquals(1, server.getOrders().size());
        Map<String, String> order = server.getOrders().get(0);
        assertEquals("o1", order.get("order_id"));
        assertEquals("6.00", order.get("pay_amount"));
        assertEquals("https://game.example/notify", order.get("notify_url"));
        // The order carries the signed-in token.
        assertEquals(ZenvoNoPaySDK.getInstance().getUserInfo().getToken(), order.get("token"));

        // resetPayStatus clears the one-at-a-time guard, so the next pay is sent.
        SDKPlugin.resetPayStatus(game);
        server.setPaid(true);
        SDKPlugin.pay(game, new OrderInfo("o3", "6.00", "60元宝", "desc"), "https://game.example/notify");
        await(() -> !events.isEmpty());
        // When the server answers paid, onPaySuccess reports the game's order id.
        assertEquals("onPaySuccess o3", events.get(0));
    }

    @Test
    public void payWithTheServerDownFails() {
        server.stop();
        SDKPlugin.pay(game, new OrderInfo("o1", "6.00", "60元宝", "desc"), "");
        await(() -> !events.isEmpty());
        // A stopped server also ends in onPayFailure.
        assertTrue(events.get(0).startsWith("onPayFailure "));
    }

    @Test
    public void reportsReachTheServerWithTheirValues() {
        SDKPlugin.setRoleData(game, "r1", "hero", 3, "z1", "zone");
        SDKPlugin.roleUpgrade(game, 4, "four");
        SDKPlugin.createRole("a1", "r1");
        SDKPlugin.customEvent("boss", 7);
        SDKPlugin.keyAction("first_pay", 600);
        SDKPlugin.consumeVirtualCurrency(50);
        DataFocus.buriedPoint("mine_page_close");
        // Seven calls give seven reports, and each expected value, including the common app_id and
        // channel_id, must appear in their joined text.
        await(() -> server.getReports().size() == 7);
        String all = server.getReports().toString();
        for (String value : new String[]{"role_name=hero", "role_level=3", "zone_name=zone", "role_level_str=four",
                "area_id=a1", "event_code=boss", "event_value=7", "money=600", "consume_nums=50", "name=mine_page_close",
                "app_id=1001", "channel_id=csxy_official"}) {
            assertTrue(value, all.contains(value));
        }
    }

    @Test
    public void screensOpenByType() {
        ShadowApplication app = shadowOf(game.getApplication());
        SDKPlugin.viewUserInfo(game);
        // viewUserInfo opens the same MineActivity as type 0.
        assertEquals(MineActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        Class<?>[] screens = {MineActivity.class, RechargeActivity.class, PayRecordActivity.class, CardActivity.class,
                SettingActivity.class, RealNameActivity.class, RevisePasswordActivity.class, BoundPhoneActivity.class,
                SetNickNameActivity.class};
        // Types 0 to 8 open the screens in array order.
        for (int type = 0; type < screens.length; type++) {
            SDKPlugin.openSDKActivity(game, type);
            assertEquals(screens[type].getName(), app.getNextStartedActivity().getComponent().getClassName());
        }
        ZenvoNoPaySDK.getInstance().getUserInfo().mobile = null;
        // Type 7 with no mobile on the account opens BoundPhoneActivity titled 绑定手机.
        SDKPlugin.openSDKActivity(game, 7);
        BoundPhoneActivity phone = Robolectric.buildActivity(BoundPhoneActivity.class, app.getNextStartedActivity()).setup().get();
        assertEquals("绑定手机", ((TextView) phone.findViewById("tv_title")).getText().toString());
        SDKPlugin.openSDKActivity(game, 9);
        SDKPlugin.openSDKActivity(game, -1);
        // Types 9 and -1 are outside the list and start nothing.
        assertNull(app.getNextStartedActivity());
        SDKPlugin.realNameRegister(game);
        Intent intent = app.getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void preventWallowQueryAnswersTheRealNameState() {
        ZenvoNoSDK.sdkInit(game, false, listenerOf(ZenvoNoSDKListener.class));
        await(() -> events.contains("onInitSuccess"));
        // The query reports the account's isRealName flag as text.
        ZenvoNoPaySDK.getInstance().getUserInfo().isRealName = true;
        ZenvoNoSDK.preventWallowQuery(game);
        assertEquals("onPreventWallowQuery true", events.get(events.size() - 1));
    }

    @Test
    public void versionChannelAndDebugMode() {
        assertEquals("5340", SDKPlugin.getSDKVersion());
        assertEquals("csxy_official", SDKPlugin.getChannelID());
        SDKPlugin.setDebugMode(true);
        assertTrue(SDKPlugin.isDebugMode());
        // In debug mode the system property still wins. Once it is cleared the debug host applies,
        // and turning debug off selects the normal host.
        assertEquals(server.getBaseUrl(), NetCore.getServer());
        System.clearProperty("zenvono.server");
        assertEquals("https://features-sdk.example/", NetCore.getServer());
        SDKPlugin.setDebugMode(false);
        assertEquals("https://sdk.example/", NetCore.getServer());
    }
}
