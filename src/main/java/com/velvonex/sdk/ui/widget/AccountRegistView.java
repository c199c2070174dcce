/*
 * Shows an email sign-up form and drives it through two server round trips: requesting a
 * verification code, then registering. Both requests report back through innerCallBack, which
 * hides the progress dialog, shows toasts and, after a successful registration, logs the new
 * account in with the caller's callback, so the caller sees the login outcome rather than the
 * registration one. A successful code request starts a once-per-second countdown on the "get"
 * label, delivered to the UI through MHandler. Opening the protocol page finishes the hosting
 * activity after saving the typed email, password and code in CacheUtil, and the next instance
 * reads and clears them when built. The context must be a BaseActivity.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.account.ProtocolActivity;
import com.velvonex.sdk.utils.CacheUtil;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 *This view is to display the regist page
 *
 */
public class AccountRegistView extends RelativeLayout
        implements View.OnClickListener
        ,CompoundButton.OnCheckedChangeListener {
    private Button mRegist;
    private TextView mProtocol;
    private CheckBox mProtocolCheckBox;
    private EmailEditText mEmail;
    private EditText mVerificationCode;
    private PasswordEditText mPassword;
    private TextView mGetVerificationCode;
    private RelativeLayout mGotoAccountLogin;

    /**
     * Caller's callback. It receives the follow-up login result, and code 21 with a null result
     * when the go-to-login row is tapped.
     */
    private ApiCallBack<LoginResult> mApiCallBack;

    /**
     * Mirrors the protocol check box. onCheckedChanged writes it and toProtocolActivity reads it.
     */
    private boolean isCheck = true;

    /**
     * Message what-code for countdown ticks sent from the timer thread to MHandler.
     */
    private static final int TIME_TASK = 100;
    /**
     * Created lazily by countDown as a daemon timer and reused by later countdowns.
     */
    private Timer mTimer;
    private MHandler mHandler;

    /**
     * The layout is inflated into this view first so that initVariable can find the child views;
     * initView and initListener then depend on the fields it sets.
     */
    public AccountRegistView(Context context, ApiCallBack<LoginResult> apiCallBack) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.velvonex_account_regist, this);
        mApiCallBack = apiCallBack;
        initVariable();
        initView();
        initListener();
    }

    /**
     * Shared by getVerificationCode and regist. Status codes not listed here are ignored.
     */
    private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int attachResult, LoginResult loginResult) {
            switch (attachResult){
                case Constants.StatusCode.LOGIN_SUCCESS:
                    ((BaseActivity)getContext()).hideMyDialog();
                    mApiCallBack.onFinished(attachResult,loginResult);
                    break;
                case Constants.StatusCode.LOGIN_FAIL:
                    ((BaseActivity)getContext()).hideMyDialog();
                    UIUtil.showShortToast(getContext(),loginResult.getMessage());
                    break;
                // REGIST_SUCCESS does not hide the progress dialog; it posts the registered event
                // and passes the returned account on to login.
                case Constants.StatusCode.REGIST_SUCCESS:
                    EventObservable.getInstance()
                            .notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_SUCCESS,getContext()));
                    login(loginResult.getAccount());
                    break;
                case Constants.StatusCode.REGIST_FAIL:
                    ((BaseActivity)getContext()).hideMyDialog();
                    UIUtil.showLongToast(getContext(),loginResult.getMessage());
                    break;
                // The countdown starts before the toast, so the label is locked as soon as the
                // code request succeeds.
                case Constants.StatusCode.GET_VERIFICATION_CODE_SUCCESS:
                    countDown();
                    UIUtil.showShortToast(getContext(),R.string.velvonex_request_verification_code_success);
                    ((BaseActivity)getContext()).hideMyDialog();
                    break;
                case Constants.StatusCode.GET_VERIFICATION_CODE_FAIL:
                    UIUtil.showShortToast(getContext(),loginResult.getMessage());
                    ((BaseActivity)getContext()).hideMyDialog();
                    break;
            }
        }
    };

    /**
     * Builds an email, official-type user from the registered account and logs in with
     * mApiCallBack directly, so the outcome goes to the caller without passing through
     * innerCallBack. The password is sent as the account holds it, whereas regist passes the typed
     * text through StringUtil.generatePassword.
     */
    private void login(Account account){
        Model model = new Model(getContext());
        model.getUser().setUser_from("email");
        model.getUser().setUser_type(Constants.UserType.OFFICIAL);
        model.getUser().setNick_name(account.getEmail());
        model.getUser().setUser_name(account.getEmail());
        model.getUser().setEmail(account.getEmail());

        model.getUser().setPassword(account.getPassword());
        AccountAction.getInstance().login(getContext(), model, Constants.LoginType.VELVONEX, mApiCallBack);
    }

    /**
     * Unchecking greys the register button and makes it unclickable, so a tap cannot start regist
     * until the box is checked again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isCheck = isChecked;
        if(isChecked){
            mRegist.setBackgroundResource(R.drawable.velvonex_button_orange);
            mRegist.setClickable(true);
        } else {
            mRegist.setBackgroundResource(R.drawable.velvonex_button_gray);
            mRegist.setClickable(false);
        }
    }

    /**
     * Holds the view through a weak reference so queued countdown messages do not keep it alive.
     * arg1 is the number of seconds left: 0 restores the orange, clickable "get" label, and any
     * other value shows the try-again text with that number in grey.
     */
    private static class MHandler extends Handler {
        WeakReference<AccountRegistView> weakReference;

        MHandler(AccountRegistView accountRegistView) {
            weakReference = new WeakReference<>(accountRegistView);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountRegistView registView = weakReference.get();
            if(msg.what == TIME_TASK){
                if(msg.arg1 == 0){
                    registView.mGetVerificationCode.setText(R.string.velvonex_get);
                    registView.mGetVerificationCode.setClickable(true);
                    registView.mGetVerificationCode.setTextColor(registView.getContext().getResources().getColor(R.color.velvonex_text_orange));
                } else {
                    registView.mGetVerificationCode.setText(registView.getContext().getString(R.string.velvonex_try_again,msg.arg1));
                    registView.mGetVerificationCode.setTextColor(Color.GRAY);
                }
            }
        }
    }

    /**
     * Schedules a task every 1000 ms, starting at once, that sends 60, 59, … down to 0, which is
     * 61 messages. The task cancels itself after sending 0, so the label counts down for 60
     * seconds and becomes clickable again on the last tick. Each call adds a new task to the same
     * timer.
     */
    private void countDown(){
        if(mHandler == null)
            mHandler = new MHandler(this);
        if(mTimer == null)
            mTimer = new Timer(true);
        mGetVerificationCode.setClickable(false);
        mTimer.schedule(new TimerTask() {
            private int time = 60;
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = TIME_TASK;
                message.arg1 = time;
                mHandler.sendMessage(message);
                time--;
                if(time < 0){
                    this.cancel();
                }
            }
        },0,1000);
    }

    /**
     * Initialize common text styles
     */
    private void initView(){
       // The protocol string is parsed with Html.fromHtml, so any markup it contains is shown as
       // styled text.
       mProtocol.setText(Html.fromHtml(getContext().getString(R.string.velvonex_text_protocol)));
    }

    /**
     * Initialize class fields
     */
    private void initVariable(){
        mEmail = (EmailEditText) findViewById(R.id.edit_email);
        mVerificationCode = (EditText) findViewById(R.id.edit_code);
        mPassword = (PasswordEditText) findViewById(R.id.edit_password);
        mGetVerificationCode = (TextView) findViewById(R.id.get_verification_code);
        mRegist = (Button) findViewById(R.id.regist);
        mProtocol = (TextView) findViewById(R.id.protocol_text);
        mProtocolCheckBox = (CheckBox) findViewById(R.id.protocol_checkbox);
        mGotoAccountLogin = (RelativeLayout) findViewById(R.id.goto_account_login);
        // Each cached value is restored only when it is non-empty and is then reset to empty, so
        // it is restored once. toProtocolActivity writes these keys.
        if(!TextUtils.isEmpty(CacheUtil.getInstance().getValue("account_register_account"))) {
            mEmail.setText(CacheUtil.getInstance().getValue("account_register_account"));
            CacheUtil.getInstance().setValue("account_register_account","");
        }
        if(!TextUtils.isEmpty(CacheUtil.getInstance().getValue("account_register_password"))) {
            mPassword.setText(CacheUtil.getInstance().getValue("account_register_password"));
            CacheUtil.getInstance().setValue("account_register_password","");
        }
        if(!TextUtils.isEmpty(CacheUtil.getInstance().getValue("account_register_verification_code"))) {
            mVerificationCode.setText(CacheUtil.getInstance().getValue("account_register_verification_code"));
            CacheUtil.getInstance().setValue("account_register_verification_code","");
        }
    }

    /**
     * Register click listener
     */
    private void initListener(){
        mGetVerificationCode.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mProtocol.setOnClickListener(this);
        mProtocolCheckBox.setOnCheckedChangeListener(this);
        mGotoAccountLogin.setOnClickListener(this);
    }

    /**
     * Get verification code
     */
    private void getVerificationCode(){
        // The email is trimmed before the empty and format checks. The progress dialog appears
        // only after both pass, and innerCallBack hides it on either code result.
        String email = mEmail.getText().toString().trim();
        if("".equals(email)) {
            UIUtil.showLongToast(getContext(), R.string.velvonex_email_null_limit);
            return;
        }
        if(!Validator.validateEmail(email)){
            UIUtil.showLongToast(getContext(),R.string.velvonex_email_illegal_limit);
            return;
        }
        ((BaseActivity)getContext()).showMyDialog(R.string.velvonex_request_verification_code_process);

        Model model = new Model(getContext());
        model.getUser().setEmail(email);
        // Uses the same way and api_action values that regist sends.
        model.getVerify().setWay("email");
        model.getVerify().setApi_action("register");
        AccountAction.getInstance().requestVerificationCode(getContext(),model,innerCallBack);
    }


    /**
     * The keyboard is hidden and the progress dialog shown only after verifyInput passes. The
     * password sent is StringUtil.generatePassword applied to the trimmed input, not the raw text.
     */
    private void regist() {
        if(!verifyInput()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);
        ((BaseActivity)getContext()).showMyDialog(R.string.velvonex_regist_process);

        Model model = new Model(getContext());

        model.getUser().setPassword(StringUtil.generatePassword(mPassword.getText().toString().trim()));
        model.getUser().setEmail(mEmail.getText().toString().trim());
        model.getUser().setUser_from("email");
        model.getVerify().setApi_action("register");
        model.getVerify().setCode(mVerificationCode.getText().toString().trim());
        model.getVerify().setWay("email");


        AccountAction.getInstance().register(getContext(), model, innerCallBack);
    }

    /**
     * Checks email, then code, then password, showing the toast for the first failure and
     * returning false. The empty checks use untrimmed text, so a field of only spaces passes them
     * and is then judged by the validator. The email format check also uses the untrimmed text.
     */
    private boolean verifyInput() {
        if(mEmail.getText().toString().isEmpty()) {
            UIUtil.showLongToast(getContext(),R.string.velvonex_email_null_limit);
            return false;
        }
        if(!Validator.validateEmail(mEmail.getText().toString())){
            UIUtil.showLongToast(getContext(),R.string.velvonex_email_illegal_limit);
            return false;
        }
        if(mVerificationCode.getText().toString().isEmpty()) {
            UIUtil.showLongToast(getContext(),R.string.velvonex_verification_code_null_limit);
            return false;
        }
        if(!Validator.validateVerificationCode(mVerificationCode.getText().toString().trim())){
            UIUtil.showLongToast(getContext(),R.string.velvonex_verification_code_error);
            return false;
        }
        if(mPassword.getText().toString().isEmpty()) {
            UIUtil.showLongToast(getContext(),R.string.velvonex_password_null_limit);
            return false;
        }
        if(!Validator.validatePassword(mPassword.getText().toString().trim())){
            UIUtil.showLongToast(getContext(),R.string.velvonex_password_length_limit);
            return false;
        }
        return true;
    }

    /**
     * Tapping the protocol text also ticks the box if it is unticked. The hosting activity is
     * finished and the three fields are saved to CacheUtil before ProtocolActivity starts. A later
     * AccountRegistView restores them in initVariable, and overridePendingTransition(0,0) removes
     * the switch animation.
     */
    private void toProtocolActivity(){
        if(!isCheck){
            mProtocolCheckBox.setChecked(true);
        }
        ((Activity)getContext()).finish();
        CacheUtil.getInstance().setValue("account_register_account",mEmail.getText().toString().trim());
        CacheUtil.getInstance().setValue("account_register_password",mPassword.getText().toString().trim());
        CacheUtil.getInstance().setValue("account_register_verification_code",mVerificationCode.getText().toString().trim());
        Intent intent = new Intent(getContext(),ProtocolActivity.class);
        getContext().startActivity(intent);
        ((BaseActivity)getContext()).overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_verification_code) {
            getVerificationCode();
            // MEMBER_REGISTER_GET is sent even when validation stopped the request.
            EventObservable.getInstance().
                    notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_GET, getContext()));
        } else if (id == R.id.regist) {
            regist();
            // MEMBER_REGISTER_SUBMIT is sent even when verifyInput failed and nothing was sent.
            EventObservable.getInstance().
                    notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_REGISTER_SUBMIT, getContext()));
        } else if (id == R.id.protocol_text) {
            toProtocolActivity();
        } else if (id == R.id.goto_account_login) {
            // Hands code 21 to the caller with a null LoginResult.
            mApiCallBack.onFinished(21, null);
        }
    }
}
