/*
 * Offers a switch-account screen with Facebook, Google and account-login buttons, and posts an
 * event to EventObservable for each choice. The Facebook and Google buttons start a platform
 * sign-in through AccountAction and keep the returned ILogin, so onActivityResult can hand it the
 * platform's result. A platform success is turned into a second, SDK-side login that reports to
 * the same mApiCallBack. An SDK login success ends the screen with RESULT_OK and the LoginResult
 * in the returned Intent. The account button, or the boolean flag under key "8" in the launch
 * bundle, opens AccountLoginAndRegistActivity instead.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.UIUtil;

public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Button mFacebookLogin;
    private Button mGoogleLogin;
    private Button mAccountLogin;
    private ILogin mILogin;

    /**
     * Single callback shared by the platform sign-ins and the SDK login. Every SDK-level outcome
     * closes the progress dialog shown by otherPlatformLogin. Success returns the result to the
     * caller, and failures only show a toast, so the user stays on this screen.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            Log.d("SwitchAccountActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + loginResult);
            switch (statusCode) {
                case Constants.StatusCode.LOGIN_SUCCESS:
                    hideMyDialog();
                    handlerResult(statusCode, loginResult);
                    break;
                case Constants.StatusCode.LOGIN_FAIL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case Constants.StatusCode.LOGIN_CANCEL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case Constants.StatusCode.REGIST_FAIL:
                    hideMyDialog();
                    Log.e("AccountIndexActivity receive register fail callback, the error msg is " + loginResult.toString());
                    UIUtil.showLongToast(mContext, loginResult.getMessage());
                    break;
                // Facebook sign-in succeeded: log in to the SDK with the Facebook account
                case Constants.StatusCode.FACEBOOK_LOGIN_SUCCESS:
                    otherPlatformLogin(loginResult, Constants.LoginType.FACEBOOK);
                    break;
                case Constants.StatusCode.FACEBOOK_LOGIN_FAIL:
                    // Re-enters this callback as LOGIN_FAIL, so a platform failure gets the same
                    // dialog hiding and toast as an SDK failure.
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, loginResult);
                    break;
                // Google sign-in succeeded: log in to the SDK with the Google account
                case Constants.StatusCode.GOOGLE_LOGIN_SUCCESS:
                    otherPlatformLogin(loginResult, Constants.LoginType.GOOGLE);
                    break;
                case Constants.StatusCode.GOOGLE_LOGIN_FAIL:
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, loginResult);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a request Model from the platform account (nick name, user name and open id, plus the
     * type and source for the chosen platform) and shows the progress dialog before the request.
     * Only the Facebook branch copies the account's temp token into the Facebook access token. The
     * Model is sent with mApiCallBack, so any outcome the request reports comes back into the
     * switch above.
     */
    private void otherPlatformLogin(LoginResult loginResult, int loginType) {
        Model model = new Model(this);
        if (loginType == Constants.LoginType.FACEBOOK) {
            Log.d("facebook login request");
            model.getUser().setUser_type(Constants.UserType.FACEBOOK);
            model.getUser().setUser_from("facebook");
            model.getFacebook().setAccess_token(loginResult.getAccount().getTempToken());
        } else if (loginType == Constants.LoginType.GOOGLE) {
            Log.d("google login request");
            model.getUser().setUser_type(Constants.UserType.GOOGLE);
            model.getUser().setUser_from("google");
        }
        model.getUser().setNick_name(loginResult.getAccount().getNickName());
        model.getUser().setUser_name(loginResult.getAccount().getUserName());
        model.getUser().setOpenid(loginResult.getAccount().getOpenId());
        showMyDialog(R.string.velvonex_login_process);
        AccountAction.getInstance().otherPlatformLogin(mContext, model, mApiCallBack);
    }

    @Override
    public void initVariable() {
        mContext = this;
        mFacebookLogin = (Button) findViewById(R.id.facebook_btn);
        mGoogleLogin = (Button) findViewById(R.id.google_btn);
        mAccountLogin = (Button) findViewById(R.id.account_btn);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    /**
     * Keeps the ILogin returned for the chosen platform in mILogin. A later button press replaces
     * it, so only the latest sign-in receives forwarded activity results.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.facebook_btn) {
            mILogin = AccountAction.getInstance().login(this, new Model(this), Constants.LoginType.FACEBOOK, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_FACEBOOK, this));
        } else if (id == R.id.google_btn) {
            mILogin = AccountAction.getInstance().login(this, new Model(this), Constants.LoginType.GOOGLE, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_GOOGLE, this));
        } else if (id == R.id.account_btn) {
            gotoLoginAndRegisterUI();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_switch_account);
        // initIntent runs before the buttons are found. When its flag is set, the login screen is
        // launched and this screen still finishes its own setup.
        initIntent();
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT, this));
    }

    private void initIntent() {
        // The flag defaults to false, so a bundle without key "8" leaves this screen showing.
        Bundle bundle = getIntent().getBundleExtra("action_params");
        boolean isBackToLoginAndRegisterUI = bundle.getBoolean("8", false);
        if (isBackToLoginAndRegisterUI) {
            gotoLoginAndRegisterUI();
        }
    }

    /**
     * Tags the request with this class name and LoginFrom(3), which are the values handlerResult
     * also sends back.
     */
    private void gotoLoginAndRegisterUI() {
        Bundle bundle = new Bundle();
        bundle.putString("src_activity", SwitchAccountActivity.this.getClass().getName());
        bundle.putSerializable("login_from", new LoginFrom(3));
        startActivityForResult(AccountLoginAndRegistActivity.class, bundle);
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_MEMBER, this));
    }

    /**
     * Does not call super. Results reach only the latest platform sign-in, and nothing is
     * forwarded before a platform button has been pressed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mILogin != null) {
            mILogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the SDK login result to the caller with the status code, the auto-login-dialog flag
     * set to true and the same LoginFrom(3), then closes.
     */
    @Override
    public <T> void handlerResult(int statusCode, T result) {
        LoginResult loginResult = (LoginResult) result;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", statusCode);
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("login_from", new LoginFrom(3));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
