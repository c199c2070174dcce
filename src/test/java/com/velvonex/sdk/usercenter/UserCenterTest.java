/*
 * Checks the floating user-center menu that appears after loginRsp. Its items come from the
 * server; a native item calls a static game method named by class and method, and a web item opens
 * WebActivity, whose JavaScript bridge is driven through Sdk.bridge. setUp adds the native item,
 * starts the game, registers an account, sends loginRsp and waits for the floating views.
 * openMenu() drags the logo to open the menu. windowViews() reads the window manager through
 * Robolectric's shadow and keeps only the logo and the open menu.
 */
package com.velvonex.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.hml.HMLMainActivity;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.testing.ServerTest;
import com.velvonex.sdk.usercenter.ui.WebActivity;
import com.velvonex.sdk.widget.WebViewBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UserCenterTest extends ServerTest {
    /**
     * Static so the menu can reach openEvent without an instance; it collects each params string
     * the native item passes.
     */
    private static final List<String> NATIVE_CALLS = new ArrayList<>();
    private HMLMainActivity game;

    /** A game method that a native menu item names. */
    public static void openEvent(Context context, String params) {
        NATIVE_CALLS.add(params);
    }

    @Before
    public void setUp() throws Exception {
        // The native item names this class and openEvent with params spring, so clicking it adds
        // spring to NATIVE_CALLS.
        server.addMenuItem("native", "이벤트", "", UserCenterTest.class.getName(), "openEvent", "spring");
        game = Sdk.startGame();
        Sdk.register(game, "han@mail.example", "first111");
        HMLMainActivity.loginRsp("{\"loginInfo\":{\"uid\":\"u1\",\"username\":\"han\",\"token\":\"t1\"}}");
        Sdk.await(() -> !windowViews().isEmpty());
    }

    /** The floating menu's views in the window: its logo, or its open menu. */
    private List<View> windowViews() {
        List<View> floating = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // An ImageView is taken as the logo and a view holding R.id.menu as the open menu; all
            // other window views are skipped.
            if (view instanceof android.widget.ImageView || view.findViewById(R.id.menu) != null) {
                floating.add(view);
            }
        }
        return floating;
    }

    /** The player drags the floating logo to the right edge and lets go; gives the menu's items. */
    private RecyclerView openMenu() throws Exception {
        // The newest floating view is taken as the logo.
        View logo = windowViews().get(windowViews().size() - 1);
        long now = SystemClock.uptimeMillis();
        // Down at (10, 10), a move to (900, 40) 50 ms later, and an up at (2000, 40) 90 ms after
        // the start.
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 900, 40, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 2000, 40, 0));
        Sdk.await(() -> true);
        View menu = windowViews().get(windowViews().size() - 1);
        RecyclerView items = menu.findViewById(R.id.recycler_view);
        // Laid out at 800 by 200 so the list creates view holders that the tests can click.
        items.measure(0, 0);
        items.layout(0, 0, 800, 200);
        return items;
    }

    @Test
    public void theMenuShowsTheServersItemsAndLogoutHidesIt() throws Exception {
        // Before the drag, only the logo is in the window.
        assertEquals(1, windowViews().size());
        RecyclerView items = openMenu();
        View menu = windowViews().get(0);
        // Once open, the first floating view is the menu and it holds the item list.
        assertEquals("the menu opens on the right", menu, items.getRootView());
        // Two items: the server's notice page at 0 and the native item at 1, whose icon loads
        // later and is awaited.
        assertEquals(2, items.getAdapter().getItemCount());
        TextView notice = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.right_pay_record);
        assertEquals("공지사항", notice.getText().toString());
        Sdk.await(() -> ((com.velvonex.sdk.usercenter.adapter.ItemAdapter) items.getAdapter()).getItem(1).getIcon() != null);

        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[spring]", NATIVE_CALLS.toString());

        // Logout removes every floating view.
        HMLMainActivity.logout();
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void aWebItemOpensItsPageWhoseBridgeAnswers() throws Exception {
        RecyclerView items = openMenu();
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(game).getNextStartedActivity();
        // The page URL is the velvonex.host system property followed by /page/notice.
        assertEquals(System.getProperty("velvonex.host") + "/page/notice", opened.getStringExtra("user_center_url"));
        WebActivity page = org.robolectric.Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

        // getUser_2 answers JSON that includes the logged-in user name.
        assertTrue(Sdk.bridge(web, "getUser_2").contains("\"user_name\":\"han@mail.example\""));
        Sdk.bridge(web, "showToast", "안녕");
        assertEquals("안녕", Sdk.toast());
        // A wrong current password is refused by the server, so its toast is awaited; a
        // 3-character new password is refused at once.
        Sdk.bridge(web, "changePassword", "{\"user_name\":\"han@mail.example\",\"password\":\"wrong11\",\"new_password\":\"second22\"}");
        Sdk.await(() -> "현재 비밀번호가 올바르지 않습니다".equals(Sdk.toast()));
        Sdk.bridge(web, "changePassword", "{\"user_name\":\"han@mail.example\",\"password\":\"first111\",\"new_password\":\"sec\"}");
        assertEquals("비밀번호는 6자 이상입니다", Sdk.toast());

        // A valid change closes the page and logs out, removing the floating views; the new
        // password then logs in through AccountAction with code 0.
        Sdk.bridge(web, "changePassword", "{\"user_name\":\"han@mail.example\",\"password\":\"first111\",\"new_password\":\"second22\"}");
        Sdk.await(page::isFinishing);
        assertTrue("logged out", windowViews().isEmpty());
        List<Integer> codes = new ArrayList<>();
        Model model = new Model(game);
        model.getUser().setEmail("han@mail.example");
        model.getUser().setPassword(Sdk.md5("second22"));
        AccountAction.getInstance().login(game, model, 1, (code, result) -> codes.add(code));
        Sdk.await(() -> codes.size() == 1);
        assertEquals("the changed password logs in", 0, (int) codes.get(0));

        // A second page built from the same intent records a login event through onEvent, and
        // callExit finishes it; EventDao must then have data to send.
        WebActivity again = org.robolectric.Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView web2 = (WebView) ((android.view.ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        Sdk.bridge(web2, "onEvent", com.velvonex.sdk.event.AccountEvent.Name.NEW_LOGIN_PV, "");
        Sdk.bridge(web2, "callExit");
        assertTrue(again.isFinishing());
        assertFalse(com.velvonex.sdk.db.EventDao.getInstance(game).prepareSendData(2).isEmpty());
    }
}
