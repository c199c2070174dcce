/*
 * Logs in through the Facebook, Google and Naver sign-in activities from the index, switch and
 * bind screens, then checks the user type the game reports and what the server stores. setUp
 * confirms the terms before each test. Each test opens a platform's activity with a button and
 * answers it with answer(), which clicks one of that activity's buttons by position. loggedIn()
 * waits for the login message once the screen finishes. Cancelled or failed sign-ins must leave
 * the index screen open and create no server account.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.nhn.android.naverlogin.OAuthLoginActivity;
import com.sdk.hml.HMLMainActivity;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.testing.GameTest;
import com.velvonex.sdk.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlatformLoginTest extends GameTest {
    /**
     * Child positions of the sign-in screen's buttons passed to answer(); position 0 is not used
     * here.
     */
    private static final int CONFIRM = 1;
    private static final int CANCEL = 2;

    @Before
    public void setUp() throws Exception {
        // Confirmed before each test so that login goes straight to the account screens.
        AccountManager.newInstance(game).confirmProtocol();
    }

    private HanwenAccountIndexActivity index() throws Exception {
        HMLMainActivity.login();
        return Sdk.awaitNext(game);
    }

    /** The player answers the platform's sign-in screen (its second or third button). */
    private static void answer(Activity screen, Activity signIn, int button) throws Exception {
        // The buttons are the children of the first view inside the activity's content frame.
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(button).performClick();
        // The Naver activity is not handed to Sdk.finished; every other sign-in screen is handed
        // over together with the screen that opened it.
        if (!(signIn instanceof OAuthLoginActivity)) {
            Sdk.finished(screen, signIn);
        }
        Sdk.await(() -> true);
    }

    private String loggedIn(Activity screen) throws Exception {
        // Taken before the screen finishes, so the awaited message is the one this finish
        // produces.
        int since = Sdk.unityCount();
        Sdk.finished(game, screen);
        return Sdk.awaitUnity("SDKGameObject.OnLogin", since);
    }

    @Test
    public void facebookLoginFromTheIndex() throws Exception {
        HanwenAccountIndexActivity index = index();
        Sdk.click(index, com.ijunhai.sdk.hanwen.R.id.facebook_btn);
        answer(index, Sdk.startNext(index), CONFIRM);
        assertTrue(loggedIn(index).startsWith("session_id="));
        assertEquals("faceBook", HMLMainActivity.GetUserType());
        // A Facebook account is stored on the server with userType 2.
        assertEquals(2, server.accounts().get(0).get("userType").getAsInt());
    }

    @Test
    public void googleAndNaverLoginFromTheSwitchScreen() throws Exception {
        Sdk.guestLogin(game);
        HMLMainActivity.logout();
        // A guest's logout goes through a dialog whose logout button must be clicked; the next
        // login then shows the switch screen.
        ShadowDialog.getLatestDialog().findViewById(com.velvonex.sdk.fanti.R.id.logout).performClick();
        HMLMainActivity.login();
        HanwenSwitchAccountActivity change = Sdk.awaitNext(game);
        Sdk.click(change, com.ijunhai.sdk.hanwen.R.id.google_btn);
        SignInHubActivity google = Sdk.startNext(change);
        answer(change, google, CONFIRM);
        loggedIn(change);
        assertEquals("google", HMLMainActivity.GetUserType());

        HMLMainActivity.logout();
        HMLMainActivity.login();
        change = Sdk.awaitNext(game);
        Sdk.click(change, com.ijunhai.sdk.hanwen.R.id.naver_btn);
        answer(change, Sdk.startNext(change), CONFIRM);
        loggedIn(change);
        // Naver accounts have userType 4 locally; the server's third account, after the guest and
        // the Google one, has an openId starting with nv.
        assertEquals(4, AccountManager.newInstance(game).getAccount().getUserType().intValue());
        assertTrue(server.accounts().get(2).get("openId").getAsString().startsWith("nv"));
    }

    @Test
    public void cancelledSignInsAndANaverFailureLeaveTheScreenUsable() throws Exception {
        HanwenAccountIndexActivity index = index();
        Sdk.click(index, com.ijunhai.sdk.hanwen.R.id.facebook_btn);
        answer(index, Sdk.startNext(index), CANCEL);
        assertEquals("facebook login cancel", Sdk.toast());
        Sdk.click(index, com.ijunhai.sdk.hanwen.R.id.google_btn);
        answer(index, Sdk.startNext(index), CANCEL);
        assertEquals("google login fail", Sdk.toast());
        Sdk.click(index, com.ijunhai.sdk.hanwen.R.id.naver_btn);
        answer(index, Sdk.startNext(index), CANCEL);
        // Only the Naver failure is awaited; the Facebook and Google toasts are asserted at once.
        Sdk.await(() -> "Naver Login fail".equals(Sdk.toast()));
        assertFalse(index.isFinishing());
        // No cancelled or failed sign-in may leave a server account, and a later confirmed
        // Facebook sign-in must still log in.
        assertTrue(server.accounts().isEmpty());

        Sdk.click(index, com.ijunhai.sdk.hanwen.R.id.facebook_btn);
        answer(index, Sdk.startNext(index), CONFIRM);
        loggedIn(index);
    }

    @Test
    public void aGuestBindsFacebook() throws Exception {
        Sdk.guestLogin(game);
        HMLMainActivity.logout();
        // The logout dialog's update button opens the bind screen instead of logging out.
        ShadowDialog.getLatestDialog().findViewById(com.velvonex.sdk.fanti.R.id.update_account).performClick();
        HanwenBindAccountActivity bind = Sdk.startNext(game);
        Sdk.click(bind, com.ijunhai.sdk.hanwen.R.id.facebook_img);
        FacebookActivity facebook = Sdk.startNext(bind);
        answer(bind, facebook, CONFIRM);
        Sdk.await(bind::isFinishing);
        // The guest's account, first on the server, becomes userType 2 both there and in the local
        // AccountManager.
        assertEquals(2, server.accounts().get(0).get("userType").getAsInt());
        assertEquals(2, AccountManager.newInstance(game).getAccount().getUserType().intValue());
    }
}
