package com.velvonex.sdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.server.StandInServer;

import java.util.concurrent.Callable;

/**
 * What the tests share: the server stand-in on a loopback port (velvonex.host points at it), and
 * waiting for an answer while the main looper runs.
 */
public final class Sdk {
    private Sdk() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        System.setProperty(VelvonexHttpHelper.HOST_PROPERTY, server.start());
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
