/*
 * Lets a user change the password of an email account and then signs in with the new one. update
 * validates the form and sends the email with the old and new passwords, each passed through
 * StringUtil.generatePassword, to AccountAction.changePassword. On CHANGE_PASSWORD_SUCCESS the
 * shared callback calls login, which sends the new credentials. On LOGIN_SUCCESS the cached email,
 * password and source activity are cleared and the result goes back to the caller. The LoginFrom
 * read at creation goes out with both the result and the back navigation.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.EmailEditText;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.Validator;

/**
 * The ui of modify password.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private EmailEditText mEmail;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private Button mCommit;
    private ImageView mBack;

    /**
     * Taken from the launch bundle and passed on unchanged, both in the result Intent and to the
     * login/register screen.
     */
    private LoginFrom loginFrom;

    /**
     * Receives both the change-password response and the follow-up login response, so the dialog
     * is hidden for every status before branching; CHANGE_PASSWORD_SUCCESS starts the second
     * request.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int statusCode, LoginResult loginResult) {
            Log.d("ModifyPasswordActivity mApiCallBack, statusCode = " + statusCode + ", loginResult = " + loginResult);
            hideMyDialog();
            switch (statusCode) {
                case Constants.StatusCode.LOGIN_SUCCESS:
                    clearCache();
                    handlerResult(statusCode, loginResult);
                    break;
                case Constants.StatusCode.LOGIN_FAIL:
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case Constants.StatusCode.CHANGE_PASSWORD_FAIL:
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case Constants.StatusCode.CHANGE_PASSWORD_SUCCESS:
                    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SUCCESS, mContext));
                    UIUtil.showLongToast(mContext, R.string.velvonex_change_password_success);
                    login();
                    break;
            }
        }
    };

    /**
     * Removes the cached src_activity, email and password entries once login with the new password
     * has succeeded.
     */
    private void clearCache() {
        CacheUtil.getInstance().remove("src_activity");
        CacheUtil.getInstance().remove("email");
        CacheUtil.getInstance().remove("password");
    }

    /**
     * Returns the login result to the caller with the status code, an auto-login flag set to true
     * and the LoginFrom received at launch, then finishes.
     */
    @Override
    public <T> void handlerResult(int statusCode, T result) {
        LoginResult info = (LoginResult) result;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("user_info", info);
        returnIntent.putExtra("status_code", statusCode);
        returnIntent.putExtra("show_auto_login_dialog", true);
        returnIntent.putExtra("login_from", loginFrom);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Hides the keyboard, then logs in as an official email user: the email field fills both
     * nickname and email, and the new-password field goes through generatePassword. It reads the
     * fields again, so it relies on them still holding what update sent.
     */
    private void login() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);
        showMyDialog(R.string.velvonex_login_process);
        Model entity = new Model(this);
        entity.getUser().setUser_from("email");
        entity.getUser().setUser_type(Constants.UserType.OFFICIAL);
        entity.getUser().setNick_name(mEmail.getText().toString().trim());
        entity.getUser().setEmail(mEmail.getText().toString().trim());
        entity.getUser().setPassword(StringUtil.generatePassword(mNewPassword.getText().toString().trim()));
        AccountAction.getInstance().login(this, entity, Constants.LoginType.VELVONEX, mApiCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_account_modify_password);
        initVariable();
        initView();
        initListener();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_PV, this));
    }

    @Override
    public void initVariable() {
        mContext = this;
        mEmail = (EmailEditText) findViewById(R.id.edit_email);
        mOldPassword = (EditText) findViewById(R.id.edit_old_password);
        mNewPassword = (EditText) findViewById(R.id.edit_new_password);
        mCommit = (Button) findViewById(R.id.commit);
        mBack = (ImageView) findViewById(R.id.back);
        // The launching Intent must carry an 'action_params' bundle; loginFrom is null if the
        // bundle has no 'login_from' entry.
        Bundle bundle = getIntent().getBundleExtra("action_params");
        loginFrom = (LoginFrom) bundle.getSerializable("login_from");
    }

    @Override
    public void initListener() {
        mCommit.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Prefills the email from the cache and shows the clear icon only for a non-empty value;
        // the isEmpty call needs getValue to return a non-null string.
        mEmail.setText(CacheUtil.getInstance().getValue("email"));
        mEmail.setClearIconVisible(!CacheUtil.getInstance().getValue("email").isEmpty());
    }

    @Override
    public void onBackPressed() {
        // The system back key and the back icon both open the login/register screen, and this
        // activity is not finished.
        back();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            back();
        } else if (id == R.id.commit) {
            update();
        }
    }

    /**
     * Checks in order and stops at the first failure, each with its own toast: email not empty,
     * email format, old password not empty, trimmed old password passing validatePassword, the
     * same two checks for the new password, and finally that the trimmed passwords differ. For
     * example, if both pass validation, old 'abc123' and new ' abc123 ' are rejected as equal
     * because both trim to 'abc123'.
     */
    private boolean verifyInput() {
        if (mEmail.getText().toString().isEmpty()) {
            UIUtil.showLongToast(this, R.string.velvonex_email_null_limit);
            return false;
        }

        if (!Validator.validateEmail(mEmail.getText().toString())) {
            UIUtil.showLongToast(this, R.string.velvonex_email_illegal_limit);
            return false;
        }

        if (mOldPassword.getText().toString().isEmpty()) {
            UIUtil.showLongToast(this, R.string.velvonex_old_password_null_limit);
            return false;
        }

        if (!Validator.validatePassword(mOldPassword.getText().toString().trim())) {
            UIUtil.showLongToast(this, R.string.velvonex_password_length_limit);
            return false;
        }

        if (mNewPassword.getText().toString().isEmpty()) {
            UIUtil.showLongToast(this, R.string.velvonex_new_password_null_limit);
            return false;
        }

        if (!Validator.validatePassword(mNewPassword.getText().toString().trim())) {
            UIUtil.showLongToast(this, R.string.velvonex_password_length_limit);
            return false;
        }
        if (mNewPassword.getText().toString().trim().equals(mOldPassword.getText().toString().trim())) {
            UIUtil.showLongToast(this, R.string.velvonex_password_equal_error);
            return false;
        }
        return true;
    }

    private void update() {
        if (!verifyInput()) {
            return;
        }
        showMyDialog(R.string.velvonex_change_password_process);
        // Values are trimmed before sending, matching the trimmed values verifyInput compared.
        String email = mEmail.getText().toString().trim();
        String oldPassword = mOldPassword.getText().toString().trim();
        String newPassword = mNewPassword.getText().toString().trim();
        Model entity = new Model(this);
        entity.getUser().setEmail(email);
        entity.getUser().setUser_from("email");
        entity.getUser().setPassword(StringUtil.generatePassword(oldPassword));
        entity.getUser().setNew_password(StringUtil.generatePassword(newPassword));
        AccountAction.getInstance().changePassword(this, entity, mApiCallBack);
    }

    private void back() {
        Bundle bundle = new Bundle();
        // Opens the login/register screen for a result with the original LoginFrom.
        bundle.putSerializable("login_from", loginFrom);
        startActivityForResult(AccountLoginAndRegistActivity.class, bundle);
    }
}
