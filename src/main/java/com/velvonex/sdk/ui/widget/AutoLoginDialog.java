/*
 * Shows a banner at the top of the screen that greets the account being logged in automatically,
 * with a link to switch accounts. Once created, it waits on a daemon timer and then, if still
 * showing, reports code 15. Tapping the switch link instead stops the timer, records the
 * switch-account activity as the jump target, posts a change-account event for the account type
 * and reports SWITCH_ACCOUNT_SUCCESS. Both paths end in innerCallBack, which cancels the dialog
 * and forwards the stored login result rather than the one it is given. Back presses do nothing
 * and outside touches do not cancel it.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.SwitchAccountActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.FileUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 *This dialog is auto login status display dialog
 *
 */
public class AutoLoginDialog extends Dialog implements View.OnClickListener {
    private TextView mAccount;
    private TextView mSwitchAccount;
    
    private Context mContext;
    private LoginResult mLoginResult;

    private ApiCallBack<LoginResult> mApiCallBack;

    private Timer timer;

    /**
     * Reached on the UI thread, either from the runnable schedule posts or from onClick.
     */
    private ApiCallBack<LoginResult> innerCallBack = new ApiCallBack<LoginResult>(){
        @Override
        public void onFinished(int attachResult, LoginResult loginResult) {
            cancel();
            mApiCallBack.onFinished(attachResult,mLoginResult);
        }
    };

    /**
     * setContentView runs in the constructor, so the child views exist before onCreate calls
     * initVariable. The window is full-screen, gravity top, and shifted down by density times 10
     * px, for example 30 px at density 3.0.
     */
    public AutoLoginDialog(Context context, LoginResult loginResult, ApiCallBack<LoginResult> apiCallBack) {
        super(context,R.style.velvonex_auto_login_dialog_style);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.velvonex_account_auto_login);

        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            Point point = new Point();
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            window.getWindowManager().getDefaultDisplay().getSize(point);
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = (int) (dm.density * 10);
            window.setAttributes(params);
            window.setWindowAnimations(R.style.velvonex_auto_login_dialog_enter_exit_style);
            window.setGravity(Gravity.TOP);
        }


        mContext = context;
        mApiCallBack = apiCallBack;
        mLoginResult = loginResult;
    }

    /**
     * initVariable must run first, because it creates the timer schedule uses and finds the views
     * that initView and initListener use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        schedule();
    }

    /**
     * Ticks at 0, 1 and 2 s with time 3, 2, then 1. At 1 it stops ticking and reports 15 on the UI
     * thread, unless the dialog was closed meanwhile. mContext must be an Activity.
     */
    private void schedule(){
        timer.schedule(new TimerTask() {
            private int time = 3;
            @Override
            public void run() {
                if(time == 1){
                    cancel();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling the task stops further ticks, and timer.cancel here also
                            // ends the timer's thread.
                            timer.cancel();
                            if (AutoLoginDialog.this.isShowing()) innerCallBack.onFinished(
                                    15,
                                    mLoginResult);
                        }
                    });
                } else {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    time--;
                }
            }
        },0,1000);
    }

    /**
     * Register click listener
     */
    private void initListener(){
        mSwitchAccount.setOnClickListener(this);
    }

    /**
     * Initialize class fields
     */
    private void initVariable(){
       timer = new Timer(true);
        mAccount = (TextView)findViewById(R.id.account_text);
        mSwitchAccount = (TextView)findViewById(R.id.account_switch);
    }
    
    /**
     * Replace the content text
     *
     */
    private void initView(){
        String accountText = "";
        // Accounts of user type 1 get no prefix; all others are prefixed with
        // velvonex_account_common. Account and userType must be non-null.
        if(mLoginResult.getAccount().getUserType().intValue() != Constants.UserType.GUEST){
            accountText += mContext.getResources().getString(R.string.velvonex_account_common);
        }
        // The nickname is followed directly by the welcome string, after the optional prefix.
        accountText += mLoginResult.getAccount().getNickName() +
                mContext.getResources().getString(R.string.velvonex_welcome_to_the_game);
        mAccount.setText(accountText);
    }

    /**
     * Left empty so the back key neither closes the dialog nor stops the timer.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The switch link is the only view with this listener. The timer is stopped first so the
     * automatic report cannot follow. The account type comes from AccountManager, not
     * mLoginResult. Types other than the three checked post no event, but the switch is still
     * reported.
     */
    @Override
    public void onClick(View v) {
        timer.cancel();
        Account account = AccountManager.newInstance(getContext()).getAccount();
        // Stores the activity class name under JUMP_TO_ACTIVITY in velvonex_file, to be read
        // elsewhere.
        FileUtil.saveToSharedPreferences(getContext(),
                "JUMP_TO_ACTIVITY",
                SwitchAccountActivity.class.getName(),
                "velvonex_file");
        if(account.getUserType().intValue() == Constants.UserType.FACEBOOK){
            EventObservable.getInstance().notifyObservers(
                    new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_FACEBOOK, getContext()));
        } else if (account.getUserType().intValue() == Constants.UserType.GOOGLE){
            EventObservable.getInstance().notifyObservers(
                    new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_GOOGLE, getContext()));
        } else if (account.getUserType().intValue() == Constants.UserType.OFFICIAL){
            EventObservable.getInstance().notifyObservers(
                    new EventMessage(AccountEvent.Code.CHANGE_ACCOUNT_MEMBER, getContext()));
        }
        innerCallBack.onFinished(Constants.StatusCode.SWITCH_ACCOUNT_SUCCESS,mLoginResult);
    }

    /**
     * These getters let subclasses such as HanwenAutoLoginDialog repeat onClick, since the fields
     * are private.
     */
    public Timer getTimer() {
        return timer;
    }

    public ApiCallBack<LoginResult> getInnerCallBack() {
        return innerCallBack;
    }

    public LoginResult getmLoginResult() {
        return mLoginResult;
    }
}
