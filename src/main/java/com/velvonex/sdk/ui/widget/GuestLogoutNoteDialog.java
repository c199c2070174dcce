/*
 * Asks a guest who is logging out either to upgrade the guest account or to log out anyway.
 * Upgrading starts BindAccountActivity for a result, passing the current account in an
 * "action_params" bundle flagged as coming from this dialog. Logging out reports LOGOUT_SUCCESS to
 * the caller with an empty account. Each choice posts its own event, and any click closes the
 * dialog. mContext must be an Activity.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.BindAccountActivity;
import com.velvonex.sdk.utils.Constants;

/**
 *This dialog pops up when the tourist account is exited
 *
 */
public class GuestLogoutNoteDialog extends Dialog implements View.OnClickListener {

    private Button mUpdate;
    private Button mLogout;

    private Context mContext;

    private ApiCallBack<LoginResult> mApiCallBack;

    /**
     * These getters let HanwenGuestLogoutNoteDialog rebuild onClick, since the fields are private.
     */
    public Context getmContext() {
        return mContext;
    }

    public ApiCallBack<LoginResult> getmApiCallBack() {
        return mApiCallBack;
    }

    /**
     * The content view is set here, before onCreate, so initVariable can find the buttons.
     */
    public GuestLogoutNoteDialog(Context context, ApiCallBack<LoginResult> apiCallBack) {
        super(context,R.style.velvonex_guest_logout_note_dialog_style);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.velvonex_guest_logout_note);
        mContext = context;
        mApiCallBack = apiCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        // LOGOUT_PV is sent each time the dialog is created.
        EventObservable.getInstance().notifyObservers(
                new EventMessage(AccountEvent.Code.LOGOUT_PV, getContext()));
    }

    /**
     * Initialize class fields
     */
    private void initVariable(){
        mUpdate = (Button)findViewById(R.id.update_account);
        mLogout = (Button)findViewById(R.id.logout);
    }

    /**
     * Register click listener
     */
    private void initListener(){
        mUpdate.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }
    
    private void initView(){

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_account) {
            EventObservable.getInstance().notifyObservers(
                    new EventMessage(AccountEvent.Code.LOGOUT_UPGRADE, getContext()));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The account read from AccountManager is wrapped with an empty message as user_info.
            bundle.putSerializable("user_info", new LoginResult(
                    AccountManager.newInstance(mContext).getAccount(), ""));
            bundle.putBoolean("from_logout_note_dialog", true);
            intent.putExtra("action_params", bundle);
            intent.setClass(getContext(), BindAccountActivity.class);
            ((Activity)mContext).startActivityForResult(intent, AccountAction.getInstance().getActionRequestCode());
            ((Activity) mContext).overridePendingTransition(0,0);
        } else if (id == R.id.logout) {
            EventObservable.getInstance().notifyObservers(
                    new EventMessage(AccountEvent.Code.LOGOUT_LOGOUT, getContext()));
            mApiCallBack.onFinished(Constants.StatusCode.LOGOUT_SUCCESS,
                    new LoginResult(new Account(),""));
        }
        // Runs after every click, including ids that match neither button.
        GuestLogoutNoteDialog.this.cancel();
    }
}
