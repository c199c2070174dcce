/*
 * Tests the pay flow that VelvonexSDK.pay and HMLMainActivity.buy start, using the game and server
 * from GameTest. Before each test, a guest logs in, the game gets a login response, and the server
 * lists gem100 at 3300. Store.pays(true) makes the store complete the purchase; in
 * unpaidNativePayEndsAsCancelled, without it, the pay ends cancelled. Codes reach the test through
 * callBack, and closeResult reads and dismisses the result dialog, so the dialog title and the
 * codes together show how each pay ended.
 */
package com.velvonex.sdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sdk.hml.HMLMainActivity;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.testing.GameTest;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.ui.pay.PayActivity;
import com.velvonex.sdk.utils.google.pay.Store;
import com.velvonex.sdk.widget.WebViewBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class PayTest extends GameTest {
    /**
     * Holds codes in the order the callback gets them and is compared as list text, such as "[206,
     * 200]".
     */
    private final List<Integer> codes = new ArrayList<>();
    private final ApiCallBack<PayResult> callBack = (code, result) -> codes.add(code);

    @Before
    public void setUp() throws Exception {
        Sdk.guestLogin(game);
        HMLMainActivity.loginRsp("{\"loginInfo\":{\"uid\":\"u1\",\"username\":\"kim\",\"token\":\"t1\"}}");
        // The server sells gem100 for 3300 and refuses an order with any other amount.
        server.sell("gem100", 3300);
    }

    /**
     * Every field is fixed except the amount, which decides whether the server accepts the order.
     */
    private static PayInfo payInfo(int amount) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId("game-order-1");
        payInfo.setProductId("gem100");
        payInfo.setVelvonexProductId("gem100");
        payInfo.setProductName("보석 100개");
        payInfo.setAmount(String.valueOf(amount));
        payInfo.setCount("1");
        payInfo.setCurrencyCode("KRW");
        payInfo.setNotifyUrl("http://pay-api.example/game/api/pay/velvonex");
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel("5");
        role.setServerId("s1");
        payInfo.setRoleInfo(role);
        return payInfo;
    }

    /** The player closes the pay-result dialog; gives its title. */
    private static String closeResult() throws Exception {
        // ProgressDialog is a kind of AlertDialog. Excluding it means a showing loading dialog
        // does not end the wait; only the result dialog does.
        Sdk.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = shadowOf(dialog).getTitle().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sdk.await(() -> true);
        return title;
    }

    @Test
    public void paidNativePayIsConfirmedConsumedAndReported() throws Exception {
        Store.pays(true);
        ShadowLog.clear();
        // Only Facebook events logged after this point are searched below.
        int logged = AppEventsLogger.getLoggedEvents().size();
        HMLMainActivity.buy("game-order-1", "r1", "hero", "s1", "보석 100개", "gem100", "", 1, 3300, "KRW");
        assertEquals("결제 성공", closeResult());
        // Waits for the "pay success" log, so the order is confirmed before the server is read.
        Sdk.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> "pay success".equals(log.msg)));
        assertTrue(server.orders().get(0).get("confirmed").getAsBoolean());
        List<String> events = AppEventsLogger.getLoggedEvents();
        // The 3300 KRW buy is logged as an event starting with "fb_mobile_purchase 33.0".
        assertTrue(events.subList(logged, events.size()).stream().anyMatch(event -> event.startsWith("fb_mobile_purchase 33.0")));
    }

    @Test
    public void unpaidNativePayEndsAsCancelled() throws Exception {
        // The store does not pay here. The order reaches the server but stays unconfirmed, and the
        // game gets 201.
        VelvonexSDK.newInstance().pay(payInfo(3300), callBack);
        assertEquals("결제 취소", closeResult());
        assertEquals("[201]", codes.toString());
        assertFalse(server.orders().get(0).get("confirmed").getAsBoolean());
    }

    @Test
    public void anOrderTheServerRefusesEndsInFailure() throws Exception {
        // An amount of 100 does not match the listed 3300, so no order is made and the game gets
        // 202.
        VelvonexSDK.newInstance().pay(payInfo(100), callBack);
        assertEquals("결제 실패", closeResult());
        assertEquals("[202]", codes.toString());
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void aPayTypeThatCannotBeHadTellsTheGame() throws Exception {
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there. Requests to that host cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(VelvonexHttpHelper.HOST_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        VelvonexSDK.newInstance().pay(payInfo(3300), callBack);
        Sdk.await(() -> !codes.isEmpty());
        assertEquals("[202]", codes.toString());
    }

    @Test
    public void aPaidOrderWhoseConfirmGetsNoAnswerIsConfirmedFirstOnTheNextBuy() throws Exception {
        Store.pays(true);
        String host = System.getProperty(VelvonexHttpHelper.HOST_PROPERTY);
        VelvonexSDK.newInstance().pay(payInfo(3300), callBack);
        // Once the order is made, the confirm that follows its purchase (a later task) finds no server.
        while (server.orders().isEmpty()) {
            // Runs the main looper one task at a time. This lets the host be switched after the
            // order exists but before the confirm task runs.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(VelvonexHttpHelper.HOST_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The confirm that cannot connect ends the first pay as a failure.
        assertEquals("결제 실패", closeResult());
        System.setProperty(VelvonexHttpHelper.HOST_PROPERTY, host);
        Thread.sleep(5000); // the next buy comes past PayAction's lock on buys within 5 s

        // Across both buys the callback gets 206 and then 200. The earlier order ends confirmed,
        // and no second order is made.
        VelvonexSDK.newInstance().pay(payInfo(3300), callBack);
        assertEquals("결제 성공", closeResult());
        assertEquals("[206, 200]", codes.toString());
        assertTrue(server.orders().get(0).get("confirmed").getAsBoolean());
        assertFalse(PayAction.getInstance().hasOmitOrder(8));
        assertEquals("no new order", 1, server.orders().size());
    }

    @Test
    public void webPayOpensThePageWhoseBridgeAnswersAndEndsInTheGamesCallback() throws Exception {
        // Makes the server send pay to a web page, which opens in PayActivity.
        server.setWebPay(true);
        VelvonexSDK.newInstance().pay(payInfo(3300), callBack);
        PayActivity pay = Sdk.awaitNext(game);
        WebView page = pay.findViewById(R.id.web_view);
        assertEquals(System.getProperty("velvonex.host") + "/page/pay", shadowOf(page).getLastLoadedUrl());
        // Calls the page's bridge methods directly. They return the product, the user u1 and a
        // 32-character sign.
        JsonObject product = new Gson().fromJson(Sdk.bridge(page, "getGameProduct"), JsonObject.class);
        assertEquals("gem100", product.get("product_id").getAsString());
        assertEquals("u1", new Gson().fromJson(Sdk.bridge(page, "getUser_2"), JsonObject.class).get("user_id").getAsString());
        assertEquals(32, Sdk.bridge(page, "getSign", "{\"user\":{\"user_id\":\"u1\"}}").length());

        // A pay started by the page with no store payment ends cancelled with 201.
        Sdk.bridge(page, "pay", 8, "");
        assertEquals("결제 취소", closeResult());
        assertEquals("[201]", codes.toString());

        // A page notice with status_code 1 ends in success with 200.
        Sdk.bridge(page, "notifyPayResult", "{\"status_code\":1,\"msg\":\"ok\"}");
        assertEquals("결제 성공", closeResult());
        assertEquals("[201, 200]", codes.toString());

        // After the close button, the dialog's velvonex_cancel button sends 201 and finishes the
        // pay screen.
        Sdk.click(pay, R.id.close);
        ShadowDialog.getLatestDialog().findViewById(R.id.velvonex_cancel).performClick();
        assertEquals("[201, 200, 201]", codes.toString());
        assertTrue(pay.isFinishing());
    }
}
