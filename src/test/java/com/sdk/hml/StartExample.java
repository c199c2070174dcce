package com.sdk.hml;

import android.app.Activity;

import com.velvonex.sdk.testing.Sdk;
import com.velvonex.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the README runs it: the server stand-in, Android starting the game activity (with
 * the player allowing the permissions asked for), and Unity calling initSDK() and login().
 * Prints what Unity is told and each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer server = Sdk.startServer();
        System.out.println("server stand-in at " + System.getProperty("velvonex.host"));
        HMLMainActivity game = Sdk.startGame();
        HMLMainActivity.initSDK();
        HMLMainActivity.login();
        Activity screen = Sdk.awaitNext(game);
        System.out.println("screen: " + screen.getClass().getName());
        server.stop();
    }
}
