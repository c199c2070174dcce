/*
 * Calls the SDK's HTTP helper against the server that ServerTest starts and checks the code and
 * result each call hands to its callback. Answers arrive asynchronously, so each test collects
 * them into codes and results and waits with awaitAnswers until the n-th has come before reading
 * index n-1. Later calls in a test reuse the account, mailed code or order that earlier answers
 * returned, which fixes the order of the steps. The host setting and a stopped server are checked
 * as well.
 */
package com.velvonex.sdk.http;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.testing.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VelvonexHttpHelperTest extends ServerTest {
    private Activity activity;
    /**
     * Shared by every call in a test; index i holds the (i+1)-th answer in arrival order, parallel
     * to results.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<LoginResult> results = new ArrayList<>();
    private final ApiCallBack<LoginResult> callBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int code, LoginResult result) {
            codes.add(code);
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits by count rather than for a new element, so n must grow by one for each call made;
     * Sdk.await runs the main looper until then and fails after ten seconds.
     */
    private void awaitAnswers(final int n) throws Exception {
        Sdk.await(() -> codes.size() >= n);
    }

    @Test
    public void guestLoginThenLoginWithItsPassword() throws Exception {
        VelvonexHttpHelper.guestLogin(activity, new Model(activity), callBack);
        awaitAnswers(1);
        // Guest login answers 3 and returns the account it created, whose user name and password
        // feed the two logins below.
        assertEquals(3, (int) codes.get(0));
        String name = results.get(0).getAccount().getUserName();

        Model model = new Model(activity);
        model.getUser().setUser_type(1);
        model.getUser().setUser_name(name);
        model.getUser().setPassword("wrong");
        // The same Model serves both logins; only the password changes between them.
        VelvonexHttpHelper.login(activity, model, callBack);
        awaitAnswers(2);
        assertEquals(1, (int) codes.get(1));
        // A wrong password answers 1 with this message, while the guest's own password then
        // answers 0 with the same user name.
        assertEquals("비밀번호가 올바르지 않습니다", results.get(1).getMessage());

        model.getUser().setPassword(results.get(0).getAccount().getPassword());
        VelvonexHttpHelper.login(activity, model, callBack);
        awaitAnswers(3);
        assertEquals(0, (int) codes.get(2));
        assertEquals(name, results.get(2).getAccount().getUserName());
    }

    @Test
    public void registerWithTheMailedCodeLogsInAndKeepsTheAccount() throws Exception {
        Model ask = new Model(activity);
        ask.getUser().setEmail("kim@mail.example");
        ask.getVerify().setApi_action("register");
        VelvonexHttpHelper.requestVerificationCode(activity, ask, callBack);
        awaitAnswers(1);
        assertEquals(6, (int) codes.get(0));

        Model register = new Model(activity);
        register.getUser().setEmail("kim@mail.example");
        register.getUser().setPassword("pw-hash");
        // Picks whichever of the two six-digit codes differs from the one the server recorded for
        // this email, so this registration fails with 4 whatever code was sent.
        register.getVerify().setCode("000000".equals(server.sentCode("kim@mail.example")) ? "111111" : "000000");
        VelvonexHttpHelper.regist(activity, register, callBack);
        awaitAnswers(2);
        assertEquals(4, (int) codes.get(1));
        assertEquals("인증번호가 올바르지 않습니다", results.get(1).getMessage());

        // A fresh code is asked for and read back from the server before the second try, so
        // registration answers 3 and AccountManager then holds an account with this email.
        VelvonexHttpHelper.requestVerificationCode(activity, ask, callBack);
        awaitAnswers(3);
        register.getVerify().setCode(server.sentCode("kim@mail.example"));
        VelvonexHttpHelper.regist(activity, register, callBack);
        awaitAnswers(4);
        assertEquals(3, (int) codes.get(3));
        assertEquals("kim@mail.example", AccountManager.newInstance(activity).getAccount().getEmail());

        Model change = new Model(activity);
        change.getUser().setEmail("kim@mail.example");
        change.getUser().setPassword("pw-hash");
        change.getUser().setNew_password("pw-hash-2");
        VelvonexHttpHelper.changePassword(activity, change, callBack);
        awaitAnswers(5);
        // Changing from the registered password answers 8; the V2 call with that same old password
        // answers 9 because the first change already replaced it.
        assertEquals(8, (int) codes.get(4));
        VelvonexHttpHelper.changePasswordV2(activity, change, callBack);
        awaitAnswers(6);
        assertEquals("the old password is no longer right", 9, (int) codes.get(5));
    }

    @Test
    public void payCallsAnswerWithTheCodesThePayFlowSwitchesOn() throws Exception {
        // Makes gem100 sellable at 3300 on the server, the amount the order below carries.
        server.sell("gem100", 3300);
        List<Integer> payCodes = new ArrayList<>();
        List<PayResult> payResults = new ArrayList<>();
        ApiCallBack<PayResult> payBack = (code, result) -> {
            payCodes.add(code);
            payResults.add(result);
        };
        Model order = new Model(activity);
        order.getGame_product().setProduct_id("gem100");
        order.getGame_product().setCurrency_amount("3300");
        VelvonexHttpHelper.getDefaultPayType(activity, order, payBack);
        Sdk.await(() -> payCodes.size() == 1);
        VelvonexHttpHelper.getPayChannelProductId(activity, order, payBack);
        Sdk.await(() -> payCodes.size() == 2);
        VelvonexHttpHelper.getOrderInfo(activity, order, payBack);
        Sdk.await(() -> payCodes.size() == 3);
        // Each pay call is awaited before the next so the codes line up with the calls: default
        // pay type 210, channel product id 208, order info 203.
        assertEquals(Arrays.asList(210, 208, 203), payCodes);
        assertEquals("google.gem100", payResults.get(1).getPayInfo().getString("channel_product_id"));

        // confirmOrderInfo needs the order_sn from the getOrderInfo answer plus channel data; a
        // second confirm of the same order answers 206 instead of 205.
        order.getOrder().setOrder_sn(payResults.get(2).getPayInfo().getJSONObject("order").getString("order_sn"));
        order.getChannel_product().setChannel_data("purchase");
        VelvonexHttpHelper.confirmOrderInfo(activity, order, payBack);
        Sdk.await(() -> payCodes.size() == 4);
        VelvonexHttpHelper.confirmOrderInfo(activity, order, payBack);
        Sdk.await(() -> payCodes.size() == 5);
        // With the amount changed from 3300 to 1 the order request answers 202.
        order.getGame_product().setCurrency_amount("1");
        VelvonexHttpHelper.getOrderInfo(activity, order, payBack);
        Sdk.await(() -> payCodes.size() == 6);
        assertEquals("confirmed once, then refused", Arrays.asList(205, 206, 202), payCodes.subList(3, 6));
    }

    @Test
    public void theHostSettingReplacesSchemeAndHostOnly() {
        String host = System.getProperty(VelvonexHttpHelper.HOST_PROPERTY);
        // The property holds the server's scheme and host, so only the address's path survives;
        // once it is cleared the address comes back unchanged.
        assertEquals(host + "/v1/nid/me", VelvonexHttpHelper.hosted("https://openapi.naver.com/v1/nid/me"));
        System.clearProperty(VelvonexHttpHelper.HOST_PROPERTY);
        assertEquals("https://openapi.naver.com/v1/nid/me", VelvonexHttpHelper.hosted("https://openapi.naver.com/v1/nid/me"));
    }

    @Test
    public void aServerThatIsDownAnswersTheFailureCode() throws Exception {
        // With the server stopped the call still answers, with 4, the same code a wrong
        // verification code gave above.
        server.stop();
        VelvonexHttpHelper.regist(activity, new Model(activity), callBack);
        awaitAnswers(1);
        assertEquals(4, (int) codes.get(0));
    }
}
