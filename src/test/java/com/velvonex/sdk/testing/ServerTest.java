package com.velvonex.sdk.testing;

import com.velvonex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of a fresh app (see Sdk.reset) talking to its own server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Sdk.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
