/*
 * Presents a screen for switching to another account, with Facebook, Google and Naver sign-in
 * buttons and a link to the email login/register screen. A platform button starts
 * AccountAction.login and keeps the returned ILogin so onActivityResult can forward platform
 * results to it. The shared mApiCallBack then receives the platform status, builds a Model from
 * the platform account and sends it to AccountAction.otherPlatformLogin, which reports back
 * through the same callback. On LOGIN_SUCCESS the result goes back to the caller in an Intent and
 * the activity finishes, and most steps also post an AccountEvent to EventObservable.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ijunhai.sdk.hanwen.R;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.UIUtil;

public class HanwenSwitchAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in initVariable and used as the Context for toasts and for the server
     * login request.
     */
    private Context mContext;

    /**
     * Handle from the most recent platform login started in onClick; it stays null until a
     * platform button is pressed, so onActivityResult forwards nothing before then.
     */
    private ILogin mILogin;

    private Button mFacebookLogin;
    private Button mGoogleLogin;
    private Button mNaverLogin;
    private TextView mAccountLogin;

    /**
     * One callback serves both the platform SDK step and the server step: platform success codes
     * call otherPlatformLogin, which passes this same callback on, so the flow ends when a LOGIN_*
     * or REGIST_FAIL code arrives.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            Log.d("SwitchAccountActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + loginResult);
            switch (statusCode) {
                // Only the server's success code closes the screen with a result; the progress
                // dialog hidden here was opened in otherPlatformLogin.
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
                case Constants.StatusCode.FACEBOOK_LOGIN_SUCCESS:
                    otherPlatformLogin(loginResult, Constants.LoginType.FACEBOOK);
                    break;
                // Platform failures are sent back through this callback as LOGIN_FAIL so they
                // share its dialog-hiding and toast path.
                case Constants.StatusCode.FACEBOOK_LOGIN_FAIL:
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, loginResult);
                    break;
                case Constants.StatusCode.GOOGLE_LOGIN_SUCCESS:
                    otherPlatformLogin(loginResult, Constants.LoginType.GOOGLE);
                    break;
                case Constants.StatusCode.GOOGLE_LOGIN_FAIL:
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, loginResult);
                    break;
                case Constants.StatusCode.NAVER_LOGIN_SUCCESS:
                    otherPlatformLogin(loginResult, Constants.LoginType.NAVER);
                    break;
                case Constants.StatusCode.NAVER_LOGIN_FAIL:
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, loginResult);
                    break;
            }
        }
    };

    /**
     * Turns a successful platform sign-in into a server login request: it sets the user type and
     * source for the platform, copies nickname, user name and open id from the platform account,
     * shows the progress dialog and hands the Model to AccountAction. Only the Facebook branch
     * also copies the account's temp token as the access token. An oauthType that matches none of
     * the branches still sends the request with just the shared fields.
     */
    private void otherPlatformLogin(LoginResult loginResult, int oauthType) {
        Model entity = new Model(this);
        if (oauthType == Constants.LoginType.FACEBOOK) {
            Log.d("facebook login request");
            entity.getUser().setUser_type(Constants.UserType.FACEBOOK);
            entity.getUser().setUser_from("facebook");
            entity.getFacebook().setAccess_token(loginResult.getAccount().getTempToken());
        } else if (oauthType == Constants.LoginType.GOOGLE) {
            Log.d("google login request");
            entity.getUser().setUser_type(Constants.UserType.GOOGLE);
            entity.getUser().setUser_from("google");
        } else if (oauthType == Constants.LoginType.NAVER) {
            Log.d("naver login request");
            entity.getUser().setUser_type(Constants.UserType.NAVER);
            entity.getUser().setUser_from("naver");
        }
        entity.getUser().setNick_name(loginResult.getAccount().getNickName());
        entity.getUser().setUser_name(loginResult.getAccount().getUserName());
        entity.getUser().setOpenid(loginResult.getAccount().getOpenId());
        showMyDialog(R.string.velvonex_login_process);
        AccountAction.getInstance().otherPlatformLogin(mContext, entity, mApiCallBack);
    }

    /**
     * Returns the login result to the calling activity: the extras carry the user info, the status
     * code, an auto-login dialog flag set to true and a LoginFrom built with 3, then the activity
     * finishes.
     */
    @Override
    public <T> void handlerResult(int statusCode, T result) {
        LoginResult info = (LoginResult) result;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("user_info", info);
        returnIntent.putExtra("status_code", statusCode);
        returnIntent.putExtra("show_auto_login_dialog", true);
        returnIntent.putExtra("login_from", new LoginFrom(3));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_hanwen_switch_account);
        // initIntent may launch the email login screen at once, but the remaining init steps still
        // run, so this screen is fully set up behind the launched one.
        initIntent();
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT, this));
    }

    /**
     * Reads the 'action_params' bundle from the launching Intent, which must be present. When its
     * boolean under key "8" is true (default false), the email login/register screen opens
     * straight away instead of waiting for a tap.
     */
    private void initIntent() {
        Bundle bundle = getIntent().getBundleExtra("action_params");
        boolean isSwitchAccount = bundle.getBoolean("8", false);
        if (isSwitchAccount) {
            gotoLoginAndRegisterUI();
        }
    }

    /**
     * Opens AccountLoginAndRegistActivity for a result, passing this class's name as src_activity
     * and a LoginFrom built with 3, the same value handlerResult returns, then posts
     * CHANGE_SELECT_MEMBER.
     */
    private void gotoLoginAndRegisterUI() {
        Bundle bundle = new Bundle();
        bundle.putString("src_activity", this.getClass().getName());
        bundle.putSerializable("login_from", new LoginFrom(3));
        startActivityForResult(AccountLoginAndRegistActivity.class, bundle);
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_MEMBER, this));
    }

    @Override
    public void initVariable() {
        mContext = this;
        mFacebookLogin = (Button) findViewById(R.id.facebook_btn);
        mGoogleLogin = (Button) findViewById(R.id.google_btn);
        mNaverLogin = (Button) findViewById(R.id.naver_btn);
        mAccountLogin = (TextView) findViewById(R.id.account_login);
    }

    @Override
    public void initListener() {
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mNaverLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Platform buttons start the SDK login and store the returned ILogin for result
        // forwarding; only Facebook and Google also post a selection event. The account link opens
        // the email login screen.
        int id = v.getId();
        if (id == R.id.facebook_btn) {
            mILogin = AccountAction.getInstance().login(this, new Model(this), Constants.LoginType.FACEBOOK, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_FACEBOOK, this));
        } else if (id == R.id.google_btn) {
            mILogin = AccountAction.getInstance().login(this, new Model(this), Constants.LoginType.GOOGLE, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_GOOGLE, this));
        } else if (id == R.id.account_login) {
            gotoLoginAndRegisterUI();
        } else if (id == R.id.naver_btn) {
            mILogin = AccountAction.getInstance().login(this, new Model(this), Constants.LoginType.NAVER, mApiCallBack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the last platform login handle so its SDK can finish
        // sign-in; results are not passed on to super.
        if (mILogin != null) {
            mILogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initView() {
    }


}
