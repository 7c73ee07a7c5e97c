package com.xjhy.csxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennotix.pay.SDKPlugin;

import org.junit.Test;

public class SdkPluginTest extends SdkTestBase {

    @Test
    public void loginSignsInANewGuestThenTheStoredAccount() {
        String first = login();
        assertTrue(first, first.matches("onLoginSuccess \\w{32} [-\\w]{36}"));
        assertTrue(SDKPlugin.isLogin());
        assertEquals(first.split(" ")[1], SDKPlugin.getOpenId());
        assertEquals(first.split(" ")[1], login().split(" ")[1]);
    }
}
