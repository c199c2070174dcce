/*
 * Tests the SDK's Facebook features: sharing, invites, friend lists, game requests and the social
 * dialog. Each Facebook screen is answered by clicking its buttons. setUp confirms the account
 * protocol. facebookLogin logs in through the account screen's Facebook button and gives the game
 * a login response, which friend lists, requests and the social dialog need. JUnit makes a fresh
 * instance for each test, so codes and results start empty every time.
 */
package com.velvonex.sdk.facebooksocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.sdk.hml.HMLMainActivity;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.facebooksocial.adapter.ShareListViewAdapter;
import com.velvonex.sdk.facebooksocial.wiget.ErrorView;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.testing.GameTest;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.ui.account.HanwenAccountIndexActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookSocialTest extends GameTest {
    private ISDKInterfaces sdk;
    private final List<Integer> codes = new ArrayList<>();
    private final List<FacebookResult> results = new ArrayList<>();
    /**
     * Adds to both lists on each call, so index i in codes and in results belongs to the same
     * call.
     */
    private final ApiCallBack<FacebookResult> callBack = (code, result) -> {
        codes.add(code);
        results.add(result);
    };

    @Before
    public void setUp() throws Exception {
        sdk = VelvonexSDK.newInstance();
        AccountManager.newInstance(game).confirmProtocol();
    }

    private void facebookLogin() throws Exception {
        HMLMainActivity.login();
        // login opens the account index screen, whose Facebook button starts the Facebook screen
        // that is answered next.
        HanwenAccountIndexActivity index = Sdk.awaitNext(game);
        Sdk.click(index, com.ijunhai.sdk.hanwen.R.id.facebook_btn);
        answer(index, true);
        Sdk.finished(game, index);
        // After this Facebook login the account holds user type 2.
        Sdk.await(() -> AccountManager.newInstance(game).getAccount().getUserType() == 2);
        HMLMainActivity.loginRsp("{\"loginInfo\":{\"uid\":\"u1\",\"username\":\"kim\",\"token\":\"t1\"}}");
    }

    /** The player answers the stand-in Facebook screen that was asked for; gives its intent. */
    private static Intent answer(Activity startedBy, boolean confirm) throws Exception {
        // The screen's content root holds the buttons as its first child. Child 1 confirms and
        // child 2 declines.
        FacebookActivity facebook = Sdk.startNext(startedBy);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(confirm ? 1 : 2).performClick();
        Sdk.finished(startedBy, facebook);
        // The starting intent carries what was shared or invited, as extras.
        return facebook.getIntent();
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerId("s1");
        return role;
    }

    @Test
    public void shareByLinkAndWithTitleDescriptionAndImage() throws Exception {
        // An empty link gets 302 and opens no screen, so three shares need only two answers.
        sdk.facebookShare("", callBack);
        sdk.facebookShare("http://game.example/share", callBack);
        answer(game, true);
        sdk.facebookShare("제목", "설명", "http://game.example/event", "http://game.example/a.png", callBack);
        Intent shown = answer(game, true);
        assertEquals(Arrays.asList(302, 300, 300), codes);
        assertEquals("http://game.example/event", shown.getStringExtra("content_url"));
        assertEquals("설명", shown.getStringExtra("content_description"));

        // The app link reaches the screen as the applink_url extra.
        sdk.facebookInvite("http://game.example/app", "");
        assertEquals("http://game.example/app", Sdk.<FacebookActivity>startNext(game).getIntent().getStringExtra("applink_url"));
    }

    @Test
    public void friendsAndGameRequestsNeedASignedInFacebookUser() throws Exception {
        // Without a Facebook login, both calls fail at once, with 307 and 309.
        sdk.getInvitableFriends(callBack);
        sdk.inviteFriend("초대", "같이 하자", callBack);
        assertEquals(Arrays.asList(307, 309), codes);

        facebookLogin();
        sdk.getInvitableFriends(callBack);
        Sdk.await(() -> codes.size() == 3);
        assertEquals(306, (int) codes.get(2));
        // The signed-in user has three invitable friends in the data array.
        assertEquals(3, results.get(2).getFacebookData().getJSONArray("data").length());

        sdk.inviteFriend("초대", "같이 하자", callBack);
        // Declining gives 310. Confirming with the user's own id as recipient gives 308 and a
        // requestId.
        answer(game, false);
        sdk.inviteFriend("초대", "같이 하자", new ArrayList<>(Arrays.asList(AccessToken.getCurrentAccessToken().getUserId())), callBack);
        answer(game, true);
        assertEquals(Arrays.asList(310, 308), codes.subList(3, 5));
        String requestId = results.get(4).getFacebookData().getString("requestId");

        // Builds an app-link intent whose target URL lists that request id and 42. onCreate reads
        // it, and the next role upload sends one invite for the current user with role r1.
        Intent appLink = new Intent(game, HMLMainActivity.class);
        Bundle linkData = new Bundle();
        linkData.putString("target_url", "http://game.example/?request_ids=" + requestId + ",42");
        appLink.putExtra("al_applink_data", linkData);
        game.setIntent(appLink);
        sdk.onCreate(null);
        HMLMainActivity.uploadUserData(1, "acc", "server-a", "r1", "hero", 5, 0, 0, "m", 0, 0);
        Sdk.await(() -> server.invites().size() == 1);
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), server.invites().get(0).get("to_open_id").getAsString());
        assertEquals("r1", server.invites().get(0).get("role_id").getAsString());
    }

    @Test
    public void theSocialDialogShowsTheServersPagesReportsAndRefreshes() throws Exception {
        // A cancelled Facebook login result given before any login does not stop the login that
        // follows.
        sdk.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_CANCELED, new Intent());
        facebookLogin();
        sdk.showFacebookSocialDialog(role(), callBack);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pages = dialog.findViewById(com.velvonex.sdk.facebooksocial.R.id.view_pager);
        Sdk.await(() -> page(pages, ShareListViewAdapter.class) != null);
        ListView share = page(pages, ShareListViewAdapter.class);
        // The share page lists three items, the first with status 0.
        assertEquals(3, share.getAdapter().getCount());
        assertEquals(0, ((JSONObject) share.getAdapter().getItem(0)).getInt("status"));

        // Shares from the second page. The shared URL is the server's share page, and the list
        // then shows status 1 for the first item.
        pages.setCurrentItem(1);
        dialog.findViewById(com.velvonex.sdk.facebooksocial.R.id.facebook_share_button).performClick();
        Intent shown = answer(game, true);
        assertEquals(System.getProperty("velvonex.host") + "/page/share", shown.getStringExtra("content_url"));
        Sdk.await(() -> {
            ListView list = page(pages, ShareListViewAdapter.class);
            return list != null && ((JSONObject) list.getAdapter().getItem(0)).getInt("status") == 1;
        });

        dialog.findViewById(com.velvonex.sdk.facebooksocial.R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aServerErrorShowsTheErrorPageWhoseRefreshLoadsAgain() throws Exception {
        Sdk.guestLogin(game);
        HMLMainActivity.loginRsp("{\"loginInfo\":{\"uid\":\"u1\",\"username\":\"kim\",\"token\":\"t1\"}}");
        // With the server down, the first page is an ErrorView. After a restart, clicking its
        // second child loads the list.
        server.stop();
        sdk.showFacebookSocialDialog(role(), callBack);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pages = dialog.findViewById(com.velvonex.sdk.facebooksocial.R.id.view_pager);
        Sdk.await(() -> pages.getChildCount() > 0 && pages.getChildAt(0) instanceof ErrorView);

        server = Sdk.restartServer(server);
        ((ViewGroup) pages.getChildAt(0)).getChildAt(1).performClick();
        Sdk.await(() -> pages.getChildCount() > 0 && pages.getChildAt(0) instanceof ListView);
    }

    @Test
    public void anOfficialAccountIsNotAFacebookAccount() throws Exception {
        // Before any login and after an official account registers, the dialog only shows the same
        // toast, and no code reaches the callback.
        Sdk.await(() -> AccountManager.newInstance(game).getAccount() != null);
        sdk.showFacebookSocialDialog(role(), callBack);
        assertEquals("nor is no account yet", "Facebook 계정이 아닙니다", Sdk.toast());
        Sdk.register(game, "kim@mail.example", "member11");
        sdk.showFacebookSocialDialog(role(), callBack);
        assertEquals("Facebook 계정이 아닙니다", Sdk.toast());
        assertTrue(codes.isEmpty());
    }

    /** The page whose list has an adapter of this kind, if the pager shows it. */
    private static ListView page(ViewPager pages, Class<?> adapter) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View child = pages.getChildAt(i);
            if (child instanceof ListView && adapter.isInstance(((ListView) child).getAdapter())) {
                return (ListView) child;
            }
        }
        return null;
    }
}
