/*
 * Hosts a full-screen web page whose address comes from the launching intent, and answers that
 * page's calls as the native side. The WebViewBase is given this activity as its
 * WebViewCallInterface, so its requests for device, user, channel, time, game and signature data
 * arrive here and are returned as strings built from Model. Password changes are checked locally,
 * sent through VelvonexHttpHelper, and their result is shown as a toast. Exit and event requests
 * are passed to EventObservable observers. The web view is created and wired before the page is
 * loaded, and it is destroyed together with the activity.
 */
package com.velvonex.sdk.usercenter.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.event.PayEvent;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.common.WebViewCallInterface;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.UrlParamsUtil;
import com.velvonex.sdk.utils.Validator;
import com.velvonex.sdk.widget.WebViewBase;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements WebViewCallInterface {

    private WebViewBase mWebViewBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebViewBase = new WebViewBase(this);
        // The call interface is set before the view is attached and before initView loads the URL,
        // so calls made while the first page is loading already reach this activity.
        mWebViewBase.setWebViewCallInterface(this);
        setContentView(mWebViewBase);
        initVariable();
        initListener();
        initView();
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // The page address is the string the launcher stored under USER_CENTER_URL, and it is
        // loaded as given with no parameters added here.
        String url = getIntent().getStringExtra(Constants.ParamsKey.USER_CENTER_URL);
        mWebViewBase.loadUrl(url);

    }

    @Override
    public String getDevice() {
        return new Model(this).getDevice().toString();
    }

    @Override
    public String getUser_2() {

        // Starts from Model's own user, then overwrites id, access token, name and type with
        // AccountManager's current values; the session id is what goes out as the access token.
        Model model = new Model(this);
        Model.User user = model.getUser();
        user.setUser_id(AccountManager.newInstance(this).getUser().getUid());
        user.setAccess_token(AccountManager.newInstance(this).getUser().getSessionId());
        user.setUser_name(AccountManager.newInstance(this).getAccount().getUserName());
        user.setUser_type(AccountManager.newInstance(this).getAccount().getUserType());

        return model.getUser().toString();
    }

    /**
     * Expects a JSON object string holding the user name, old password and new password keys. Text
     * that does not parse as JSON is only logged, and the call ends with no toast.
     */
    @Override
    public void changePassword(String data) {
        JSONObject dataObject = null;
        try {
            dataObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataObject == null) return;

        String user_name = dataObject.optString(Constants.ParamsKey.USER_NAME);
        String old_pwd = dataObject.optString(Constants.ParamsKey.PASSWORD);
        String new_pwd = dataObject.optString(Constants.ParamsKey.NEW_PASSWORD);

        // The checks run in a fixed order and stop at the first failure, so only one toast is
        // shown: old empty, new empty, then length 6 to 20 and letters or digits only, first for
        // the old password and then for the new one. Example: an old password of "abc12" has 5
        // characters, so it shows the under-6 message even if the new one is also invalid;
        // "abc_123" passes the length check but fails the pattern.
        if (TextUtils.isEmpty(old_pwd)) {
            showToast(mWebViewBase.getContext().getResources().getString(R.string.velvonex_old_password_null_limit));
            return;
        }
        if (TextUtils.isEmpty(new_pwd)) {
            showToast(mWebViewBase.getContext().getResources().getString(R.string.velvonex_new_password_null_limit));
            return;
        }
        if (old_pwd.length() < 6) {
            showToast(mWebViewBase.getContext().getResources().getString(R.string.velvonex_pwd_less_than_6));
            return;
        }
        if (old_pwd.length() > 20) {
            showToast(mWebViewBase.getContext().getResources().getString(R.string.velvonex_pwd_more_than_20));
            return;
        }
        if (!old_pwd.matches("[a-zA-Z0-9]+")) {
            showToast(mWebViewBase.getContext()
                    .getResources()
                    .getString(R.string.velvonex_illegal_pwd));
            return;
        }
        if (new_pwd.length() < 6) {
            showToast(mWebViewBase.getContext().getResources().getString(R.string.velvonex_pwd_less_than_6));
            return;
        }
        if (new_pwd.length() > 20) {
            showToast(mWebViewBase.getContext().getResources().getString(R.string.velvonex_pwd_more_than_20));
            return;
        }
        if (!new_pwd.matches("[a-zA-Z0-9]+")) {
            showToast(mWebViewBase.getContext()
                    .getResources()
                    .getString(R.string.velvonex_illegal_pwd));
            return;
        }
        // The single user name is copied into name, email and nick name. A name that passes the
        // email check is sent as an "email" user of type OFFICIAL (0), and any other name as a
        // "tourist" of type GUEST (1).
        final Model model = new Model(this);
        model.getUser().setUser_name(user_name);
        model.getUser().setEmail(user_name);
        model.getUser().setNick_name(user_name);
        if (Validator.validateEmail(user_name)) {
            model.getUser().setUser_from("email");
            model.getUser().setUser_type(Constants.UserType.OFFICIAL);
        } else {
            model.getUser().setUser_from("tourist");
            model.getUser().setUser_type(Constants.UserType.GUEST);
        }
        // Both passwords pass through StringUtil.generatePassword, so the request carries that
        // result and not the typed text.
        model.getUser().setPassword(StringUtil.generatePassword(old_pwd));
        model.getUser().setNew_password(StringUtil.generatePassword(new_pwd));

        VelvonexHttpHelper.changePasswordV2(this, model, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int statusCode, LoginResult result) {
                // Only the two change-password codes (8 and 9) are handled, and any other status
                // gives no message. On success the activity is finished first, and AccountManager
                // is then given the same model that was sent.
                switch (statusCode) {
                    case Constants.StatusCode.CHANGE_PASSWORD_SUCCESS:
                        UIUtil.showShortToast(WebActivity.this, result.getMessage());
                        finish();
                        AccountManager.newInstance(WebActivity.this).handleChangePassword(model);
                        break;
                    case Constants.StatusCode.CHANGE_PASSWORD_FAIL:
                        UIUtil.showShortToast(WebActivity.this, result.getMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public String getChannelPlatform() {
        return new Model(this).getChannel_platform().toString();
    }

    @Override
    public void pay(int status_code, String data) {

    }

    @Override
    public void notifyPayResult(String data) {
    }

    @Override
    public String getTime() {
        return new Model(this).getTime().toString();
    }

    @Override
    public String getSign(String data) {
        Gson gson = new Gson();
        // The page supplies the fields to sign as JSON. Gson maps its keys onto Model fields, and
        // UrlParamsUtil computes the signature from that model.
        Model model = gson.fromJson(data, Model.class);
        String newSign = UrlParamsUtil.getSign(this, model);
        Log.d("getSign = " + newSign);
        return newSign;
    }

    @Override
    public String getGame() {
        return new Model(this).getGame().toString();
    }

    @Override
    public String getGameProduct() {
        return null;
    }

    @Override
    public String getRole() {
        return null;
    }

    @Override
    public void callExit() {
        // Observers receive code -1 with this activity before it closes.
        EventObservable.getInstance().notifyObservers(new EventMessage(-1, this));
        finish();
    }

    @Override
    public void onEvent(String code, String data) {
        // The page's code string is turned into an event code through PayEvent.map before
        // observers are notified.
        EventObservable.getInstance().notifyObservers(new EventMessage(PayEvent.map.get(code), this));
    }

    @Override
    public void showToast(String msg) {
        UIUtil.showLongToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class teardown has run.
        mWebViewBase.destroy();
    }
}
