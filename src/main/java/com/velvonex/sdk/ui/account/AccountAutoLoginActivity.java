/*
 * Logs the last saved account back in without any input from the user. initVariable reads the
 * stored account from AccountManager. If that account is not usable, it sets AUTO_LOGIN_CANCELED
 * and finishes, and onCreate checks for that before calling continueGame. continueGame builds a
 * Model from the saved fields according to the user type and sends it to AccountAction: login for
 * email and guest accounts, otherPlatformLogin for the rest. The shared callback hides the
 * progress dialog, and handlerResult packs the result into the return intent and closes the
 * screen.
 */
package com.velvonex.sdk.ui.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.UIUtil;

public class AccountAutoLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code returned to the caller when judgeAccountAvailable rejects the saved account. It
     * is distinct from RESULT_OK, so the caller can tell the two cases apart.
     */
    public static final int AUTO_LOGIN_CANCELED = 2000;
    /**
     * This class's own progress dialog. showMyDialog and hideMyDialog are overridden to use it
     * instead of DialogHelper.
     */
    private ProgressDialog mDialog;
    private Account mAccount;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initVariable();
        initView();
        initListener();
        // 账号不可用时已取消自动登录
        if (isFinishing()) {
            return;
        }
        continueGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initVariable() {
        mContext = this;
        mAccount = AccountManager.newInstance(this).getAccount();

        if (!AccountManager.newInstance(this).judgeAccountAvailable(AccountAutoLoginActivity.this)) {
            Log.d("Account is null, auto login cancel");
            setResult(AUTO_LOGIN_CANCELED, new Intent());
            finish();
        }

        // Runs even after finish has been requested for an unusable account. showMyDialog also
        // creates the dialog itself if it is still null.
        initDialog();
    }

    @Override
    public void initListener() {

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
        // Only a status of 0 asks the caller to show the auto-login dialog; every other status
        // sends false.
        intent.putExtra("show_auto_login_dialog", operator == 0);
        // LoginFrom(2) marks the result as coming from auto login, while the index screen sends
        // LoginFrom(1).
        intent.putExtra("login_from", new LoginFrom(2));
        // RESULT_OK even when the status is 1.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {

        @Override
        public void onFinished(int operator, LoginResult result) {
            Log.d("AccountAutoLoginActivity mApiCallBack, statusCode = " + operator + ", " +
                          "loginResult = " + result);
            // Every status returns to the caller and closes this screen; 1 and 2 show the
            // server's message first.
            switch (operator) {
                case Constants.StatusCode.LOGIN_SUCCESS:
                    hideMyDialog();
                    handlerResult(operator, result);
                    break;

                case Constants.StatusCode.LOGIN_FAIL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, result.getMessage());
                    handlerResult(operator, result);
                    break;

                case Constants.StatusCode.LOGIN_CANCEL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, result.getMessage());
                    handlerResult(operator, result);
                    break;

                default:
                    hideMyDialog();
                    handlerResult(operator, result);
                    break;
            }
        }
    };

    @Override
    public void showMyDialog(int id) {
        // Skipped once the screen is finishing, so a late call does not show a dialog on a window
        // that is closing.
        if (!isFinishing()) {
            if (mDialog == null) {
                initDialog();
            }
            // The message is set even when the dialog is already showing, so a second call only
            // changes the text.
            mDialog.setMessage(getString(id));
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    @Override
    public void hideMyDialog() {
        if (!isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    private void initDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        // Not cancelable, so the back key cannot dismiss the dialog while a login request is in
        // flight.
        mDialog.setCancelable(false);
    }

    private void continueGame() {
        showMyDialog(R.string.velvonex_login_process);
        // continueGame is reached only when judgeAccountAvailable returned true, because onCreate
        // returns early once finish was called.
        int userType = mAccount.getUserType();

        // 邮箱登录
        if (userType == Constants.UserType.OFFICIAL) {
            Model model = new Model(this);
            // Email accounts send the saved email as both the user name and the email, together
            // with the saved password.
            model.getUser().setUser_from("email");
            model.getUser().setUser_type(userType);
            model.getUser().setNick_name(mAccount.getNickName());
            model.getUser().setUser_name(mAccount.getEmail());
            model.getUser().setEmail(mAccount.getEmail());
            model.getUser().setPassword(mAccount.getPassword());
            AccountAction.getInstance().login(this, model, 1,
                                              mApiCallBack);
        }

        // 游客登录
        else if (userType == Constants.UserType.GUEST) {
            Model model = new Model(this);
            model.getUser().setUser_from("tourist");
            model.getUser().setUser_type(userType);
            model.getUser().setNick_name(mAccount.getNickName());
            model.getUser().setUser_name(mAccount.getUserName());
            model.getUser().setPassword(mAccount.getPassword());
            AccountAction.getInstance().login(mContext, model,
                                              1, mApiCallBack);
        }

        // 第三方登录
        else {
            // Third-party accounts send the saved open id instead of a password. A user type
            // matching none of the three branches still sends a model, with no user type or source
            // set.
            Model model = new Model(this);
            if (userType == Constants.UserType.FACEBOOK) {
                Log.d("facebook login request");
                // The Facebook token is attached only while the Facebook SDK holds a current
                // access token; otherwise the request goes out without one.
                if (null != AccessToken.getCurrentAccessToken()) {
                    model.getFacebook()
                         .setAccess_token(AccessToken.getCurrentAccessToken().getToken());
                }
                model.getUser().setUser_type(Constants.UserType.FACEBOOK);
                model.getUser().setUser_from("facebook");

            } else if (userType == Constants.UserType.GOOGLE) {
                Log.d("google login request");
                model.getUser().setUser_type(Constants.UserType.GOOGLE);
                model.getUser().setUser_from("google");
            } else if (userType == Constants.UserType.NAVER) {
                Log.d("naver login request");
                model.getUser().setUser_type(Constants.UserType.NAVER);
                model.getUser().setUser_from("naver");
            }

            model.getUser().setNick_name(mAccount.getNickName());
            model.getUser().setUser_name(mAccount.getUserName());
            model.getUser().setOpenid(mAccount.getOpenId());
            // The dialog is already showing from the top of continueGame, so this call only sets
            // the same message again.
            showMyDialog(R.string.velvonex_login_process);
            AccountAction.getInstance().otherPlatformLogin(mContext, model, mApiCallBack);
        }
    }
}
