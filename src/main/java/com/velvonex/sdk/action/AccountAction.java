/*
 * Drives the account side of the SDK. It opens the protocol, login and switch-account screens for
 * result on the game's Activity, and turns their results into callbacks and observer events. It
 * also handles logout and account switching, and passes registration, password, binding and
 * platform-login requests to the HTTP helper. The singleton keeps the game context and the login
 * callback. setGameContext has to run before any screen is opened, and invokeLoginUI stores the
 * callback that onActivityResult later completes. After a login response the user is stored first,
 * because the refund check that follows reads it.
 */
package com.velvonex.sdk.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.facebook.AccessToken;
import com.velvonex.sdk.bean.LoginFrom;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.configuration.LoginClsConfiguration;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.IAccountAction;
import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.logic.LoginFactory;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.ui.account.AccountAutoLoginActivity;
import com.velvonex.sdk.ui.account.AccountIndexActivity;
import com.velvonex.sdk.ui.account.IndexProtocolActivity;
import com.velvonex.sdk.ui.account.SwitchAccountActivity;
import com.velvonex.sdk.ui.widget.AutoLoginDialog;
import com.velvonex.sdk.ui.widget.GuestLogoutNoteDialog;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.RxUtil;

import org.json.JSONObject;

public class AccountAction implements IAccountAction {
    /**
     * Set once by setGameContext and used for every screen, dialog, preference write and event.
     * startActivity casts it to Activity, so it has to be one.
     */
    Context mGameContext;

    /**
     * Preference key under which logout records the class name of the switch-account screen.
     * HanwenAccountAction writes its own screen under the same key in the same file.
     */
    public static final String JUMP_TO_ACTIVITY = "JUMP_TO_ACTIVITY";


    private static AccountAction instance;

    /**
     * Passed to every startActivityForResult made here, and the only code isHandleActivityResult
     * accepts.
     */
    private static final int ACCOUNT_REQUEST_CODE = 1000;

    /**
     * Set by invokeLoginUI and completed by handlerResult. It is reused unchanged when the
     * auto-login screen is cancelled and the login UI is shown again.
     */
    ApiCallBack<LoginResult> mLoginCallBack;

    /**
     * Creates the shared instance on the first call, with no locking. HanwenAccountAction hides
     * this with its own getInstance and field, so the two classes hand out different objects with
     * separate context and callback.
     */
    public static IAccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;
    }

    @Override
    public Context getGameContext() {
        return mGameContext;
    }


    @Override
    public void setGameContext(Context context) {
        // Later calls are ignored, so the first context given stays for the life of the singleton
        // and the login configuration is initialised only once.
        if (mGameContext != null) return;
        mGameContext = context;
        LoginClsConfiguration.getInstance().init(mGameContext);
    }

    @Override
    public void invokeLoginUI(Context context, ApiCallBack<LoginResult> callBack) {
        // Stored before navigating, because the chosen screen reports back through
        // onActivityResult, not through this call.
        mLoginCallBack = callBack;
        // RxUtil chooses one of four routes. Each route opens its screen through startActivity on
        // the stored game context rather than the context passed here, so the result returns to
        // the game Activity.
        RxUtil.getInstance().judgeWhichAtyGoTo(context, new RxUtil.JudgeCallback() {
            @Override
            public void goToProtocol() {
                AccountAction.this.startActivity(new Bundle(), IndexProtocolActivity.class);
            }

            @Override
            public void goToAutoLogin() {
                AccountAction.this.startActivity(new Bundle(), AccountAutoLoginActivity.class);
            }

            @Override
            public void goToIndexLogin() {
                AccountAction.this.startActivity(new Bundle(), AccountIndexActivity.class);
            }

            @Override
            public void goToOtherLogin(Bundle bundle, Class cls) {
                AccountAction.this.startActivity(bundle, cls);
            }
        });
    }

    @Override
    public void onLoginRsp(User user) {

        // Must come before showViciousRefundDialog, which reads the uid and session id back from
        // AccountManager.
        AccountManager.newInstance(mGameContext).setUser(user);

        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_ENTER, getGameContext()));

        // Fires a server check; the refund notice appears later, and only if that check reports
        // status 0.
        showViciousRefundDialog();

    }

    @Override
    public ILogin login(Context context, Model m, int loginType, ApiCallBack<LoginResult> callBack) {
        // The factory chooses the login implementation by type, and the same instance is returned
        // so the caller can keep using it.
        ILogin login = LoginFactory.getLoginInstance(loginType);
        login.login(context, m, callBack);
        return login;
    }


    /**
     * Without a stored account the callback receives 20 at once. A guest (user type 1) is first
     * shown the guest-logout note; any other account is logged out and the callback receives 20
     * with an empty Account and an empty string.
     */
    @Override
    public void logout(Context context, ApiCallBack<LoginResult> callBack) {


        // Uses the caller's context, not the stored one. No account, or an account without a user
        // type, counts as already logged out and clears nothing.
        Account account = AccountManager.newInstance(context).getAccount();
        if (account == null || account.getUserType() == null) {
            callBack.onFinished(Constants.StatusCode.LOGOUT_SUCCESS, new LoginResult(new Account(), ""));
            return;
        }
        // The guest branch returns before clearing anything. Clearing happens only when the note
        // dialog calls back.
        if (account.getUserType().intValue() == Constants.UserType.GUEST) {
            showGuestLogoutNoteDialog(context, callBack);
            return;
        }
        //logout
        logout();

        callBack.onFinished(Constants.StatusCode.LOGOUT_SUCCESS, new LoginResult(new Account(), ""));

    }


    /**
     * Overridable hook: the logout flow above calls whichever version the instance provides.
     */
    protected void showGuestLogoutNoteDialog(Context context, final ApiCallBack<LoginResult> apiCallBack) {

        new GuestLogoutNoteDialog
                (context, new ApiCallBack<LoginResult>() {
                    @Override
                    public void onFinished(int i, LoginResult loginResult) {
                        // The dialog's status and result are ignored, so every callback from it
                        // clears the user and reports logout success.
                        logout();
                        apiCallBack.onFinished(Constants.StatusCode.LOGOUT_SUCCESS, new LoginResult(new Account(), ""));
                    }
                }).show();

    }


    /**
     * Records the switch-account screen under JUMP_TO_ACTIVITY in "velvonex_file" before wiping the
     * stored user info.
     */
    protected void logout() {
        // Both steps use the stored game context, not a caller's, so they rely on setGameContext
        // having run.
        FileUtil.saveToSharedPreferences(mGameContext, JUMP_TO_ACTIVITY, SwitchAccountActivity.class.getName(), "velvonex_file");
        AccountManager.newInstance(mGameContext).clearAllUserInfo();
    }

    @Override
    public void switchAccount(Context context) {
        // Unlike logout, this only sets the account and user to null through AccountManager and
        // drops the current Facebook access token. It records no next screen and opens nothing.
        AccountManager.newInstance(context).setAccount(null);
        AccountManager.newInstance(context).setUser(null);
        AccessToken.setCurrentAccessToken(null);
    }


    @Override
    public void requestVerificationCode(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        // This and the other request methods below hand the caller's context, model and callback
        // straight to VelvonexHttpHelper. Results arrive only through the callback.
        VelvonexHttpHelper.requestVerificationCode(context, model, callBack);
    }

    @Override
    public void changePassword(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        VelvonexHttpHelper.changePassword(context, model, callBack);
    }

    /**
     * Opens the switch-account screen with its own class name as src_activity, using the stored
     * game context. HanwenAccountAction overrides it to open its own switch screen.
     */
    public void invokeLoginAndRegisterUI() {
        Log.d("AccountAction invokeLoginAndRegisterUI");
        Bundle bundle = new Bundle();
        bundle.putString("src_activity", SwitchAccountActivity.class.getName());
        bundle.putBoolean("8", true);
        startActivity(bundle, SwitchAccountActivity.class);
    }

    @Override
    public void forgetPassword(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        VelvonexHttpHelper.forgetPassword(context, model, callBack);
    }

    @Override
    public int getUserType(Context context) {
        return AccountManager.newInstance(context).getUserType();
    }

    @Override
    public void register(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        VelvonexHttpHelper.regist(context, model, callBack);
    }

    @Override
    public void guestLogin(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        VelvonexHttpHelper.guestLogin(context, model, callBack);
    }

    @Override
    public void otherPlatformLogin(Context context, Model model, ApiCallBack<LoginResult> callBack) {
        VelvonexHttpHelper.login(context, model, callBack);
    }


    @Override
    public void bindAccount(Context content, Model user, ApiCallBack<LoginResult> callBack) {
        VelvonexHttpHelper.bindAccount(content, user, callBack);
    }


    /**
     * Only RESULT_OK with a non-null Intent is processed. For any other result code except
     * AUTO_LOGIN_CANCELED, the callback is not invoked at all.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is only logged here; matching on the code is left to isHandleActivityResult.
        Log.d("AccountAction onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Runs first, so the login callback and events fire before any auto-login dialog
                // is shown.
                handlerResult(data);
                if (data.getBooleanExtra("show_auto_login_dialog", false)) {
                    showAutoLoginDialog(data);
                }
            }
        } else if (resultCode == AccountAutoLoginActivity.AUTO_LOGIN_CANCELED) {
            // relogin requested: show the login UI again with the same callback
            invokeLoginUI(getGameContext(), mLoginCallBack);
        }
    }

    private void showViciousRefundDialog() {
        // The request is built from the stored user, so a logged-in user is needed.
        Model model = new Model(mGameContext);
        model.getUser().setUser_id(AccountManager.newInstance(mGameContext).getUser().getUid());
        model.getUser().setAccess_token(AccountManager.newInstance(mGameContext).getUser().getSessionId());
        VelvonexHttpHelper.isMaliciousRefunds(mGameContext, model, new ApiCallBack<JSONObject>() {
            @Override
            public void onFinished(int status, JSONObject jsonObject) {
                // Any status other than 0 shows nothing and raises nothing.
                if (status == 0) {
                    final Dialog dialog = new Dialog(mGameContext, R.style.velvonex_dialog_pay_quit_style);
                    View view = LayoutInflater.from(mGameContext).inflate(R.layout.velvonex_vicious_refund, null);


                    dialog.setContentView(view);
                    Window dialogWindow = dialog.getWindow();

                    dialogWindow.setGravity(Gravity.CENTER);

                    // Back can close the notice as well as the confirm button.
                    dialog.setCancelable(true);

                    Button btn = (Button) view.findViewById(R.id.confirm);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
    }

    protected void showAutoLoginDialog(Intent data) {
        // Reads the same user_info extra that handlerResult already passed to the callback. Any
        // dialog status other than SWITCH_ACCOUNT_SUCCESS leads nowhere.
        LoginResult loginResult = (LoginResult) data.getSerializableExtra("user_info");
        new AutoLoginDialog(getGameContext(), loginResult, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int i, LoginResult loginResult) {
                if (i == Constants.StatusCode.SWITCH_ACCOUNT_SUCCESS) {
                    //to SwitchAccountActivity for changing account
                    startActivity(new Bundle(), SwitchAccountActivity.class);
                }
            }
        }).show();
    }




    /**
     * Each screen gets its parameters as one Bundle under action_params. It is started for result
     * with getActionRequestCode(), which is 1000 here, and passing 0 for both animations turns the
     * transition off.
     */
    void startActivity(Bundle bundle, Class cls) {
        Intent intent = new Intent();
        intent.putExtra("action_params", bundle);
        intent.setClass(getGameContext(), cls);
        ((Activity) getGameContext()).startActivityForResult(intent, getActionRequestCode());
        ((Activity) getGameContext()).overridePendingTransition(0, 0);
    }

    private void handlerResult(Intent data) {
        // A missing status_code defaults to 1 and is passed on to the callback as is. A missing
        // user_info reaches the callback as null.
        int status = data.getIntExtra("status_code", 1);
        LoginResult userInfo = (LoginResult) data.getSerializableExtra("user_info");
        // Only success and failure raise their own events; any other status falls through
        // silently.
        switch (status) {
            case Constants.StatusCode.LOGIN_SUCCESS:
                saveLoginSuccessEvent(data);
                break;
            case Constants.StatusCode.LOGIN_FAIL:
                EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.MEMBER_LOGIN_FAIL, mGameContext));
                break;
            default:
                break;
        }

        // Raised for every result, whatever the status.
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SEND_EVENT, mGameContext));

        // If no callback was stored, for example when invokeLoginUI never ran, the events above
        // still fire but no caller is told.
        if (mLoginCallBack != null) {
            mLoginCallBack.onFinished(status, userInfo);
        }
    }

    // reports a login event chosen by user type and by where the login came from
    private void saveLoginSuccessEvent(Intent data) {
        // Needs both login_from and user_info on a success result. login_from type 1 maps to the
        // NEW_LOGIN events, 2 to OLD_LOGIN and 3 to CHANGE. For example, a Google account with
        // type 2 raises OLD_LOGIN_GOOGLE. A guest with type 3, or any pair not listed below,
        // raises nothing.
        LoginFrom loginFrom = (LoginFrom) data.getSerializableExtra("login_from");
        int userType = ((LoginResult) data.getSerializableExtra("user_info")).getAccount().getUserType();
        if (userType == Constants.UserType.GUEST && loginFrom.getType() == 1) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_GUEST, mGameContext));
        } else if (userType == Constants.UserType.GOOGLE && loginFrom.getType() == 1) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_GOOGLE, mGameContext));
        } else if (userType == Constants.UserType.FACEBOOK && loginFrom.getType() == 1) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_FACEBOOK, mGameContext));
        } else if (userType == Constants.UserType.OFFICIAL && loginFrom.getType() == 1) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_MEMBER, mGameContext));
        } else if (userType == Constants.UserType.GUEST && loginFrom.getType() == 2) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_GUEST, mGameContext));
        } else if (userType == Constants.UserType.GOOGLE && loginFrom.getType() == 2) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_GOOGLE, mGameContext));
        } else if (userType == Constants.UserType.FACEBOOK && loginFrom.getType() == 2) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_FACEBOOK, mGameContext));
        } else if (userType == Constants.UserType.OFFICIAL && loginFrom.getType() == 2) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_MEMBER, mGameContext));
        } else if (userType == Constants.UserType.FACEBOOK && loginFrom.getType() == 3) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_FACEBOOK, mGameContext));
        } else if (userType == Constants.UserType.GOOGLE && loginFrom.getType() == 3) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_GOOGLE, mGameContext));
        } else if (userType == Constants.UserType.OFFICIAL && loginFrom.getType() == 3) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_EMAIL, mGameContext));
        } else if (userType == Constants.UserType.NAVER && loginFrom.getType() == 1) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.NEW_LOGIN_NAVER, mGameContext));
        } else if (userType == Constants.UserType.NAVER && loginFrom.getType() == 2) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.OLD_LOGIN_NAVER, mGameContext));
        } else if (userType == Constants.UserType.NAVER && loginFrom.getType() == 3) {
            EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_NAVER, mGameContext));
        }
    }


    @Override
    public int getActionRequestCode() {
        return ACCOUNT_REQUEST_CODE;
    }

    /**
     * Lets the host send this object only results with code 1000; PayAction answers for 1001.
     */
    @Override
    public boolean isHandleActivityResult(int requestCode) {
        return requestCode == ACCOUNT_REQUEST_CODE;
    }


}
