package com.velvonex.sdk.http;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VelvonexHttpHelperTest {
    private StandInServer server;
    private Activity activity;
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
        server = Sdk.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitAnswers(final int n) throws Exception {
        Sdk.await(() -> codes.size() >= n);
    }

    @Test
    public void guestLoginThenLoginWithItsPassword() throws Exception {
        VelvonexHttpHelper.guestLogin(activity, new Model(activity), callBack);
        awaitAnswers(1);
        assertEquals(3, (int) codes.get(0));
        String name = results.get(0).getAccount().getUserName();

        Model model = new Model(activity);
        model.getUser().setUser_type(1);
        model.getUser().setUser_name(name);
        model.getUser().setPassword("wrong");
        VelvonexHttpHelper.login(activity, model, callBack);
        awaitAnswers(2);
        assertEquals(1, (int) codes.get(1));
        assertEquals("비밀번호가 올바르지 않습니다", results.get(1).getMessage());

        model.getUser().setPassword(results.get(0).getAccount().getPassword());
        VelvonexHttpHelper.login(activity, model, callBack);
        awaitAnswers(3);
        assertEquals(0, (int) codes.get(2));
        assertEquals(name, results.get(2).getAccount().getUserName());
    }

    @Test
    public void aServerThatIsDownAnswersTheFailureCode() throws Exception {
        server.stop();
        VelvonexHttpHelper.regist(activity, new Model(activity), callBack);
        awaitAnswers(1);
        assertEquals(4, (int) codes.get(0));
    }
}
