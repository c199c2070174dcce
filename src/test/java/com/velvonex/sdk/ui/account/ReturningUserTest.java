/*
 * Covers players who already have accounts: auto login of the last account after a restart, the
 * switch screen that the welcome dialog records for the next login, logout dialogs for guests and
 * members, binding an email, loginRsp parsing, and the older screens reached through
 * AccountAction. restart() replaces the shared game field after Sdk.reset. A test that goes on
 * using game must therefore call restart() rather than reset alone. The server's accounts are read
 * by index in the order the test created them, to check which account a session belongs to.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sdk.hml.HMLMainActivity;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.testing.GameTest;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.ui.widget.HanwenAutoLoginDialog;
import com.velvonex.sdk.ui.widget.HanwenGuestLogoutNoteDialog;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ReturningUserTest extends GameTest {

    @Before
    public void setUp() throws Exception {
        AccountManager.newInstance(game).confirmProtocol();
    }

    /** The game is closed and started again: a new process that finds the stored last account. */
    private void restart() throws Exception {
        // Filled by the callback; each poll adds one entry and removes it again, so the next poll
        // waits for its own answer.
        List<Account> stored = new ArrayList<>();
        // Polls until the stored last account has the current account's user name, so the account
        // is stored before the old game is discarded.
        Sdk.await(() -> {
            AccountManager.newInstance(game).getLastLoginAccount(game, new com.velvonex.sdk.database.api.CustomizeConsumer<Account>() {
                @Override
                public void accept(Account account) {
                    stored.add(account);
                }
            });
            Sdk.await(() -> !stored.isEmpty());
            return AccountManager.newInstance(game).getAccount().getUserName().equals(stored.remove(0).getUserName());
        });
        // After the reset the old game is replaced, and the test waits until the new one judges
        // the stored account usable.
        Sdk.reset();
        game = Sdk.startGame();
        Sdk.await(() -> AccountManager.newInstance(game).judgeAccountAvailable(game));
    }

    private String login(Activity screen) throws Exception {
        int since = Sdk.unityCount();
        Sdk.finished(game, screen);
        return Sdk.awaitUnity("SDKGameObject.OnLogin", since);
    }

    @Test
    public void aReturningGuestIsLoggedInAgainAndSwitchesToAMember() throws Exception {
        // The server now holds the first guest at index 0, the member at 1 and a second guest at
        // 2; the second guest is the last login.
        Sdk.guestLogin(game);
        Sdk.register(game, "park@mail.example", "member11");
        Sdk.guestLogin(game);
        restart();

        HMLMainActivity.login();
        // With a usable last account, login shows the auto-login screen, and its login message
        // carries account 2's token.
        AccountAutoLoginActivity auto = Sdk.awaitNext(game);
        String told = login(auto);
        assertEquals("session_id=" + server.accounts().get(2).get("tempToken").getAsString(), told);

        // The welcome dialog's switch button stores the switch screen's class name in shared
        // preferences under JUMP_TO_ACTIVITY; that screen then opens.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof HanwenAutoLoginDialog);
        welcome.findViewById(R.id.account_switch).performClick();
        assertEquals("the next login opens the Hanwen switch screen", HanwenSwitchAccountActivity.class.getName(),
                com.velvonex.sdk.utils.FileUtil.getStringFromSharedPreferences(game, "JUMP_TO_ACTIVITY", "velvonex_file"));
        HanwenSwitchAccountActivity change = Sdk.awaitNext(game);
        Sdk.click(change, R.id.account_login);
        AccountLoginAndRegistActivity pager = Sdk.startNext(game);
        Sdk.type(pager, R.id.edit_email, "park@mail.example");
        Sdk.type(pager, R.id.edit_password, "member11");
        Sdk.click(pager, R.id.login);
        login(pager);
        assertEquals("official", HMLMainActivity.GetUserType());

        // After a second restart the member, account 1, is the last account and is logged in
        // again.
        restart();
        HMLMainActivity.login();
        told = login(Sdk.awaitNext(game));
        assertEquals("a returning member too", "session_id=" + server.accounts().get(1).get("tempToken").getAsString(), told);
    }

    @Test
    public void aStoredNextScreenThatIsGoneOpensTheIndex() throws Exception {
        // The stored name is not a screen that can be started, so login must fall back to the
        // index screen.
        com.velvonex.sdk.utils.FileUtil.saveToSharedPreferences(game, "JUMP_TO_ACTIVITY",
                "com.velvonex.sdk.ui.account.GoneActivity", "velvonex_file");
        HMLMainActivity.login();
        assertTrue(Sdk.awaitNext(game) instanceof HanwenAccountIndexActivity);
    }

    @Test
    public void aGuestsLogoutShowsTheNoteWhoseButtonsDoWhatTheySay() throws Exception {
        Sdk.guestLogin(game);
        int since = Sdk.unityCount();
        HMLMainActivity.logout();
        // A guest's logout shows the note dialog instead of logging out; its update button opens
        // the bind screen and sends no logout message.
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof HanwenGuestLogoutNoteDialog);
        note.findViewById(R.id.update_account).performClick();
        HanwenBindAccountActivity bind = Sdk.startNext(game);
        assertNull("nothing logged out yet", Sdk.lastUnity("SDKGameObject.OnLogout", since));

        HMLMainActivity.logout();
        // A second logout, followed by the note's logout button, does log out: the game gets
        // succeed and the current account becomes null.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        assertEquals("succeed", Sdk.lastUnity("SDKGameObject.OnLogout", since));
        assertNull(AccountManager.newInstance(game).getAccount());
        assertTrue(bind != null);
    }

    @Test
    public void aMemberLogsOutAtOnceAndLogoutBeforeInitFails() throws Exception {
        // Waits until the started game has a current account before the first logout.
        Sdk.await(() -> AccountManager.newInstance(game).getAccount() != null);
        int since = Sdk.unityCount();
        HMLMainActivity.logout();
        assertEquals("no account yet", "succeed", Sdk.lastUnity("SDKGameObject.OnLogout", since));

        Sdk.register(game, "choi@mail.example", "member22");
        // Kept to check that a member's logout opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        since = Sdk.unityCount();
        HMLMainActivity.logout();
        assertEquals("succeed", Sdk.lastUnity("SDKGameObject.OnLogout", since));
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // After Sdk.reset, logout reports failed.
        Sdk.reset();
        HMLMainActivity.logout();
        assertEquals("failed", Sdk.lastUnity("SDKGameObject.OnLogout", since + 1));
    }

    @Test
    public void aGuestBindsAnEmailAndThenLogsInWithIt() throws Exception {
        Account guest = Sdk.guestLogin(game);
        HMLMainActivity.logout();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_account).performClick();
        HanwenBindAccountActivity bind = Sdk.startNext(game);
        Sdk.click(bind, R.id.account_login_btn);
        HanwenBindEmailActivity email = Sdk.startNext(game);
        Sdk.type(email, R.id.edit_email, "guest@mail.example");
        Sdk.click(email, R.id.get_verification_code);
        Sdk.await(() -> server.sentCode("guest@mail.example") != null);
        // Types a code that cannot match the sent one: if the server sent 999999 the test types
        // 111111, otherwise it types 999999.
        Sdk.type(email, R.id.edit_code, "999999".equals(server.sentCode("guest@mail.example")) ? "111111" : "999999");
        Sdk.type(email, R.id.edit_password, "bound123");
        Sdk.click(email, R.id.commit);
        Sdk.await(() -> "인증번호가 올바르지 않습니다".equals(Sdk.toast()));

        Sdk.type(email, R.id.edit_code, server.sentCode("guest@mail.example"));
        Sdk.click(email, R.id.commit);
        Sdk.await(email::isFinishing);
        assertEquals("guest@mail.example", AccountManager.newInstance(game).getAccount().getUserName());
        // Binding turns the guest's server account into an email account with userType 0 and
        // leaves one account in total.
        assertEquals(0, server.accounts().get(0).get("userType").getAsInt());
        assertEquals(guest.getUserName() + " is now the bound account", 1, server.accounts().size());

        // A separate login as a userType 0 user, with the bound email and the MD5 of its password,
        // must answer code 0.
        List<Integer> codes = new ArrayList<>();
        com.velvonex.sdk.http.Model model = new com.velvonex.sdk.http.Model(game);
        model.getUser().setUser_type(0);
        model.getUser().setEmail("guest@mail.example");
        model.getUser().setPassword(Sdk.md5("bound123"));
        AccountAction.getInstance().login(game, model, 1, (code, result) -> codes.add(code));
        Sdk.await(() -> codes.size() == 1);
        assertEquals(0, (int) codes.get(0));
    }

    @Test
    public void loginRspStoresTheUserAndAMissingKeyThrows() throws Exception {
        Sdk.guestLogin(game);
        // Marked on the server before loginRsp; the test then waits for a dialog with a confirm
        // button and checks that u9 became the stored user.
        server.markRefundAbuser("u9");
        HMLMainActivity.loginRsp("{\"loginInfo\":{\"uid\":\"u9\",\"username\":\"kim\",\"token\":\"t9\"}}");
        Sdk.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        assertEquals("u9", AccountManager.newInstance(game).getUser().getUid());
        try {
            // Without the username key, loginRsp throws JSONException.
            HMLMainActivity.loginRsp("{\"loginInfo\":{\"uid\":\"u9\",\"token\":\"t9\"}}");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void theFantiScreensOfAnAccountActionBuild() throws Exception {
        // Points the accountAction property at AccountAction and gives it the game, so that
        // invokeLoginUI opens AccountIndexActivity.
        ActionClassConfiguration.newInstance().getProperties().setProperty("accountAction", AccountAction.class.getName());
        AccountAction.getInstance().setGameContext(game);
        List<Integer> codes = new ArrayList<>();
        AccountAction.getInstance().invokeLoginUI(game, (code, result) -> codes.add(code));
        AccountIndexActivity index = Sdk.awaitNext(game);
        Sdk.click(index, R.id.fastlogin_btn);
        AccountMemoryActivity memory = Sdk.awaitNext(index);
        Sdk.click(memory, R.id.screen_shots);
        Sdk.finished(index, memory);
        Sdk.await(index::isFinishing);
        // The index screen's result is passed back by hand with request code 1000, and code 0 must
        // reach the callback.
        AccountAction.getInstance().onActivityResult(1000, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        assertEquals(0, (int) codes.get(0));

        AccountAction.getInstance().logout(game, (code, result) -> codes.add(code));
        // The logout dialog's update button opens BindAccountActivity, whose close button finishes
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_account).performClick();
        BindAccountActivity bind = Sdk.startNext(game);
        Sdk.click(bind, R.id.close);
        assertTrue(bind.isFinishing());

        // UpdateAccountActivity is given a Bundle under action_params that holds a LoginResult for
        // the current account under user_info; its update button starts BindAccountActivity.
        Intent update = new Intent(game, UpdateAccountActivity.class);
        android.os.Bundle params = new android.os.Bundle();
        params.putSerializable("user_info", new LoginResult(AccountManager.newInstance(game).getAccount(), ""));
        update.putExtra("action_params", params);
        UpdateAccountActivity notice = org.robolectric.Robolectric.buildActivity(UpdateAccountActivity.class, update).setup().get();
        Sdk.click(notice, R.id.update_account);
        assertTrue(Sdk.startNext(game) instanceof BindAccountActivity);

        AccountAction.getInstance().logout(game, (code, result) -> codes.add(code));
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        // A confirmed logout answers code 20, and the next invokeLoginUI opens
        // SwitchAccountActivity.
        assertEquals(20, (int) codes.get(codes.size() - 1));
        AccountAction.getInstance().invokeLoginUI(game, (code, result) -> codes.add(code));
        assertTrue(Sdk.awaitNext(game) instanceof SwitchAccountActivity);
    }
}
