package com.sdk.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.permission.activity.PermissionAty;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;
    private HMLMainActivity game;

    @Before
    public void setUp() throws Exception {
        server = Sdk.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initSdkAsksForPermissionsOpensTheDatabaseAndTellsUnity() throws Exception {
        int since = Sdk.unityCount();
        game = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
        PermissionAty permissions = Sdk.startNext(game);
        assertNotNull(permissions);
        Sdk.grantRequested(permissions);
        assertEquals("true", Sdk.awaitUnity("SDKGameObject.OnInitSdk", since));
        assertNotNull(DbHelper.getInstance(RuntimeEnvironment.getApplication()).getDaoSession());

        int again = Sdk.unityCount();
        HMLMainActivity.initSDK();
        assertEquals("true", Sdk.lastUnity("SDKGameObject.OnInitSdk", again));
        assertTrue(Sdk.startNext(game) == null);
    }
}
