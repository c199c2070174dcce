/*
 * Shows a first-run entry screen with buttons for guest quick login, Facebook, Google, Naver and
 * account login. Each button starts a request through AccountAction, and every outcome comes back
 * to the one shared callback, mApiCallBack. A platform sign-in success leads to a server login in
 * otherPlatformLogin. A guest registration first shows AccountMemoryActivity and then logs in
 * through login(). A successful login ends in handlerResult, which returns the LoginResult to the
 * caller. onActivityResult either continues the guest flow or passes results to the ILogin kept
 * from the last platform button.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.UIUtil;

/**
 * @Description app账号需求：首次安装启动app时进入index界面，存在快速登录、facebook、google、账号登录的入口
 */
public class HanwenAccountIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These views are bound in initVariable after the layout is set, and they stay null until
     * onCreate has run it.
     */
    private Button mFastLogin;
    private Button mGoogleLogin;
    private Button mFacebookLogin;
    private Button mNaverLogin;
    private TextView mAccountLogin;
    private RelativeLayout mRootView;
    /**
     * Holds the handler returned by the latest Facebook, Google or Naver button press, so that
     * onActivityResult can pass the platform's result back to it; it stays null until one of those
     * is pressed.
     */
    private ILogin mILogin;
    private Context mContext;

    /**
     * Serves both the platform sign-in stage and the server login stage that follows it. Each
     * platform *_FAIL code is sent back in as LOGIN_FAIL, so all failures end in the same toast
     * and cleanup.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            Log.d("AccountIndexActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + loginResult);
            switch (statusCode) {
                // The status code goes to handlerResult as intentFrom and is returned to the
                // caller as "status_code".
                case Constants.StatusCode.LOGIN_SUCCESS:
                    hideMyDialog();
                    handlerResult(statusCode, loginResult);
                    break;
                // Unlike a cancel, a failed login also clears stored user info through
                // AccountManager.
                case Constants.StatusCode.LOGIN_FAIL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    AccountManager.newInstance(mContext).clearAllUserInfo();
                    break;
                case Constants.StatusCode.LOGIN_CANCEL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                // A new guest account goes to the memory screen first, and its result comes back
                // in onActivityResult, which calls login. Any other user type logs in at once.
                case Constants.StatusCode.REGIST_SUCCESS:
                    Account account = loginResult.getAccount();
                    int userType = account.getUserType();
                    if (userType == Constants.UserType.GUEST) {
                        hideMyDialog();
                        // The root view is hidden and given a transparent background, so only the
                        // memory screen is seen while it is open.
                        mRootView.setVisibility(View.INVISIBLE);
                        mRootView.setBackgroundResource(R.drawable.velvonex_activity_transparent);
                        screenShots(loginResult);
                        break;
                    } else {
                        // The progress dialog from fastLogin stays up here; the login outcome
                        // arrives at this same callback, which hides it on LOGIN_SUCCESS,
                        // LOGIN_FAIL or LOGIN_CANCEL.
                        login(account);
                    }
                    break;
                case Constants.StatusCode.REGIST_FAIL:
                    hideMyDialog();
                    Log.e("AccountIndexActivity receive register fail callback, the error msg is " + loginResult.toString());
                    UIUtil.showLongToast(mContext, loginResult.getMessage());
                    break;
                // A platform sign-in has succeeded; its identity is now sent to the server, and
                // that result returns to this callback.
                case Constants.StatusCode.FACEBOOK_LOGIN_SUCCESS:
                    otherPlatformLogin(loginResult, Constants.LoginType.FACEBOOK);
                    break;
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
     * Left empty; the views are bound in initVariable.
     */
    @Override
    public void initView() {
    }

    /**
     * Sends the registered Account as "user_info" with request code 0. onActivityResult checks the
     * screen's result code ACCOUNT_MEMORY_RESULT_CODE, not this request code.
     */
    private void screenShots(LoginResult loginResult) {
        Intent intent = new Intent(this, AccountMemoryActivity.class);
        intent.putExtra("user_info", loginResult.getAccount());
        this.startActivityForResult(intent, 0);
    }

    /**
     * Builds a login request from the guest account. The user name also fills the nick name, and
     * the stored password goes through StringUtil.generatePassword before it is set. The request
     * uses login type VELVONEX with user type GUEST.
     */
    private void login(Account account) {
        Model model = new Model(this);
        model.getUser().setUser_from("tourist");
        model.getUser().setNick_name(account.getUserName());
        model.getUser().setUser_name(account.getUserName());
        model.getUser().setPassword(StringUtil.generatePassword(account.getPassword()));
        model.getUser().setUser_type(Constants.UserType.GUEST);

        AccountAction.getInstance().login(mContext, model, Constants.LoginType.VELVONEX, mApiCallBack);
    }

    /**
     * Turns a platform sign-in result into a server login request. Only Facebook adds an access
     * token, taken from the account's temp token. An unmatched type leaves user type and source
     * unset, but the request is still sent.
     */
    private void otherPlatformLogin(LoginResult loginResult, int type) {
        Model model = new Model(this);
        if (type == Constants.LoginType.FACEBOOK) {
            Log.d("facebook login request");
            model.getUser().setUser_type(Constants.UserType.FACEBOOK);
            model.getUser().setUser_from("facebook");
            model.getFacebook().setAccess_token(loginResult.getAccount().getTempToken());
        } else if (type == Constants.LoginType.GOOGLE) {
            Log.d("google login request");
            model.getUser().setUser_type(Constants.UserType.GOOGLE);
            model.getUser().setUser_from("google");
        } else if (type == Constants.LoginType.NAVER) {
            Log.d("naver login request");
            model.getUser().setUser_type(Constants.UserType.NAVER);
            model.getUser().setUser_from("naver");
        }

        // Nick name, user name and open id come from the platform's account for every type.
        model.getUser().setNick_name(loginResult.getAccount().getNickName());
        model.getUser().setUser_name(loginResult.getAccount().getUserName());
        model.getUser().setOpenid(loginResult.getAccount().getOpenId());

        showMyDialog(com.ijunhai.sdk.hanwen.R.string.velvonex_login_process);
        AccountAction.getInstance().otherPlatformLogin(mContext, model, mApiCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ijunhai.sdk.hanwen.R.layout.velvonex_hanwen_account_index);
        // initVariable has to run before initListener, because the listeners are set on the views
        // that it looks up.
        initVariable();
        initView();
        initListener();

        // NEW_LOGIN_PV is posted only after the views and listeners are wired.
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_PV, this));
    }

    @Override
    public void initVariable() {
        mContext = this;
        // These ids belong to the layout set in onCreate; an id the layout lacks leaves its field
        // null, and initListener then fails on it.
        mRootView = (RelativeLayout) findViewById(com.ijunhai.sdk.hanwen.R.id.root_view);
        mFastLogin = (Button) findViewById(com.ijunhai.sdk.hanwen.R.id.fastlogin_btn);
        mFacebookLogin = (Button) findViewById(com.ijunhai.sdk.hanwen.R.id.facebook_btn);
        mGoogleLogin = (Button) findViewById(com.ijunhai.sdk.hanwen.R.id.google_btn);
        mNaverLogin = (Button) findViewById(com.ijunhai.sdk.hanwen.R.id.naver_btn);
        mAccountLogin = (TextView) findViewById(com.ijunhai.sdk.hanwen.R.id.account_login);
    }

    @Override
    public void initListener() {
        mFastLogin.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mNaverLogin.setOnClickListener(this);
    }

    /**
     * Returns the LoginResult, the status code, flags to show the auto-login dialog and not the
     * update-account dialog, and a LoginFrom(1) origin with RESULT_OK, then closes.
     */
    @Override
    public <T> void handlerResult(int intentFrom, T t) {
        LoginResult loginResult = (LoginResult) t;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", intentFrom);
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("show_update_account_dialog", false);
        intent.putExtra("login_from", new LoginFrom(1));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the registration progress dialog and sends an empty Model to guestLogin; the callback
     * handles the outcome and hides the dialog.
     */
    private void fastLogin() {
        showMyDialog(com.ijunhai.sdk.hanwen.R.string.velvonex_regist_process);
        Model model = new Model(this);
        AccountAction.getInstance().guestLogin(this, model, mApiCallBack);
    }

    /**
     * Each button starts its flow and then posts its own AccountEvent selection code; the Naver
     * button posts none. The three platform buttons keep the returned ILogin in mILogin.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.ijunhai.sdk.hanwen.R.id.fastlogin_btn) {
            fastLogin();
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_GUEST, this));
        } else if (id == com.ijunhai.sdk.hanwen.R.id.facebook_btn) {
            mILogin = AccountAction.getInstance().login(
                    this, new Model(this), Constants.LoginType.FACEBOOK, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_FACEBOOK, this));
        } else if (id == com.ijunhai.sdk.hanwen.R.id.google_btn) {
            mILogin = AccountAction.getInstance().login(
                    this, new Model(this), Constants.LoginType.GOOGLE, mApiCallBack);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_GOOGLE, this));
        } else if (id == com.ijunhai.sdk.hanwen.R.id.naver_btn) {
            mILogin = AccountAction.getInstance().login(
                    this, new Model(this), Constants.LoginType.NAVER, mApiCallBack);
        } else if (id == com.ijunhai.sdk.hanwen.R.id.account_login) {
            // Opens the login/register screen with this class name as "src_activity" and a
            // LoginFrom(1) origin.
            Bundle bundle = new Bundle();
            bundle.putString("src_activity", getClass().getName());
            bundle.putSerializable("login_from", new LoginFrom(1));
            startActivityForResult(AccountLoginAndRegistActivity.class, bundle);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_MEMBER, this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the memory screen's own result code leads to the guest login. Any other result, a
        // platform SDK's included, goes to mILogin and is dropped while mILogin is null.
        if (resultCode == AccountMemoryActivity.ACCOUNT_MEMORY_RESULT_CODE) {
            // The memory screen returns the Account under "user_info", the same key screenShots
            // used to send it.
            Account account = (Account) data.getSerializableExtra("user_info");
            login(account);
        } else {
            if (null != mILogin) {
                mILogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
