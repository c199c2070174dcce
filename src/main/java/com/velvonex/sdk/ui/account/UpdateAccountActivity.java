/*
 * Prompts the user to bind the current account. The prompt uses the LoginResult that arrives under
 * "user_info" inside the "action_params" bundle. "Update" forwards that result to
 * BindAccountActivity. "Remind later" simply closes the screen. Each path posts its own
 * AccountEvent code, and opening the screen posts BIND_NOTICE. handlerResult returns a status code
 * and LoginResult to the caller with RESULT_OK.
 */
package com.velvonex.sdk.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.BaseActivity;

public class UpdateAccountActivity extends BaseActivity implements View.OnClickListener {
    private Button mUpdateAccount;
    private Button mRemindLater;
    private LoginResult mLoginResult;

    public LoginResult getmLoginResult() {
        return mLoginResult;
    }

    @Override
    public void initVariable() {
        mUpdateAccount = (Button) findViewById(R.id.update_account);
        mRemindLater = (Button) findViewById(R.id.remind_later);
        // Throws if the launch intent has no "action_params" bundle, so callers must always supply
        // it, even when it holds no user_info.
        mLoginResult = (LoginResult) getIntent().getBundleExtra("action_params").getSerializable("user_info");
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        mUpdateAccount.setOnClickListener(this);
        mRemindLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_account) {
            Bundle rb = new Bundle();
            rb.putSerializable("user_info", mLoginResult);
            startActivityForResult(BindAccountActivity.class, rb);
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_NOW, this));
        } else if (id == R.id.remind_later) {
            // finish() only schedules the close, so the BIND_LATER event below is still posted.
            finish();
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_LATER, this));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_update_account);
        initVariable();
        initView();
        initListener();
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.BIND_NOTICE, this));
    }

    /**
     * Passes the result straight back as "user_info" with its status code and closes this screen.
     */
    @Override
    public <T> void handlerResult(int statusCode, T result) {
        LoginResult loginResult = (LoginResult) result;
        Intent intent = new Intent();
        intent.putExtra("user_info", loginResult);
        intent.putExtra("status_code", statusCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
