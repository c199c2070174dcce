/*
 * Shows the first login screen. It offers guest (fast) login, Facebook, Google and a link to the
 * account login and registration screen, and each choice reports an analytics event through
 * EventObservable. All requests share mApiCallBack, which picks the next step. Login success
 * returns the LoginResult to the caller through handlerResult. A guest registration opens
 * AccountMemoryActivity, and its result is then used for a guest login. Facebook and Google
 * success codes start a platform login with the account obtained, and failures show a toast.
 * onActivityResult sends the memory screen's result to login and every other result to the ILogin
 * kept from the last third-party tap.
 */
package com.velvonex.sdk.ui.account;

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

public class AccountIndexActivity extends BaseActivity implements View.OnClickListener {
    private Button mFastLogin;
    private Button mFacebookLogin;
    private Button mGoogleLogin;
    private TextView mAccountLogin;
    private RelativeLayout mRootView;
    private Context mContext;
    /**
     * The ILogin returned by the last Facebook or Google login. It is handed activity results,
     * because those platform steps report back through this screen's onActivityResult.
     */
    private ILogin mILogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_account_index);
        initVariable();
        initView();
        initListener();
        // 渠道统计事件（初始化后再调用）
        EventObservable.getInstance()
                       .notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_PV, this));
    }

    @Override
    public void initVariable() {
        mContext = this;
        mFastLogin = (Button) findViewById(R.id.fastlogin_btn);
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mFacebookLogin = (Button) findViewById(R.id.facebook_btn);
        mGoogleLogin = (Button) findViewById(R.id.google_btn);
        mAccountLogin = (TextView) findViewById(R.id.account_login);
    }

    @Override
    public void initListener() {
        mFastLogin.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public <T> void handlerResult(int operator, T object) {
        LoginResult loginResult = (LoginResult) object;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", operator);
        // Unlike auto login, this screen always asks the caller to show the auto-login dialog and
        // never the update-account dialog. LoginFrom(1) tags the result as coming from the index
        // screen.
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("show_update_account_dialog", false);
        intent.putExtra("login_from", new LoginFrom(1));
        setResult(RESULT_OK, intent);
        finish();
    }

    // 快速登录
    private void fastLogin() {
        // Sends an empty Model to guestLogin. The dialog shown here is hidden later by the
        // matching branch of mApiCallBack.
        showMyDialog(R.string.velvonex_regist_process);
        Model model = new Model(this);
        AccountAction.getInstance().guestLogin(this, model, mApiCallBack);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fastlogin_btn) {
            fastLogin();
            EventObservable.getInstance()
                           .notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_GUEST, this));
        } else if (viewId == R.id.facebook_btn) {
            mILogin = AccountAction.getInstance()
                                   .login(this, new Model(this), Constants.LoginType.FACEBOOK, mApiCallBack);
            EventObservable.getInstance()
                           .notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_FACEBOOK, this));
        } else if (viewId == R.id.google_btn) {
            mILogin = AccountAction.getInstance()
                                   .login(this, new Model(this), Constants.LoginType.GOOGLE, mApiCallBack);
            EventObservable.getInstance()
                           .notifyObservers(new EventMessage(AccountEvent.Code.NEW_SELECT_GOOGLE, this));
        } else if (viewId == R.id.account_login) {
            Bundle bundle = new Bundle();
            bundle.putString("src_activity", getClass().getName());
            bundle.putSerializable("login_from", new LoginFrom(1));
            // The inherited overload launches through the game context and finishes this screen.
            // The class name stored under src_activity lets the next screen's back() reopen this
            // one.
            startActivityForResult(AccountLoginAndRegistActivity.class, bundle);
            EventObservable.getInstance()
                           .notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SELECT_MEMBER, this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only AccountMemoryActivity's result code triggers the guest login, and data must then
        // carry an Account under user_info.
        if (resultCode == AccountMemoryActivity.ACCOUNT_MEMORY_RESULT_CODE) {
            Account account = (Account) data.getSerializableExtra("user_info");
            login(account);
        } else {
            // Stays null until a Facebook or Google button has been tapped, so before that any
            // other result is dropped.
            if(mILogin != null) {
                mILogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void screenShots(LoginResult loginResult) {
        Intent intent = new Intent(this, AccountMemoryActivity.class);
        intent.putExtra("user_info", loginResult.getAccount());
        // This uses the standard Activity method with request code 0, so the result comes back
        // here and not to the game.
        startActivityForResult(intent, 0);
    }

    private void login(Account account) {
        Model model = new Model(this);
        model.getUser().setUser_from("tourist");
        model.getUser().setNick_name(account.getUserName());
        model.getUser().setUser_name(account.getUserName());
        // The stored password goes through StringUtil.generatePassword before it is sent. The user
        // name is also used as the nick name.
        model.getUser()
             .setPassword(StringUtil.generatePassword(account.getPassword()));
        model.getUser().setUser_type(Constants.UserType.GUEST);
        AccountAction.getInstance().login(mContext, model, Constants.LoginType.VELVONEX, mApiCallBack);
    }

    private void otherPlatformLogin(LoginResult loginResult, int type) {
        Model model = new Model(this);
        if (type == Constants.LoginType.FACEBOOK) {
            Log.d("facebook login request");
            model.getUser().setUser_type(Constants.UserType.FACEBOOK);
            model.getUser().setUser_from("facebook");
            // Facebook sends the temporary token returned by the platform step as the access
            // token. Google sends no token, only the account fields below.
            model.getFacebook().setAccess_token(loginResult.getAccount().getTempToken());
        } else if (type == Constants.LoginType.GOOGLE) {
            Log.d("google login request");
            model.getUser().setUser_type(Constants.UserType.GOOGLE);
            model.getUser().setUser_from("google");
        }

        model.getUser().setNick_name(loginResult.getAccount().getNickName());
        model.getUser().setUser_name(loginResult.getAccount().getUserName());
        model.getUser().setOpenid(loginResult.getAccount().getOpenId());
        showMyDialog(R.string.velvonex_login_process);
        AccountAction.getInstance().otherPlatformLogin(mContext, model,
                                                       mApiCallBack);
    }

    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {

        @Override
        public void onFinished(int operator, LoginResult result) {
            Log.d("AccountIndexActivity mApiCallBack, statusCode = " + operator + ", " +
                          "loginResult = " + result);
            switch (operator) {

                case Constants.StatusCode.LOGIN_SUCCESS: // 登录成功
                    hideMyDialog();
                    handlerResult(operator, result);
                    break;

                case Constants.StatusCode.LOGIN_FAIL: // 登录错误
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, result.getMessage());
                    // A login failure also clears all cached user info through AccountManager, on
                    // top of the toast.
                    AccountManager.newInstance(mContext).clearAllUserInfo(); // 清除所有缓存
                    break;

                case Constants.StatusCode.LOGIN_CANCEL: // 登录失败
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, result.getMessage());
                    break;

                case Constants.StatusCode.REGIST_SUCCESS:
                    // For a guest, this screen's content is hidden and made transparent before
                    // AccountMemoryActivity opens. Its result later comes back through
                    // onActivityResult to login.
                    if (result.getAccount().getUserType() == Constants.UserType.GUEST) {
                        // 游客账号，需要截屏
                        hideMyDialog();
                        mRootView.setVisibility(View.INVISIBLE);
                        mRootView.setBackgroundResource(R.drawable.velvonex_activity_transparent);
                        screenShots(result);
                    } else {
                        // 直接登录
                        login(result.getAccount());
                    }
                    break;

                case Constants.StatusCode.REGIST_FAIL: // 游客注册失败
                    hideMyDialog();
                    Log.e("AccountIndexActivity receive register fail callback, the error msg is "
                                  + result.toString());
                    UIUtil.showLongToast(mContext, result.getMessage());
                    break;

                case Constants.StatusCode.FACEBOOK_LOGIN_SUCCESS:
                    otherPlatformLogin(result, Constants.LoginType.FACEBOOK);
                    break;

                case Constants.StatusCode.FACEBOOK_LOGIN_FAIL:
                    // Facebook and Google failures are sent back through this same callback as
                    // LOGIN_FAIL, so they also show a toast and clear the cached user info.
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, result);
                    break;

                case Constants.StatusCode.GOOGLE_LOGIN_SUCCESS:
                    otherPlatformLogin(result, Constants.LoginType.GOOGLE);
                    break;

                case Constants.StatusCode.GOOGLE_LOGIN_FAIL:
                    mApiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL, result);
                    break;

                // Any other code is ignored, and a dialog that is showing stays visible.
                default:
                    break;
            }
        }
    };
}
