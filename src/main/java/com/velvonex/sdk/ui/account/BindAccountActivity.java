/*
 * Lets the user link the account passed in to a Facebook, Google or email login. Startup reads an
 * "action_params" bundle holding a LoginResult under "user_info" and a flag saying whether the
 * logout reminder opened this screen. A Facebook or Google tap starts a platform login through
 * AccountAction, and both that login and the later bind request report to the single mApiCallBack,
 * which acts by status code. Email opens BindEmailActivity for result. Close and back both send
 * CONTINUE_GAME, which finishes the activity, and the flag decides which analytics codes go out.
 */
package com.velvonex.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.sdk.action.AccountAction;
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

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mFacebookBind;
    private ImageView mGoogleBind;
    private ImageView mAccountBind;
    private ImageView mClose;

    /**
     * The account being linked, taken from the intent; its user name is sent as the original owner
     * in every bind request.
     */
    private LoginResult mLoginResult;

    /**
     * Handle returned by AccountAction.login, replaced on each platform tap and null until one
     * happens; onActivityResult forwards results to it.
     */
    private ILogin mILogin;
    private Context mContext;
    private boolean fromLogoutNoteDialog = false;//标记线上打开还是登出提醒窗口打开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_bind_account);
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_SELECT,this));

        // initVariable also finds the views, so it must run before initListener attaches listeners
        // to them; initView is empty.
        initVariable();
        initListener();
        initView();
    }

    @Override
    public void initVariable() {
        mContext = BindAccountActivity.this;
        // The launch intent must carry an "action_params" bundle, because the code uses it here
        // without a null check.
        mLoginResult = (LoginResult) getIntent().getBundleExtra("action_params").getSerializable("user_info");
        fromLogoutNoteDialog = getIntent().getBundleExtra("action_params").getBoolean("from_logout_note_dialog",false);//表示从登出窗口打开

        mFacebookBind = (ImageView) findViewById(R.id.facebook_img);
        mGoogleBind = (ImageView) findViewById(R.id.google_img);
        mAccountBind = (ImageView) findViewById(R.id.account_img);
        mClose = (ImageView) findViewById(R.id.close);


    }

    @Override
    public void initListener() {
        mFacebookBind.setOnClickListener(this);
        mGoogleBind.setOnClickListener(this);
        mAccountBind.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    /**
     * Shows the progress dialog and fills a Model. The Facebook branch also sets the access token
     * from the account's temp token, while Google sends none. userType is compared with
     * Constants.UserType values, and any other value leaves the source and type unset but still
     * sends the names.
     */
    private void bindAccount(LoginResult loginResult, int userType) {
        showMyDialog(R.string.velvonex_bind_account_process);
        Model model = new Model(this);
        if (userType == Constants.UserType.FACEBOOK) {
            Log.d("bind facebook account request");
            model.getUser().setUser_from("facebook");
            model.getUser().setUser_type(Constants.UserType.FACEBOOK);
            model.getFacebook().setAccess_token(loginResult.getAccount().getTempToken());
        } else if (userType == Constants.UserType.GOOGLE) {
            Log.d("bind google account request");
            model.getUser().setUser_from("google");
            model.getUser().setUser_type(Constants.UserType.GOOGLE);
        }
        // User name comes from the account being linked, while nickname and openid come from the
        // platform login result.
        model.getUser().setUser_name(mLoginResult.getAccount().getUserName());//bind 账号的原始创建者
        model.getUser().setNick_name(loginResult.getAccount().getNickName());
        model.getUser().setOpenid(loginResult.getAccount().getOpenId());
        // The server's reply comes back to mApiCallBack, where LOGIN_SUCCESS closes the screen.
        AccountAction.getInstance().bindAccount(mContext, model, mApiCallBack);
    }

    private void platformLogin(int type) {
        if (type == Constants.LoginType.FACEBOOK) {
            mILogin = AccountAction.getInstance().login(this, new Model(this), Constants.LoginType.FACEBOOK, mApiCallBack);
        } else if (type == Constants.LoginType.GOOGLE) {
            mILogin = AccountAction.getInstance().login(this, new Model(this), Constants.LoginType.GOOGLE, mApiCallBack);
        } else if (type == Constants.LoginType.VELVONEX) {
            // Passes on the same keys this activity reads, so BindEmailActivity gets the account
            // and the logout flag.
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info",mLoginResult);
            bundle.putBoolean("from_logout_note_dialog",fromLogoutNoteDialog);//给账户绑定传递登出窗口参数
            startActivityForResult(BindEmailActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.facebook_img) {
            platformLogin(Constants.LoginType.FACEBOOK);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_FACEBOOK,this));
        } else if (id == R.id.google_img) {
            platformLogin(Constants.LoginType.GOOGLE);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_GOOGLE,this));
        } else if (id == R.id.account_img) {
            platformLogin(Constants.LoginType.VELVONEX);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_EMAIL,this));
        } else if (id == R.id.close) {
            mApiCallBack.onFinished(Constants.StatusCode.CONTINUE_GAME, mLoginResult);//用户点击关闭按钮,回调结果,关闭当前窗口
            // The flag selects the abandon event for the logout reminder, or the skip event
            // otherwise.
            if(fromLogoutNoteDialog){
                EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGOUT_BIND_ABANDON,this));
            }else{
                EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_SKIP_SELECT,this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        mApiCallBack.onFinished(Constants.StatusCode.CONTINUE_GAME, mLoginResult);//返回键与关闭按钮处理相同,关闭当前窗口
    }

    /**
     * Platform success codes start bindAccount, and platform failure codes re-enter this method as
     * LOGIN_FAIL to hide the dialog and show a toast. For example, GOOGLE_LOGIN_SUCCESS calls
     * bindAccount, the bind request then reports LOGIN_SUCCESS, and this sends an event, finishes
     * and shows a toast. Unknown codes are ignored.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            Log.d("BindAccountActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + loginResult);
            switch (statusCode) {
                case Constants.StatusCode.LOGIN_SUCCESS:
                    // The user type on the returned account decides which success event is sent.
                    sendBindSuccessEvent(loginResult.getAccount().getUserType());
                    BindAccountActivity.this.finish();
                    // The dialog is hidden after finish is requested; finish does not destroy the
                    // activity immediately, so the dialog can still be dismissed.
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
                default:
                    break;
            }
        }
    };

    /**
     * Picks one of four events from the user type and the logout flag; for example, Google with
     * the flag set sends LOGOUT_BIND_GOOGLE. Any other user type sends nothing.
     */
    private void sendBindSuccessEvent(int userType) {
        if(userType == Constants.UserType.FACEBOOK && !fromLogoutNoteDialog){
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_SUCCESS_FACEBOOK,this));
        }else if(userType == Constants.UserType.GOOGLE && !fromLogoutNoteDialog){
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_SUCCESS_GOOGLE,this));
        }else if(userType == Constants.UserType.FACEBOOK ){
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGOUT_BIND_FACEBOOK,this));
        }else if(userType == Constants.UserType.GOOGLE ){
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGOUT_BIND_GOOGLE,this));
        }
    }

    /**
     * Casts without a check, so the result must be a LoginResult; it is returned with the status
     * code as a RESULT_OK intent before the activity finishes.
     */
    @Override
    public <T> void handlerResult(int statusCode, T resultDataInfo) {
        LoginResult loginResult = (LoginResult) resultDataInfo;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", statusCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding happens only after a platform login has set mILogin, so that login's SDK can
        // complete its flow.
        if (mILogin != null) {
            mILogin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
