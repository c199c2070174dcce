/*
 * Password-reset screen. The user enters an email (prefilled from the cache), requests an email
 * verification code, then sends the code with a new password. A successful reset triggers an
 * automatic login with the new password. A successful login clears the cached credentials and
 * returns the result to the caller with RESULT_OK. Every request reports to mApiCallBack, and a
 * successful code request starts a 60-second countdown in which a Timer posts ticks to MHandler.
 * The login_from value received at launch goes on to the login screen, the contact page and the
 * result.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：忘记密码
 */

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Message what code for countdown ticks; MHandler acts on no other value.
     */
    private static final int TIME_TASK = 100;

    private Button mCommit;
    private EmailEditText mEmail;
    private EditText mVerificationCode;
    private EditText mNewPassword;
    private TextView mGetVerificationCode;
    private ImageView mBack;
    private TextView mContactUs;

    private Context mContext;
    private MHandler mHandler;
    private Timer mTimer;
    /**
     * Origin of the login flow, received at launch and passed back unchanged wherever this screen
     * navigates or returns.
     */
    private LoginFrom loginFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_account_forget_password);
        initVariable();
        initListener();
        initView();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.FORGOT_PV,this));
    }

    @Override
    public void initVariable() {
        mContext = this;
        // getBundleExtra returns null when action_params is missing, so this screen needs that
        // bundle to start.
        loginFrom = (LoginFrom) getIntent().getBundleExtra("action_params").getSerializable("login_from");
        mEmail = (EmailEditText) findViewById(R.id.edit_email);
        mVerificationCode = (EditText) findViewById(R.id.edit_code);
        mNewPassword = (EditText) findViewById(R.id.edit_password);
        mCommit = (Button) findViewById(R.id.commit);
        mGetVerificationCode = (TextView) findViewById(R.id.get_verification_code);
        mBack = (ImageView) findViewById(R.id.back);
        mContactUs = (TextView) findViewById(R.id.contact_us);
    }

    @Override
    public void initListener() {
        mCommit.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mGetVerificationCode.setOnClickListener(this);
        mContactUs.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mContactUs.setText(Html.fromHtml(getResources().getString(R.string.velvonex_forgot_password)));
        // The email field is prefilled from the cache, and the clear icon shows only when that
        // value is non-empty. Calling isEmpty on the result relies on getValue returning a string,
        // not null.
        mEmail.setText(CacheUtil.getInstance().getValue("email"));
        mEmail.setClearIconVisible(!CacheUtil.getInstance().getValue("email").isEmpty());
    }

    /**
     * Reached from LOGIN_SUCCESS. Besides user info and status, it asks the caller to show the
     * auto-login dialog and returns login_from.
     */
    @Override
    public <T> void handlerResult(int status , T datas) {
        LoginResult loginResult = (LoginResult) datas;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", status);
        intent.putExtra("show_auto_login_dialog", true);
        intent.putExtra("login_from", loginFrom);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int ID = v.getId();
        if (ID == R.id.close) {
            startActivityForResult(AccountLoginAndRegistActivity.class, new Bundle());
        }
        if (ID == R.id.commit) {
            commit();
        }
        if (ID == R.id.get_verification_code) {
            requestVerificationCode();
        }
        if (ID == R.id.back) {
            back();
        }
        if (ID == R.id.contact_us) {
            contactUs();
        }
    }

    /**
     * Sends two events, then opens ContactUsActivity with this class name, so its back button can
     * reopen this screen, together with login_from.
     */
    private void contactUs() {
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.FORGOT_CLICK_SERVICE,this));
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_SERVICE,this));
        Bundle bundle = new Bundle();
        bundle.putString("src_activity", this.getClass().getName());
        bundle.putSerializable("login_from", loginFrom);
        startActivityForResult(ContactUsActivity.class, bundle);
    }

    /**
     * Only the email is checked. Whatever is in the code field, possibly empty, is sent with the
     * request.
     */
    private void requestVerificationCode() {
        String email = mEmail.getText().toString().trim();
        if ("".equals(email)) {
            UIUtil.showLongToast(mContext, R.string.velvonex_email_null_limit);
            return;
        }
        if (!Validator.validateEmail(email)) {
            UIUtil.showLongToast(mContext, R.string.velvonex_email_illegal_limit);
            return;
        }
        showMyDialog(R.string.velvonex_request_verification_code_process);
        Model model = new Model(mContext);
        model.getUser().setEmail(email);
        model.getVerify().setApi_action("forgetPassword");
        model.getVerify().setCode(mVerificationCode.getText().toString().trim());
        model.getVerify().setWay("email");
        AccountAction.getInstance().requestVerificationCode(this, model, mApiCallBack);
    }


    private void commit() {
        if (verifyInput()) {
            // The dialog stays up until mApiCallBack hides it on whatever status comes back.
            showMyDialog(R.string.velvonex_change_password_process);
            String email = mEmail.getText().toString().trim();
            String code = mVerificationCode.getText().toString().trim();
            String password = mNewPassword.getText().toString().trim();

            Model model = new Model(this);
            model.getUser().setEmail(email);
            // The email fills the email, user name and nick name. The new password is run through
            // generatePassword, just as login does.
            model.getUser().setUser_name(email);
            model.getUser().setNick_name(email);
            model.getUser().setUser_from("email");
            model.getUser().setNew_password(StringUtil.generatePassword(password));
            model.getVerify().setApi_action("forgetPassword");
            model.getVerify().setCode(code);
            model.getVerify().setWay("email");
            AccountAction.getInstance().forgetPassword(this, model, mApiCallBack);
        }
    }



    /**
     * Every field is trimmed first, so whitespace-only input fails the empty check. Checks stop at
     * the first failure, each with its own toast, in this order: email, code, then password.
     */
    private boolean verifyInput() {
        String email = mEmail.getText().toString().trim();
        String code = mVerificationCode.getText().toString().trim();
        String password = mNewPassword.getText().toString().trim();
        if ("".equals(email)) {
            UIUtil.showLongToast(mContext, R.string.velvonex_email_null_limit);
            return false;
        } else if (!Validator.validateEmail(email)) {
            UIUtil.showLongToast(mContext, R.string.velvonex_email_illegal_limit);
            return false;
        } else if ("".equals(code)) {
            UIUtil.showLongToast(mContext, R.string.velvonex_verification_code_null_limit);
            return false;
        } else if (!Validator.validateVerificationCode(code)) {
            UIUtil.showLongToast(mContext, R.string.velvonex_verification_code_error);
            return false;
        } else if ("".equals(password)) {
            UIUtil.showLongToast(mContext, R.string.velvonex_password_null_limit);
            return false;
        } else if (!Validator.validatePassword(password)) {
            UIUtil.showLongToast(mContext, R.string.velvonex_password_length_limit);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Goes back to AccountLoginAndRegistActivity with login_from instead of just finishing.
     */
    private void back() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("login_from", loginFrom);
        startActivityForResult(AccountLoginAndRegistActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown task so no ticks are posted after destruction.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Reuses one handler and one daemon timer, and each call schedules a task every 1000 ms
     * starting at once. Example: it posts 60, 59, ... down to 0, then its counter reaches -1 and
     * it cancels itself. The button stays unclickable until the 0 tick.
     */
    private void countDown() {
        if (mHandler == null) {
            mHandler = new MHandler(this);
        }
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        mGetVerificationCode.setClickable(false);
        mTimer.schedule(new TimerTask() {
            /** 倒计时60秒 */
            private int time = 60;

            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = TIME_TASK;
                message.arg1 = time;
                // The value is sent before the decrement, so the first tick reads 60 and the last
                // reads 0.
                mHandler.sendMessage(message);
                time--;
                if (time < 0) {
                    this.cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * Runs after CHANGE_PASSWORD_SUCCESS and reads the email and new password still in the fields.
     * Its LOGIN_SUCCESS or LOGIN_FAIL comes back through mApiCallBack.
     */
    private void login() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);
        Model model = new Model(this);
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(Constants.UserType.OFFICIAL);
        model.getUser().setNick_name(mEmail.getText().toString().trim());
        model.getUser().setEmail(mEmail.getText().toString().trim());
        model.getUser().setUser_name(mEmail.getText().toString().trim());
        model.getUser().setPassword(StringUtil.generatePassword(mNewPassword.getText().toString().trim()));
        AccountAction.getInstance().login(this, model, Constants.LoginType.VELVONEX, mApiCallBack);
    }

    /**
     * Built on the main thread, so ticks are handled on the UI thread, and it holds the activity
     * only weakly. Besides the label, it switches the text to grey while counting and back to
     * orange at 0.
     */
    private static class MHandler extends Handler {

        WeakReference<ForgetPasswordActivity> payActivityWeakReference;

        MHandler(ForgetPasswordActivity forgetPasswordActivity) {
            payActivityWeakReference = new WeakReference<>(forgetPasswordActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPasswordActivity forgetPasswordActivity = payActivityWeakReference.get();
            if (msg.what == TIME_TASK) {
                if (msg.arg1 == 0) {
                    forgetPasswordActivity.mGetVerificationCode.setText(R.string.velvonex_get);
                    forgetPasswordActivity.mGetVerificationCode.setClickable(true);
                    forgetPasswordActivity.mGetVerificationCode.setTextColor(forgetPasswordActivity.getResources().getColor(R.color.velvonex_text_orange));
                } else {
                    forgetPasswordActivity.mGetVerificationCode.setText(forgetPasswordActivity.getString(R.string.velvonex_try_again, msg.arg1));
                    forgetPasswordActivity.mGetVerificationCode.setTextColor(Color.GRAY);
                }
            }
        }
    }

    /**
     * The dialog is hidden before the switch, whatever the status. A reset success goes on into
     * login, and only LOGIN_SUCCESS returns a result and closes the screen. Fail branches show the
     * message from loginResult.
     */
    private ApiCallBack<LoginResult> mApiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int status, LoginResult loginResult) {
            Log.d("ForgetPasswordActivity" + " mApiCallBack, statusCode = " + status + ", loginResult = " + loginResult);
            hideMyDialog();
            switch (status) {
                case Constants.StatusCode.CHANGE_PASSWORD_FAIL:
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case Constants.StatusCode.CHANGE_PASSWORD_SUCCESS:
                    UIUtil.showLongToast(mContext, R.string.velvonex_change_password_success);
                    EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.FORGOT_SUCCESS,mContext));
                    login();
                    break;
                case Constants.StatusCode.GET_VERIFICATION_CODE_SUCCESS:
                    countDown();
                    UIUtil.showShortToast(mContext, R.string.velvonex_request_verification_code_success);
                    break;
                case Constants.StatusCode.GET_VERIFICATION_CODE_FAIL:
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case Constants.StatusCode.LOGIN_FAIL:
                    UIUtil.showShortToast(mContext, loginResult.getMessage());

                    break;
                case Constants.StatusCode.LOGIN_SUCCESS:
                    // Cached credentials are removed before the result goes back, so the reset
                    // password is not left in the cache.
                    clearCache();
                    handlerResult(status, loginResult);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removes the cached src_activity, email and password values.
     */
    private void clearCache(){
        CacheUtil.getInstance().remove("src_activity");
        CacheUtil.getInstance().remove("email");
        CacheUtil.getInstance().remove("password");
    }

}
