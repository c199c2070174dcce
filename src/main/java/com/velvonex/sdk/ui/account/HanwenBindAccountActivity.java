/*
 * Lets a signed-in user bind their account to Facebook, Google, Naver or an email account. The
 * caller's LoginResult and a from-logout flag arrive in the "action_params" bundle. A platform
 * button starts that platform's sign-in; on success, bindAccount sends the bind request, and both
 * results come back to the same callback. On bind success the screen posts an event chosen by user
 * type and flag, closes and shows a toast. Email binding hands off to HanwenBindEmailActivity, and
 * close or back ends the screen through CONTINUE_GAME.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ijunhai.sdk.hanwen.R;
import com.velvonex.sdk.action.AccountAction;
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

/**
 * @Description 绑定账号界面：facebook、google、naver、账号绑定的入口
 */
public class HanwenBindAccountActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Holds the handler from the latest platform button, so that onActivityResult can pass the
     * platform's result back; it stays null until one of those buttons is pressed.
     */
    private ILogin mILogin;
    private ImageView mFacebookBind;
    private ImageView mGoogleBind;
    private ImageView mNaverBind;
    private Button mAccountBind;
    private ImageView mClose;
    /**
     * The caller's login result. Its user name names the account being bound, and it is passed on
     * to the email screen and back to the callback on close.
     */
    private LoginResult mLoginResult;

    //是否点击退出游戏后过来此界面
    private boolean fromLogoutNoteDialog = false;

    /**
     * Serves both the platform sign-in and the bind request. Platform *_FAIL codes come back in as
     * LOGIN_FAIL, and LOGIN_SUCCESS is taken as a successful bind.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            Log.d("BindAccountActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + loginResult);
            switch (statusCode) {
                case Constants.StatusCode.LOGIN_SUCCESS:
                    // Uses the user type from the bind response, so the event names the platform
                    // that was just bound.
                    sendBindSuccessEvent(loginResult.getAccount().getUserType());
                    finish();
                    hideMyDialog();
                    UIUtil.showLongToast(mContext, R.string.velvonex_bind_success);
                    break;
                case Constants.StatusCode.LOGIN_FAIL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case Constants.StatusCode.LOGIN_CANCEL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                // Sent by close and back rather than by a request; it closes the screen without
                // setting a result.
                case Constants.StatusCode.CONTINUE_GAME:
                    finish();
                    break;
                case Constants.StatusCode.FACEBOOK_LOGIN_SUCCESS:
                    bindAccount(loginResult, Constants.LoginType.FACEBOOK);
                    break;
                case Constants.StatusCode.FACEBOOK_LOGIN_FAIL:
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, loginResult);
                    break;
                case Constants.StatusCode.GOOGLE_LOGIN_SUCCESS:
                    bindAccount(loginResult, Constants.LoginType.GOOGLE);
                    break;
                case Constants.StatusCode.GOOGLE_LOGIN_FAIL:
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, loginResult);
                    break;
                case Constants.StatusCode.NAVER_LOGIN_SUCCESS:
                    bindAccount(loginResult, Constants.LoginType.NAVER);
                    break;
                case Constants.StatusCode.NAVER_LOGIN_FAIL:
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, loginResult);
                    break;
            }
        }
    };

    /**
     * Picks one of six events: BIND_SUCCESS_* for a normal bind, or LOGOUT_BIND_* when the screen
     * was opened from the logout note. For example, a Google bind with fromLogoutNoteDialog true
     * skips the first three branches and posts LOGOUT_BIND_GOOGLE. Any other user type posts
     * nothing.
     */
    private void sendBindSuccessEvent(int userType) {

        if (userType == Constants.UserType.FACEBOOK && !fromLogoutNoteDialog) {
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.BIND_SUCCESS_FACEBOOK, HanwenBindAccountActivity.this));
        } else if (userType == Constants.UserType.GOOGLE && !fromLogoutNoteDialog) {
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.BIND_SUCCESS_GOOGLE, HanwenBindAccountActivity.this));
        } else if (userType == Constants.UserType.NAVER && !fromLogoutNoteDialog) {
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.BIND_SUCCESS_NAVER, HanwenBindAccountActivity.this));
        } else if (userType == Constants.UserType.FACEBOOK) {
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.LOGOUT_BIND_FACEBOOK, HanwenBindAccountActivity.this));
        } else if (userType == Constants.UserType.GOOGLE) {
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.LOGOUT_BIND_GOOGLE, HanwenBindAccountActivity.this));
        } else if (userType == Constants.UserType.NAVER) {
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.LOGOUT_BIND_NAVER, HanwenBindAccountActivity.this));
        }
    }

    /**
     * Returns the LoginResult and status code with RESULT_OK, then closes. It sets none of the
     * dialog or origin extras that the index screen adds.
     */
    @Override
    public <T> void handlerResult(int intentFrom, T t) {
        LoginResult loginResult = (LoginResult) t;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", intentFrom);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_hanwen_bind_account);
        // BIND_SELECT is posted before any extras are read.
        EventObservable.getInstance().notifyObservers(new EventMessage(
                AccountEvent.Code.BIND_SELECT, this));
        // initVariable needs the "action_params" bundle, because it uses the bundle without
        // checking it. It also has to run before initListener, which sets listeners on the views
        // it looks up.
        initVariable();
        initListener();
        initView();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initVariable() {
        mContext = this;
        mLoginResult = (LoginResult) getIntent().getBundleExtra("action_params").getSerializable("user_info");
        // The flag defaults to false when the caller leaves it out, which selects the
        // BIND_SUCCESS_* events and BIND_SKIP_SELECT.
        fromLogoutNoteDialog = getIntent().getBundleExtra("action_params").getBoolean("from_logout_note_dialog", false);
        mFacebookBind = (ImageView) findViewById(R.id.facebook_img);
        mGoogleBind = (ImageView) findViewById(R.id.google_img);
        mNaverBind = (ImageView) findViewById(R.id.naver_img);
        mAccountBind = (Button) findViewById(R.id.account_login_btn);
        mClose = (ImageView) findViewById(R.id.close);
    }

    @Override
    public void initListener() {
        mFacebookBind.setOnClickListener(this);
        mGoogleBind.setOnClickListener(this);
        mNaverBind.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mAccountBind.setOnClickListener(this);
    }

    /**
     * Builds the bind request with a source and user type per platform; for Facebook it also sets
     * the temp token as the access token. The user name comes from mLoginResult, the account being
     * bound, while nick name and open id come from the platform sign-in in loginResult.
     */
    private void bindAccount(LoginResult loginResult, int type) {
        showMyDialog(R.string.velvonex_bind_account_process);
        Model model = new Model(this);
        if (type == Constants.LoginType.FACEBOOK) {
            Log.d("bind facebook account request");
            model.getUser().setUser_from("facebook");
            model.getUser().setUser_type(Constants.UserType.FACEBOOK);
            model.getFacebook().setAccess_token(loginResult.getAccount().getTempToken());
        } else if (type == Constants.LoginType.GOOGLE) {
            Log.d("bind google account request");
            model.getUser().setUser_from("google");
            model.getUser().setUser_type(Constants.UserType.GOOGLE);
        } else if (type == Constants.LoginType.NAVER) {
            Log.d("bind naver account request");
            model.getUser().setUser_from("naver");
            model.getUser().setUser_type(Constants.UserType.NAVER);
        }

        model.getUser().setUser_name(mLoginResult.getAccount().getUserName());
        model.getUser().setNick_name(loginResult.getAccount().getNickName());
        model.getUser().setOpenid(loginResult.getAccount().getOpenId());
        AccountAction.getInstance().bindAccount(mContext, model, mApiCallBack);
    }

    /**
     * For the three platforms it starts sign-in and keeps the ILogin. VELVONEX instead opens the
     * email bind screen and passes along the caller's result and flag.
     */
    private void platformLogin(int type) {
        if (type == Constants.LoginType.FACEBOOK) {
            mILogin = AccountAction.getInstance().login(
                    this, new Model(this), Constants.LoginType.FACEBOOK, mApiCallBack);
        } else if (type == Constants.LoginType.GOOGLE) {
            mILogin = AccountAction.getInstance().login(
                    this, new Model(this), Constants.LoginType.GOOGLE, mApiCallBack);
        } else if (type == Constants.LoginType.NAVER) {
            mILogin = AccountAction.getInstance().login(
                    this, new Model(this), Constants.LoginType.NAVER, mApiCallBack);
        } else if (type == Constants.LoginType.VELVONEX) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", mLoginResult);
            bundle.putBoolean("from_logout_note_dialog", fromLogoutNoteDialog);
            // The email screen's back action starts HanwenBindAccountActivity again with these
            // same two extras.
            startActivityForResult(HanwenBindEmailActivity.class, bundle);
        }
    }

    /**
     * Each choice button first starts its flow and then posts its BIND_* event.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.facebook_img) {
            platformLogin(Constants.LoginType.FACEBOOK);
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.BIND_FACEBOOK, this));
        } else if (id == R.id.google_img) {
            platformLogin(Constants.LoginType.GOOGLE);
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.BIND_GOOGLE, this));
        } else if (id == R.id.naver_img) {
            platformLogin(Constants.LoginType.NAVER);
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.BIND_NAVER, this));
        } else if (id == R.id.account_login_btn) {
            platformLogin(Constants.LoginType.VELVONEX);
            EventObservable.getInstance().notifyObservers(new EventMessage(
                    AccountEvent.Code.BIND_EMAIL, this));
        } else if (id == R.id.close) {
            // Closes the same way as back (code 15), but also posts LOGOUT_BIND_ABANDON or
            // BIND_SKIP_SELECT depending on the flag. The back key posts neither.
            mApiCallBack.onFinished(Constants.StatusCode.CONTINUE_GAME, mLoginResult);
            if (fromLogoutNoteDialog) {
                EventObservable.getInstance().notifyObservers(new EventMessage(
                        AccountEvent.Code.LOGOUT_BIND_ABANDON, this));
            } else {
                EventObservable.getInstance().notifyObservers(new EventMessage(
                        AccountEvent.Code.BIND_SKIP_SELECT, this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes through the callback's CONTINUE_GAME case, just as the close button's first step
        // does.
        mApiCallBack.onFinished(Constants.StatusCode.CONTINUE_GAME, mLoginResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results, including any from the email screen, go only to mILogin and are dropped
        // while it is null.
        if (null != mILogin) {
            mILogin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
