/*
 * Drives the account login screens under Robolectric against the server started by the base test,
 * and checks what the screens show as well as what the server and the game receive. index() and
 * pager() chain the usual path: confirm the terms, log in, land on the index screen, then press
 * its login button to reach the login/register pager. page() then finds a form inside the pager.
 * The server's state is read through server.accounts() and server.sentCode(). Sdk.unityCount() is
 * taken before an action so that Sdk.awaitUnity() waits for the login message that follows it.
 */
package com.velvonex.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sdk.hml.HMLMainActivity;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.testing.GameTest;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.ui.widget.AccountLoginView;
import com.velvonex.sdk.ui.widget.AccountRegistView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class LoginScreensTest extends GameTest {

    /** A returning player who confirmed the terms gets the index screen. */
    private HanwenAccountIndexActivity index() throws Exception {
        // Confirming the terms first lets login skip the terms screen that the first test walks
        // through, so awaitNext yields the index screen.
        AccountManager.newInstance(game).confirmProtocol();
        HMLMainActivity.login();
        return Sdk.awaitNext(game);
    }

    /**
     * Reaches the login/register pager through the index screen's login button; each test after
     * the first starts from here.
     */
    private AccountLoginAndRegistActivity pager() throws Exception {
        Sdk.click(index(), R.id.account_login);
        return Sdk.startNext(game);
    }

    /**
     * Finds a form by its class among the pager's children, so the tests don't rely on child
     * order; if nothing matches, the test fails with an AssertionError naming the class.
     */
    private static View page(ViewPager pages, Class<?> type) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (type.isInstance(pages.getChildAt(i))) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError(type + " is not a page");
    }

    @Test
    public void firstRunConfirmsTheTermsThenAGuestSavesItsAccountAndLogsIn() throws Exception {
        // Counted before login so awaitUnity below gets a starting point that comes before this
        // login's message.
        int since = Sdk.unityCount();
        HMLMainActivity.login();
        // No terms confirmation has been made in this test, so login opens the terms screen first.
        HanwenIndexProtocolActivity protocol = Sdk.startNext(game);
        assertTrue(((TextView) protocol.findViewById(R.id.left_protocol_text)).getText().toString().startsWith("서비스 이용약관"));
        // Both agree buttons are clicked before confirm; the assertion below checks that the
        // confirmation was stored.
        Sdk.click(protocol, R.id.left_protocol_btn);
        Sdk.click(protocol, R.id.right_protocol_btn);
        Sdk.click(protocol, R.id.confirm);
        assertTrue(AccountManager.newInstance(game).isUserConfirmProtocol());

        HanwenAccountIndexActivity index = Sdk.startNext(game);
        Sdk.click(index, R.id.fastlogin_btn);
        AccountMemoryActivity memory = Sdk.awaitNext(index);
        String shown = ((TextView) memory.findViewById(R.id.account_text)).getText().toString();
        // The memory screen shows the label followed by the user name of the server's first
        // account, the guest just created.
        assertEquals("계정 :" + server.accounts().get(0).get("userName").getAsString(), shown);
        Sdk.click(memory, R.id.screen_shots);
        Sdk.finished(index, memory);
        // Saving the screenshot must leave exactly one file, in a folder named after the game's
        // package on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), game.getPackageName());
        assertEquals(1, saved.list().length);

        Sdk.finished(game, index);
        // The login message must be "session_id=" followed by the tempToken the server holds for
        // the guest.
        String token = server.accounts().get(0).get("tempToken").getAsString();
        assertEquals("session_id=" + token, Sdk.awaitUnity("SDKGameObject.OnLogin", since));
        assertEquals("guest", HMLMainActivity.GetUserType());
    }

    @Test
    public void theRegisterFormChecksItsFieldsThenRegistersWithTheMailedCode() throws Exception {
        AccountLoginAndRegistActivity screen = pager();
        ViewPager pages = screen.findViewById(R.id.view_pager);
        // The register link moves the pager to item 1.
        Sdk.click(screen, R.id.goto_account_register);
        assertEquals(1, pages.getCurrentItem());
        View form = page(pages, AccountRegistView.class);

        // A code request with no email, and then one whose domain has no dot, each give a
        // different toast.
        Sdk.click(form, R.id.get_verification_code);
        assertEquals("이메일을 입력해 주세요", Sdk.toast());
        Sdk.type(form, R.id.edit_email, "kim@mail");
        Sdk.click(form, R.id.get_verification_code);
        assertEquals("올바른 이메일을 입력해 주세요", Sdk.toast());
        ((android.widget.CheckBox) form.findViewById(R.id.protocol_checkbox)).setChecked(false);
        assertFalse("unchecked terms turn register off", form.findViewById(R.id.regist).isClickable());

        Sdk.type(form, R.id.edit_email, "kim@mail.example");
        Sdk.click(form, R.id.get_verification_code);
        // The code arrives later, so the test polls the server until a code exists for this
        // address.
        Sdk.await(() -> server.sentCode("kim@mail.example") != null);
        ((android.widget.CheckBox) form.findViewById(R.id.protocol_checkbox)).setChecked(true);
        // With the terms checked again but no code typed, registration is refused before any
        // password check.
        Sdk.click(form, R.id.regist);
        assertEquals("인증번호를 입력해 주세요", Sdk.toast());
        Sdk.type(form, R.id.edit_code, server.sentCode("kim@mail.example"));
        // A 3-character password falls outside the 6 to 20 range named in the toast.
        Sdk.type(form, R.id.edit_password, "abc");
        Sdk.click(form, R.id.regist);
        assertEquals("비밀번호는 6~20자의 영문, 숫자입니다", Sdk.toast());

        // Counted just before the valid registration, so only the login it causes is awaited.
        int since = Sdk.unityCount();
        Sdk.type(form, R.id.edit_password, "secret77");
        Sdk.click(form, R.id.regist);
        Sdk.finished(game, screen);
        assertTrue(Sdk.awaitUnity("SDKGameObject.OnLogin", since).startsWith("session_id="));
        assertEquals("official", HMLMainActivity.GetUserType());
    }

    @Test
    public void memberLoginListsAndDeletesSavedAccountsAndShowsTheServersMessage() throws Exception {
        // The guest login leaves one saved account; the current account is then cleared before the
        // login screens are reopened.
        Sdk.guestLogin(game);
        String guest = server.accounts().get(0).get("userName").getAsString();
        AccountManager.newInstance(game).setAccount(null);
        AccountLoginAndRegistActivity screen = pager();

        // Opening the saved-account list shows one entry and fills the email field with the
        // guest's user name.
        Sdk.click(screen, R.id.old_account_img);
        RecyclerView saved = screen.findViewById(R.id.recycler_view);
        Sdk.await(() -> saved.getAdapter().getItemCount() == 1);
        assertEquals(guest, ((TextView) screen.findViewById(R.id.edit_email)).getText().toString());

        Sdk.type(screen, R.id.edit_password, "wrongpass");
        Sdk.click(screen, R.id.login);
        // The wrong password is refused by the server, so the test waits for its message to appear
        // as a toast.
        Sdk.await(() -> "비밀번호가 올바르지 않습니다".equals(Sdk.toast()));

        // RecyclerView creates view holders only on layout, so the list is measured and laid out
        // by hand before the holder at position 0 is requested.
        saved.measure(0, 0);
        saved.layout(0, 0, 400, 400);
        saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_img).performClick();
        // Deleting asks for confirmation in a dialog whose confirm button comes from the core R
        // class.
        ShadowDialog.getLatestDialog().findViewById(com.velvonex.sdk.core.R.id.confirm_btn).performClick();
        // Either an empty list or a hidden list counts as the account being deleted.
        Sdk.await(() -> saved.getAdapter().getItemCount() == 0 || saved.getVisibility() != android.view.View.VISIBLE);

        // An empty email is checked on the screen itself, so the toast is asserted without
        // waiting.
        Sdk.type(screen, R.id.edit_email, "");
        Sdk.click(screen, R.id.login);
        assertEquals("이메일을 입력해 주세요", Sdk.toast());
    }

    @Test
    public void forgotAndModifyPasswordChangeTheStoredPasswordAndPagesGoBack() throws Exception {
        // Registers lee with first111; the asserts below compare the server's stored password with
        // Sdk.md5 of the expected one.
        Sdk.register(game, "lee@mail.example", "first111");
        AccountManager.newInstance(game).setAccount(null);
        AccountLoginAndRegistActivity screen = pager();
        View login = page(screen.findViewById(R.id.view_pager), AccountLoginView.class);
        Sdk.type(login, R.id.edit_email, "lee@mail.example");

        // The contact-us round trip ends by starting a new pager, so its login page is looked up
        // again.
        Sdk.click(login, R.id.contact_us);
        ContactUsActivity contact = Sdk.startNext(game);
        Sdk.click(contact, R.id.back);
        screen = Sdk.startNext(game);
        login = page(screen.findViewById(R.id.view_pager), AccountLoginView.class);

        Sdk.click(login, R.id.forget_password);
        ForgetPasswordActivity forget = Sdk.startNext(game);
        // The forgot-password screen takes over the email typed on the login page.
        assertEquals("lee@mail.example", ((TextView) forget.findViewById(R.id.edit_email)).getText().toString());
        // Committing before any code is requested is refused with the enter-code toast.
        Sdk.click(forget, R.id.commit);
        assertEquals("인증번호를 입력해 주세요", Sdk.toast());
        Sdk.click(forget, R.id.get_verification_code);
        Sdk.await(() -> server.sentCode("lee@mail.example") != null);
        Sdk.type(forget, R.id.edit_code, server.sentCode("lee@mail.example"));
        Sdk.type(forget, R.id.edit_password, "second22");
        Sdk.click(forget, R.id.commit);
        Sdk.finished(game, forget);
        // The reset must reach the server: the first account's stored password is now the MD5 of
        // second22.
        assertEquals(Sdk.md5("second22"), server.accounts().get(0).get("password").getAsString());

        AccountManager.newInstance(game).setAccount(null);
        screen = pager();
        login = page(screen.findViewById(R.id.view_pager), AccountLoginView.class);
        Sdk.type(login, R.id.edit_email, "lee@mail.example");
        Sdk.click(login, R.id.modify_password);
        ModifyPasswordActivity modify = Sdk.startNext(game);
        // Old and new password are the same, which the screen refuses; the second try uses
        // third333.
        Sdk.type(modify, R.id.edit_old_password, "second22");
        Sdk.type(modify, R.id.edit_new_password, "second22");
        Sdk.click(modify, R.id.commit);
        assertEquals("새 비밀번호가 현재 비밀번호와 같습니다", Sdk.toast());
        Sdk.type(modify, R.id.edit_new_password, "third333");
        Sdk.click(modify, R.id.commit);
        Sdk.finished(game, modify);
        assertEquals(Sdk.md5("third333"), server.accounts().get(0).get("password").getAsString());
    }

    @Test
    public void theTermsPageOpensFromRegisterAndGoesBackToItWithTheTypedValues() throws Exception {
        AccountLoginAndRegistActivity screen = pager();
        View form = page(screen.findViewById(R.id.view_pager), AccountRegistView.class);
        Sdk.type(form, R.id.edit_email, "kang@mail.example");
        // Opening the terms text finishes the pager and starts the terms screen from it.
        Sdk.click(form, R.id.protocol_text);
        assertTrue(screen.isFinishing());
        ProtocolActivity terms = Sdk.startNext(screen);
        assertTrue(((TextView) terms.findViewById(R.id.protocol_text)).getText().toString().startsWith("개인정보 처리방침"));

        Sdk.click(terms, R.id.back);
        assertTrue(terms.isFinishing());
        // Going back starts two screens in turn, and the second one is taken as the rebuilt pager.
        Sdk.startNext(game);
        AccountLoginAndRegistActivity back = Sdk.startNext(game);
        ViewPager pages = back.findViewById(R.id.view_pager);
        // The rebuilt pager opens on item 0, its adapter puts the register form at position 0, and
        // the email typed before the round trip is still filled in.
        assertEquals("the register page comes first", 0, pages.getCurrentItem());
        assertTrue(pages.getAdapter() != null && ((com.velvonex.sdk.ui.widget.MyPagerAdapter) pages.getAdapter())
                .getItemPosition(page(pages, AccountRegistView.class)) == 0);
        assertEquals("kang@mail.example", ((TextView) page(pages, AccountRegistView.class).findViewById(R.id.edit_email)).getText().toString());
    }
}
