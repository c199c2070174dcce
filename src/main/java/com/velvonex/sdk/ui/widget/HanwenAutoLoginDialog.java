/*
 * Variant of AutoLoginDialog whose switch-account click stores HanwenSwitchAccountActivity as the
 * activity to jump to. The timed automatic report, the greeting text and the back-key handling are
 * all inherited. onClick repeats the parent's steps through its public getters, because the
 * parent's fields are private.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.view.View;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.HanwenSwitchAccountActivity;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.FileUtil;

public class HanwenAutoLoginDialog extends AutoLoginDialog {

    public HanwenAutoLoginDialog(Context context, LoginResult loginResult, ApiCallBack<LoginResult> apiCallBack) {
        super(context, loginResult, apiCallBack);
    }

    /**
     * Follows the parent's order: stop the timer, save the jump target, post the change event for
     * the account type, then report SWITCH_ACCOUNT_SUCCESS. That report cancels the dialog and
     * forwards the stored result.
     */
    @Override
    public void onClick(View v) {
        getTimer().cancel();
        Account account = AccountManager.newInstance(getContext()).getAccount();
        FileUtil.saveToSharedPreferences(getContext(),
                "JUMP_TO_ACTIVITY",
                HanwenSwitchAccountActivity.class.getName(),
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
        getInnerCallBack().onFinished(Constants.StatusCode.SWITCH_ACCOUNT_SUCCESS,getmLoginResult());
    }
}
