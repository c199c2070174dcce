/*
 * Tests HMLMainActivity's start path against the server provided by ServerTest. It covers the
 * permissions asked for at start, the init result sent to Unity, an init that is run again, the
 * camera dialog, the exit dialog, the static getters and tools, and role data reaching the
 * statistics log. Several tests take Sdk.unityCount() before a call and pass it to awaitUnity or
 * lastUnity, so that only messages sent after that point are checked.
 */
package com.sdk.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The server field read in roleDataReachesTheStatisticsLog is inherited from ServerTest.
 */
public class StartTest extends ServerTest {

    @Test
    public void initSdkAsksForPermissionsOpensTheDatabaseAndTellsUnity() throws Exception {
        int since = Sdk.unityCount();
        HMLMainActivity game = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
        // Grants the permissions asked for by the next screen the game starts, which lets
        // initialisation go on.
        Sdk.grantRequested(Sdk.startNext(game));
        assertEquals("true", Sdk.awaitUnity("SDKGameObject.OnInitSdk", since));
        // Initialisation opened the database, so a DAO session exists.
        assertNotNull(DbHelper.getInstance(RuntimeEnvironment.getApplication()).getDaoSession());

        int again = Sdk.unityCount();
        // A second initSDK still sends "true" to Unity but starts no new screen, so startNext
        // gives null.
        HMLMainActivity.initSDK();
        assertEquals("true", Sdk.lastUnity("SDKGameObject.OnInitSdk", again));
        assertNull("a second call does not init again", Sdk.startNext(game));

        List<Integer> codes = new ArrayList<>();
        // An init with no context fails with code 101.
        VelvonexSDK.newInstance().init(null, (code, result) -> codes.add(code));
        assertEquals(101, (int) codes.get(0));
    }

    @Test
    public void anInitWhoseConfigurationCannotBeReadIsTriedAgain() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Returns the system's AssetManager instead of the app's, so the SDK cannot read its
        // configuration asset and init reports 101.
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        VelvonexSDK.newInstance().init(noAssets, (code, result) -> codes.add(code));
        assertEquals(101, (int) codes.get(0));

        // The later game start and login still open the login screen, so a failed init does not
        // stay failed.
        HMLMainActivity game = Sdk.startGame();
        HMLMainActivity.login();
        assertNotNull("the login screen opens", Sdk.startNext(game));
    }

    @Test
    public void theCameraDialogRequestsTheCamera() throws Exception {
        HMLMainActivity game = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
        // Starting the game shows this dialog while the camera is not allowed. Its negative button
        // leads to the CAMERA request.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("제시", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Sdk.await(() -> true);
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        // Once CAMERA is granted, starting another game activity shows no new dialog, so the
        // latest dialog is still the first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(HMLMainActivity.class).setup();
        assertSame("no new dialog once the camera is allowed", dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitAsksFirstAndTheBackKeyOnlyTellsUnity() throws Exception {
        HMLMainActivity game = Sdk.startGame();
        // exit() only shows a dialog. Its cancel button leaves the game running, and its confirm
        // button finishes it.
        HMLMainActivity.exit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(game.isFinishing());

        HMLMainActivity.exit();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertTrue(game.isFinishing());

        int since = Sdk.unityCount();
        // The back key neither finishes the game nor asks; it only sends "false" to OnExit.
        game.onBackPressed();
        assertEquals("false", Sdk.lastUnity("SDKGameObject.OnExit", since));
    }

    @Test
    public void gettersAndTools() throws Exception {
        HMLMainActivity game = Sdk.startGame();
        // Waits for the account to exist, so the empty user type reflects that no login has
        // happened, not a missing account.
        Sdk.await(() -> AccountManager.newInstance(game).getAccount() != null);
        assertEquals("no account yet", "", HMLMainActivity.GetUserType());
        Sdk.guestLogin(game);
        assertEquals("guest", HMLMainActivity.GetUserType());

        // Gives Wi-Fi a fixed address, which DeviceInfo reads back.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.7"));
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("192.0.2.7", DeviceInfo.getInstance(game).getLocalIpAddress());
        assertEquals(game.getExternalFilesDir(null).getPath(), HMLMainActivity.getSDPath());

        int since = Sdk.unityCount();
        // gameCapturer reports "capturer.png" whether or not the file exists yet.
        HMLMainActivity.gameCapturer();
        assertEquals("capturer.png", Sdk.lastUnity("SDKGameObject.OnCapturer", since));
        // Writes a 40×30 PNG as capturer.png into the SD path, so the second call finds a file.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(HMLMainActivity.getSDPath(), "capturer.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HMLMainActivity.gameCapturer();
        // since + 1 skips the message from the first call.
        assertEquals("capturer.png", Sdk.lastUnity("SDKGameObject.OnCapturer", since + 1));
        assertTrue(HMLMainActivity.fileIsExists(HMLMainActivity.getSDPath() + "/capturer.png"));

        // hasNavBar gives the opposite of hasPermanentMenuKey.
        assertEquals(!android.view.ViewConfiguration.get(game).hasPermanentMenuKey(), HMLMainActivity.hasNavBar(game));
        HMLMainActivity.restartApplication();
        assertTrue(game.isFinishing());
    }

    @Test
    public void roleDataReachesTheStatisticsLog() throws Exception {
        // Login adds at least two statistics entries. Waiting for them first keeps them out of the
        // count taken next.
        Sdk.guestLogin(Sdk.startGame());
        HMLMainActivity.loginRsp("{\"loginInfo\":{\"uid\":\"u1\",\"username\":\"kim\",\"token\":\"t1\"}}");
        Sdk.await(() -> server.statistics().size() >= 2);
        int before = server.statistics().size();
        // Ids 1, 2 and 3 each add one entry; id 7 adds none.
        HMLMainActivity.uploadUserData(1, "acc", "server-a", "r1", "hero", 5, 0, 0, "m", 0, 0);
        HMLMainActivity.uploadUserData(2, "acc", "server-a", "r1", "hero", 5, 0, 0, "m", 0, 0);
        HMLMainActivity.uploadUserData(3, "acc", "server-a", "r1", "hero", 6, 0, 0, "m", 0, 0);
        HMLMainActivity.uploadUserData(7, "acc", "server-a", "r1", "hero", 6, 0, 0, "m", 0, 0);
        Sdk.await(() -> server.statistics().size() == before + 3);
        List<String> events = new ArrayList<>();
        server.statistics().subList(before, before + 3).forEach(entry -> events.add(
                entry.getAsJsonObject("analysis_data").get("event").getAsString()
                        + " " + entry.getAsJsonObject("role").get("role_level").getAsString()));
        // Sorting keeps the check from depending on the order the entries reach the server. The
        // sorted result is create_role 5, enter_game 5, role_update 6.
        events.sort(null);
        assertEquals("[create_role 5, enter_game 5, role_update 6]", events.toString());
        com.google.gson.JsonObject role = server.statistics().get(before).getAsJsonObject("role");
        assertEquals("hero server-a", role.get("role_name").getAsString() + " " + role.get("role_server_id").getAsString());
        // Gives any late entry for id 7 time to arrive before the count is checked.
        Thread.sleep(300);
        Sdk.await(() -> true);
        assertEquals("an unknown id is dropped", before + 3, server.statistics().size());
    }
}
