/*
 * Account flow variant that swaps in the Hanwen protocol, index and switch-account screens and the
 * Hanwen auto-login and guest-logout dialogs. It keeps the shared auto-login screen. The base
 * class calls these methods on the instance, so its onActivityResult, relogin path and
 * logout(Context, ApiCallBack) run the Hanwen versions on this object. Request code, preference
 * key and result handling are inherited unchanged. The class keeps its own singleton.
 */
package com.velvonex.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.iapi.IAccountAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.ui.account.AccountAutoLoginActivity;
import com.velvonex.sdk.ui.account.HanwenAccountIndexActivity;
import com.velvonex.sdk.ui.account.HanwenIndexProtocolActivity;
import com.velvonex.sdk.ui.account.HanwenSwitchAccountActivity;
import com.velvonex.sdk.ui.widget.HanwenAutoLoginDialog;
import com.velvonex.sdk.ui.widget.HanwenGuestLogoutNoteDialog;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.RxUtil;

public class HanwenAccountAction extends AccountAction {

    /**
     * Separate from AccountAction's instance, so the game context and login callback set on one
     * are not seen by the other.
     */
    private static HanwenAccountAction instance;

    public static IAccountAction getInstance() {
        if (instance == null) {
            instance = new HanwenAccountAction();
        }
        return instance;
    }

    @Override
    public void invokeLoginUI(Context context, ApiCallBack<LoginResult> callBack) {
        // Same routing as the base class, with only the protocol and index screens replaced. The
        // auto-login screen is shared, so a cancel there comes back through the base
        // onActivityResult and calls this method again.
        mLoginCallBack = callBack;
        RxUtil.getInstance().judgeWhichAtyGoTo(context, new RxUtil.JudgeCallback() {
            @Override
            public void goToProtocol() {
                HanwenAccountAction.this.startActivity(new Bundle(), HanwenIndexProtocolActivity.class);
            }

            @Override
            public void goToAutoLogin() {
                HanwenAccountAction.this.startActivity(new Bundle(), AccountAutoLoginActivity.class);
            }

            @Override
            public void goToIndexLogin() {
                HanwenAccountAction.this.startActivity(new Bundle(), HanwenAccountIndexActivity.class);
            }

            @Override
            public void goToOtherLogin(Bundle bundle, Class cls) {
                HanwenAccountAction.this.startActivity(bundle, cls);
            }
        });
    }

    @Override
    protected void showAutoLoginDialog(Intent data) {
        LoginResult loginResult = (LoginResult) data.getSerializableExtra("user_info");
        // Same flow as the base version, but with the Hanwen dialog and the Hanwen switch screen
        // on SWITCH_ACCOUNT_SUCCESS.
        new HanwenAutoLoginDialog(getGameContext(), loginResult, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int i, LoginResult loginResult) {
                if (i == Constants.StatusCode.SWITCH_ACCOUNT_SUCCESS) {
                    //to HanwenSwitchAccountActivity for changing account
                    startActivity(new Bundle(), HanwenSwitchAccountActivity.class);
                }
            }
        }).show();
    }

    @Override
    protected void showGuestLogoutNoteDialog(Context context, final ApiCallBack<LoginResult> apiCallBack) {
        new HanwenGuestLogoutNoteDialog(context, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int i, LoginResult loginResult) {
                // Calls the override below, so the Hanwen switch screen is recorded.
                logout();
                apiCallBack.onFinished(Constants.StatusCode.LOGOUT_SUCCESS, new LoginResult(new Account(), ""));
            }
        }).show();
    }

    @Override
    protected void logout() {
        // Records the Hanwen switch-account class under the shared key and file. getGameContext()
        // and mGameContext read the same field.
        FileUtil.saveToSharedPreferences(getGameContext(), JUMP_TO_ACTIVITY, HanwenSwitchAccountActivity.class.getName(), "velvonex_file");
        AccountManager.newInstance(mGameContext).clearAllUserInfo();
    }

    @Override
    public void invokeLoginAndRegisterUI() {
        Log.d("HanwenAccountAction invokeLoginAndRegisterUI");
        Bundle bundle = new Bundle();
        bundle.putString("src_activity", HanwenSwitchAccountActivity.class.getName());
        bundle.putBoolean("8", true);
        startActivity(bundle, HanwenSwitchAccountActivity.class);
    }
}
