/*
 * Binds an email and password to the account received as user_info in the intent's action_params
 * bundle. The user first requests a verification code; once the server accepts it, countDown
 * starts a 60-second countdown in which a daemon Timer posts messages to MHandler on the main
 * thread. Commit checks every field and sends a bind request. The code request, the bind request
 * and the close button all report to the single apiCallBack, whose status switch decides whether
 * to finish the screen, show a toast or notify event observers. Back reopens BindAccountActivity
 * with the same user info and flag instead of simply finishing.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定邮箱
 */

public class BindEmailActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Message what code for countdown ticks sent from the timer thread; MHandler ignores any other
     * value.
     */
    private static final int TIME_TASK = 100;
    private EditText mEmail;
    private TextView mGetVerificationCode;
    private EditText mVerificationCode;
    private EditText mPassword;
    private Button mCommit;
    private ImageView mBack;
    private ImageView mClose;
    private TextView mProtocolText;
    private CheckBox mProtocolCheckBox;
    private Context mContext;

    private Timer mTimer;
    /**
     * Account being bound, read from the launching intent. Commit sends its user name, back passes
     * it on to BindAccountActivity, and close hands it to the callback.
     */
    private LoginResult mLoginResult;
    /**
     * Mirrors the protocol checkbox; onCheckedChanged updates it, and it starts true.
     */
    private boolean isCheck = true;
    private MHandler mHandler;
    /**
     * True when opened from the logout note dialog. It picks which event LOGIN_SUCCESS sends and
     * is passed on when going back.
     */
    private boolean fromLogoutNoteDialog = false;
    public LoginResult getmLoginResult() {
        return mLoginResult;
    }

    public boolean isFromLogoutNoteDialog() {
        return fromLogoutNoteDialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_bind_email);
        // Tells observers that this screen was opened, passing the activity itself as the source.
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_EMAIL_PV,this));
        // initVariable must run first, because initView and initListener use the views it looks
        // up.
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void initVariable() {
        mContext = this;
        mBack = (ImageView) findViewById(R.id.back);
        mClose = (ImageView) findViewById(R.id.close);
        mEmail = (EditText) findViewById(R.id.edit_email);
        mVerificationCode = (EditText) findViewById(R.id.edit_code);
        mGetVerificationCode = (TextView) findViewById(R.id.get_verification_code);
        mPassword = (EditText) findViewById(R.id.edit_password);
        mCommit = (Button) findViewById(R.id.commit);
        mProtocolText = (TextView) findViewById(R.id.protocol_text);
        mProtocolCheckBox = (CheckBox) findViewById(R.id.protocol_checkbox);

        // getBundleExtra returns null when the launcher leaves out action_params, so this screen
        // needs that bundle. Commit also dereferences the user_info it carries.
        mLoginResult = (LoginResult) getIntent().getBundleExtra("action_params").getSerializable("user_info");
        fromLogoutNoteDialog = getIntent().getBundleExtra("action_params").getBoolean("from_logout_note_dialog", false);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mGetVerificationCode.setOnClickListener(this);
        mProtocolText.setOnClickListener(this);
        mProtocolCheckBox.setOnCheckedChangeListener(this);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mProtocolText.setText(Html.fromHtml(getResources().getString(R.string.velvonex_text_protocol)));
    }

    /**
     * Returns the given result to the caller with RESULT_OK, as user_info and status_code extras,
     * then finishes. datas must be a LoginResult or the cast throws.
     */
    @Override
    public <T> void handlerResult(int status, T datas) {
        LoginResult loginResult = (LoginResult) datas;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", status);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Opening the protocol page ticks the box if it was unticked, and onCheckedChanged then makes
     * commit clickable again. The zero arguments turn off the transition animation.
     */
    private void toProtocolActivity() {
        if (!isCheck) {
            mProtocolCheckBox.setChecked(true);
        }
        startActivity(new Intent(this, ProtocolActivity.class));
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, but each view id matches at most one branch.
        int id = v.getId();
        if (id == R.id.protocol_text) {
            toProtocolActivity();
        }
        if (id == R.id.back) {
            back();
        }
        if (id == R.id.close) {
            close();
        }
        if (id == R.id.get_verification_code) {
            getVerificationCode();
        }
        if (id == R.id.commit) {
            commit();
        }
    }

    /**
     * Checks stop at the first failure, each with its own toast, in this order: email empty, email
     * format, code empty, code format, password empty, password rule. Emptiness is tested on
     * untrimmed text, so whitespace-only input gets past the empty checks and is left to the
     * validators. The validators receive the trimmed code and password but the untrimmed email.
     */
    private boolean verifyInput() {
        if (mEmail.getText().toString().isEmpty()) {
            UIUtil.showLongToast(mContext, R.string.velvonex_email_null_limit);
            return false;
        }
        if (!Validator.validateEmail(mEmail.getText().toString())) {
            UIUtil.showLongToast(mContext, R.string.velvonex_email_illegal_limit);
            return false;
        }
        if (mVerificationCode.getText().toString().isEmpty()) {
            UIUtil.showLongToast(mContext, R.string.velvonex_verification_code_null_limit);
            return false;
        }

        if (!Validator.validateVerificationCode(mVerificationCode.getText().toString().trim())) {
            UIUtil.showLongToast(mContext, R.string.velvonex_verification_code_error);
            return false;
        }
        if (mPassword.getText().toString().isEmpty()) {
            UIUtil.showLongToast(mContext, R.string.velvonex_password_null_limit);
            return false;
        }
        if (!Validator.validatePassword(mPassword.getText().toString().trim())) {
            UIUtil.showLongToast(mContext, R.string.velvonex_password_length_limit);
            return false;
        }
        return true;
    }

    private void commit() {
        if (!verifyInput()) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);

        // The dialog stays up until a success or fail branch of apiCallBack hides it.
        showMyDialog(R.string.velvonex_bind_account_process);
        String email = mEmail.getText().toString().trim();
        Model model = new Model(this);
        model.getUser().setUser_type(Constants.UserType.OFFICIAL);
        model.getUser().setUser_from("email");
        model.getUser().setEmail(email);
        // The email doubles as the nick name, while the existing account's user name says which
        // account gets the email.
        model.getUser().setNick_name(email);
        model.getUser().setUser_name(mLoginResult.getAccount().getUserName());
        // The typed password is passed through StringUtil.generatePassword and is not sent as
        // entered.
        model.getUser().setPassword(StringUtil.generatePassword(mPassword.getText().toString().trim()));
        // Same api_action and way values that getVerificationCode used when it requested the code.
        model.getVerify().setApi_action("bind");
        model.getVerify().setCode(mVerificationCode.getText().toString().trim());
        model.getVerify().setWay("email");
        AccountAction.getInstance().bindAccount(this, model, apiCallBack);
    }


    /**
     * Only the email is checked here. The countdown starts later, and only when the callback
     * reports GET_VERIFICATION_CODE_SUCCESS.
     */
    private void getVerificationCode() {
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
        model.getVerify().setWay("email");
        model.getVerify().setApi_action("bind");
        AccountAction.getInstance().requestVerificationCode(mContext, model, apiCallBack);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isCheck = isChecked;
        if (isChecked) {
            mCommit.setBackgroundResource(R.drawable.velvonex_button_yellow);
            mCommit.setClickable(true);
        } else {
            mCommit.setBackgroundResource(R.drawable.velvonex_button_gray);
            mCommit.setClickable(false);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Reopens BindAccountActivity through the base class helper with the same user info and flag,
     * rather than just finishing.
     */
    protected void back() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", mLoginResult);
        bundle.putBoolean("from_logout_note_dialog", fromLogoutNoteDialog);
        startActivityForResult(BindAccountActivity.class, bundle);
    }

    /**
     * Skipping sends the skip event, then passes CONTINUE_GAME through apiCallBack, whose branch
     * finishes this screen.
     */
    private void close() {
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_SKIP_BINDEMAIL,this));
        apiCallBack.onFinished(Constants.StatusCode.CONTINUE_GAME, mLoginResult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its scheduled tasks, so no more ticks are posted after
        // destruction.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Reuses one handler and one daemon timer, and each call schedules a new fixed-delay task that
     * starts at once and repeats every 1000 ms. Example: the task posts 60, 59, ... down to 0,
     * about one per second. After posting 0 its counter drops to -1 and it cancels itself.
     */
    private void countDown(){
        if (mHandler == null) {
            mHandler = new MHandler(this);
        }
        if (mTimer == null) {
            mTimer = new Timer(true);
        }

        // The code button stays unclickable until the handler receives the final 0 tick.
        mGetVerificationCode.setClickable(false);
        mTimer.schedule(new TimerTask() {
            /** 倒计时60秒 */
            private int time = 60;

            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = TIME_TASK;
                // The message carries the value before the decrement, so the first tick shows 60
                // and the last shows 0.
                message.arg1 = time;
                mHandler.sendMessage(message);
                time--;
                if (time < 0) {
                    this.cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * Built on the main thread in countDown, so ticks from the timer thread are handled on the UI
     * thread. The weak reference keeps queued messages from holding the activity strongly.
     */
    private static class MHandler extends Handler {
        WeakReference<BindEmailActivity> weakReference;

        MHandler(BindEmailActivity bindEmailActivity) {
            this.weakReference = new WeakReference<>(bindEmailActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindEmailActivity bindEmailActivity = weakReference.get();
            if (msg.what == TIME_TASK) {
                if (msg.arg1 == 0) {
                    // At 0 the label resets and the user can request a new code.
                    bindEmailActivity.mGetVerificationCode.setText(R.string.velvonex_get);
                    bindEmailActivity.mGetVerificationCode.setClickable(true);
                } else {
                    // Other ticks show the remaining seconds through the velvonex_try_again format
                    // string.
                    bindEmailActivity.mGetVerificationCode.setText(bindEmailActivity.getString(R.string.velvonex_try_again, msg.arg1));
                }
            }
        }
    }

    /**
     * Shared outcome handler for the code request, the bind request and close. BIND_EMAIL_SUCCESS
     * and LOGIN_SUCCESS both finish with a success toast, but only LOGIN_SUCCESS notifies
     * observers, picking the event by fromLogoutNoteDialog. Every fail branch reads the message
     * from loginResult.
     */
    private ApiCallBack<LoginResult> apiCallBack = new ApiCallBack<LoginResult>() {
        @Override
        public void onFinished(int status, LoginResult loginResult) {
            switch (status) {
                case Constants.StatusCode.CONTINUE_GAME:
                    finish();
                    break;
                case Constants.StatusCode.GET_VERIFICATION_CODE_SUCCESS:
                    // The countdown starts only after the server has accepted the code request.
                    countDown();
                    UIUtil.showShortToast(mContext, R.string.velvonex_request_verification_code_success);
                    hideMyDialog();
                    break;
                case Constants.StatusCode.GET_VERIFICATION_CODE_FAIL:
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    hideMyDialog();
                    break;
                case Constants.StatusCode.BIND_EMAIL_SUCCESS:
                    hideMyDialog();
                    finish();
                    // The toast still shows here, because finish() only asks for the activity to
                    // close and does not end this method.
                    UIUtil.showLongToast(BindEmailActivity.this, R.string.velvonex_bind_success);
                    break;
                case Constants.StatusCode.BIND_EMAIL_FAIL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                case Constants.StatusCode.LOGIN_SUCCESS:
                    if(fromLogoutNoteDialog){
                        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.LOGOUT_BIND_MEMBER,mContext));
                    }else{
                        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_SUCCESS_EMAIL,mContext));
                    }
                    hideMyDialog();
                    finish();
                    UIUtil.showLongToast(BindEmailActivity.this, R.string.velvonex_bind_success);
                    break;
                case Constants.StatusCode.LOGIN_FAIL:
                    hideMyDialog();
                    UIUtil.showShortToast(mContext, loginResult.getMessage());
                    break;
                default:
                    break;
            }
        }
    };
}
