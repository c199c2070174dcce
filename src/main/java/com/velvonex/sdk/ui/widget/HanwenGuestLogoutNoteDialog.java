/*
 * Variant of GuestLogoutNoteDialog that sends upgrades to HanwenBindAccountActivity and matches
 * button ids from a different R class than the parent's. The layout, style and page-view event
 * come from the parent. onClick goes through the parent's getters, since its fields are private.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ijunhai.sdk.hanwen.R;
import com.velvonex.sdk.action.AccountAction;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.HanwenBindAccountActivity;
import com.velvonex.sdk.utils.Constants;

public class HanwenGuestLogoutNoteDialog extends GuestLogoutNoteDialog implements View.OnClickListener {
    public HanwenGuestLogoutNoteDialog(Context context, ApiCallBack<LoginResult> apiCallBack) {
        super(context, apiCallBack);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These ids must equal those in the layout the parent inflates for either branch to match;
        // otherwise a click only closes the dialog.
        if (id == R.id.update_account) {
            EventObservable.getInstance().notifyObservers(
                    new EventMessage(AccountEvent.Code.LOGOUT_UPGRADE, getContext()));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", new LoginResult(
                    AccountManager.newInstance(getContext()).getAccount(), ""));
            bundle.putBoolean("from_logout_note_dialog", true);
            intent.putExtra("action_params", bundle);
            intent.setClass(getmContext(), HanwenBindAccountActivity.class);
            ((Activity)getmContext()).startActivityForResult(intent, AccountAction.getInstance().getActionRequestCode());
            ((Activity) getmContext()).overridePendingTransition(0,0);
        } else if (id == R.id.logout) {
            EventObservable.getInstance().notifyObservers(
                    new EventMessage(AccountEvent.Code.LOGOUT_LOGOUT, getContext()));
            getmApiCallBack().onFinished(Constants.StatusCode.LOGOUT_SUCCESS,
                    new LoginResult(new Account(),""));
        }
        // Runs after every click, as in the parent.
        cancel();
    }
}
