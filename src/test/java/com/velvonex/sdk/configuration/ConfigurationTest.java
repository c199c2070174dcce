/*
 * Checks values the SDK reads from its configuration, the AppsFlyer event path, and how
 * ActionClassConfiguration turns class names in its properties into actions. A removed Google
 * social entry falls back to another object that has no game context. A class name that cannot be
 * loaded throws JHConfigurationException with a ClassNotFoundException cause, and a loadable class
 * of the wrong kind gives null.
 */
package com.velvonex.sdk.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appsflyer.AppsFlyerLib;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.action.ExitAction;
import com.velvonex.sdk.action.HanwenAccountAction;
import com.velvonex.sdk.action.PayAction;
import com.velvonex.sdk.facebooksocial.action.FacebookSocialAction;
import com.velvonex.sdk.googlesocial.action.GoogleSocialAction;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.iapi.social.IGoogleSocialAction;
import com.velvonex.sdk.testing.GameTest;
import com.velvonex.sdk.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ConfigurationTest extends GameTest {
    private ISDKInterfaces sdk;

    @Before
    public void setUp() throws Exception {
        sdk = VelvonexSDK.newInstance();
    }

    @Test
    public void gettersReadTheCoreConfigAndTheDebugFlag() {
        assertEquals("100170", sdk.getAppId());
        assertEquals("ellevo-kr-pay-sign", sdk.getPaySign());
        assertEquals("hanwen_google", sdk.getChannelId());
        assertFalse(sdk.getDebugModel());
        // The debug flag starts false and reads true after it is set.
        sdk.setDebugModel(true);
        assertTrue(sdk.getDebugModel());
    }

    @Test
    public void trackEventReachesAppsFlyer() throws Exception {
        // AppsFlyer's debug log writes the "sendTrackingWithEvent" line the wait looks for.
        AppsFlyerLib.getInstance().setDebugLog(true);
        sdk.trackEvent("tutorial_done");
        Sdk.await(() -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.endsWith("sendTrackingWithEvent: tutorial_done")));
    }

    @Test
    public void actionsComeFromActionPropertiesAndOnlyTheSocialOnesFallBack() {
        ActionClassConfiguration configuration = ActionClassConfiguration.newInstance();
        assertTrue(configuration.getAccountAction() instanceof HanwenAccountAction);
        assertTrue(configuration.getPayAction() instanceof PayAction);
        assertTrue(configuration.getExitAction() instanceof ExitAction);
        assertTrue(configuration.getFacebookSocialAction() instanceof FacebookSocialAction);
        assertTrue(configuration.getGoogleSocialAction() instanceof GoogleSocialAction);

        configuration.getProperties().remove("googleSocialAction");
        IGoogleSocialAction fallback = configuration.getGoogleSocialAction();
        // With its key removed, the getter returns a different object instead of failing.
        assertFalse(fallback instanceof GoogleSocialAction);
        assertNull(fallback.getGameContext());

        configuration.getProperties().setProperty("exitAction", "com.velvonex.sdk.action.NoSuchAction");
        try {
            configuration.getExitAction();
            fail();
        } catch (JHConfigurationException expected) {
            assertTrue(expected.getCause() instanceof ClassNotFoundException);
        }
        // PayAction loads but is not an exit action, so the getter returns null.
        configuration.getProperties().setProperty("exitAction", PayAction.class.getName());
        assertNull(configuration.getExitAction());
    }
}
