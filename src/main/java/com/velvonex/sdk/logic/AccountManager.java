/*
 * Holds login state in one process-wide instance: the User from login and the database Account
 * whose userType decides whether an account is usable. Database work runs ObservableHelper
 * observables on the io scheduler and delivers results on the main thread, so each db method
 * returns at once and reports through its CustomizeConsumer. loadSpUserInfo2Db moves legacy JSON
 * accounts from shared preferences into the database, and the keys are removed once a save
 * succeeds. The db methods other than getLastLoginAccount cast the static context to Activity, so
 * the last context given to newInstance must be an Activity.
 */
package com.velvonex.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.database.util.ObservableHelper;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class AccountManager {

    public static final String LOAD_LAST_ACCOUNT_NECESSARY = "LOAD_LAST_ACCOUNT_NECESSARY";

    private static AccountManager mInstance;
    private static final String PROTOCOL_CONFIRM = "protocol_confirm";

    /**
     * Static and replaced on every newInstance call, so all callers share whichever context was
     * passed last.
     */
    protected static Context mContext;

    private User user;

    /**
     * Account held in memory; null until saveAccount, setAccount or initLastLoginAccount fills it,
     * and reset by clearAllUserInfo.
     */
    private Account mAccount;

    protected AccountManager() {

    }

    /**
     * Creates the single instance lazily but always rebinds mContext, even when the instance
     * already exists.
     */
    public static AccountManager newInstance(@NonNull Context context) {
        if (mInstance == null) {
            mInstance = new AccountManager();
        }

        mContext = context;
        return mInstance;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setAccount(Account account) {
        this.mAccount = account;
    }

    public User getUser() {
        if (user == null) {
            Log.d("AccountManager getUser is null");
        }

        return user;
    }

    public Account getAccount() {
        if(mAccount == null){
            Log.d("AccountManager getAccount is null");
        }
        return mAccount;
    }

    /**
     * Moves both legacy preference entries into the database, the regular account first and then
     * the guest account; each step returns early if its entry is empty.
     */
    public void loadSpUserInfo2Db() {
        loadUserInfo2Db();
        loadGuestInfo2Db();
    }

    private void loadUserInfo2Db() {

        String userInfo = FileUtil.getStringFromSharedPreferences(mContext, "velvonex_user_info", "velvonex_file");
        Log.d("velvonex_user_info = " + userInfo);
        Account account = null;
        if (!TextUtils.isEmpty(userInfo)) {
            account = new Gson().fromJson(userInfo, Account.class);
        }

        if (account == null) {
            return;
        }

        // Sets the create time to the moment of migration, replacing any time held in the JSON.
        account.setCreateTime(new Date());

        // A successful save removes both legacy keys, so a later migration finds nothing to copy.
        AccountManager.newInstance(mContext).saveAccountInDb(account); // 普通账号

    }

    private void loadGuestInfo2Db() {
        String userInfo = FileUtil.getStringFromSharedPreferences(mContext, "velvonex_guest_info", "velvonex_file");
        Log.d("velvonex_guest_info = " + userInfo);
        Account account = null;
        if (!TextUtils.isEmpty(userInfo)) {
            account = new Gson().fromJson(userInfo, Account.class);
        }

        if (account == null) {
            return;
        }

        account.setCreateTime(new Date()); // 游客账号

        AccountManager.newInstance(mContext).saveAccountInDb(account);
    }

    /**
     * Fills mAccount from the most recent login in the database, but only when nothing is held yet
     * and mContext is an Activity.
     */
    public void initLastLoginAccount(){
        if(mAccount != null){
            Log.d("initLastLoginAccount == initLastLoginAccount is not null");
            return;
        }

        if (!(mContext instanceof Activity)) {
            Log.d("initLastLoginAccount fail , context not instanceof Activity");
            return;
        }

        getLastLoginAccount((Activity) mContext, new CustomizeConsumer<Account>() {
            @Override
            public void accept(Account account) {
                // Checked again because the query completes later on the main thread, and an
                // account set in the meantime, for example by saveAccount, must not be
                // overwritten.
                if(mAccount != null){
                    Log.d("getLastLoginAccount there is account already here");
                    return;
                }

                Account temp = account;
                if (temp == null) { // 有可能数据库为空
                    // An empty database yields a blank Account, so mAccount becomes non-null and
                    // the next call returns early instead of querying again.
                    temp = new Account();
                }

                mAccount = temp;
            }
        });
    }

    /**
     * Sets the in-memory account first, then starts the async db save; the caller does not wait
     * for the save to finish.
     */
    public void saveAccount(final Account account){
        setAccount(account);
        saveAccountInDb(account); // 每一次账号状态改变都会保存到数据库
    }

    /**
     * Clears memory only (the held account, the user and the Facebook SDK's current access token);
     * stored db rows stay.
     */
    public void clearAllUserInfo(){
        setAccount(null);
        setUser(null);
        AccessToken.setCurrentAccessToken(null);
    }

    public void deleteAccountInDb(@NonNull Account account, CustomizeConsumer<Boolean> consumer){
        Observable.create(ObservableHelper.getInstance(((Activity)mContext).getApplication()).deleteAccountObservable(account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void updateAccountPwdInDb(@NonNull String userName, @NonNull String pwd , CustomizeConsumer<Boolean> consumer){
        Observable.create(ObservableHelper.getInstance(((Activity)mContext).getApplication()).updateAccountPwdInDb( userName , pwd ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void getAccountsInDbByUserType(String[] userTypes, CustomizeConsumer<List<Account>> consumer){
        Observable.create(ObservableHelper.getInstance(((Activity)mContext).getApplication()).
                getAccountObservableByUserType(userTypes)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void getLastLoginAccount(Activity activity, CustomizeConsumer<Account> consumer){
        Observable.create(ObservableHelper.getInstance(activity.getApplication()).getLastLoginAccount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Success clears both legacy keys whichever one this account came from; a false result leaves
     * them in place.
     */
    public void saveAccountInDb( @NonNull Account account) {
        Observable.create(ObservableHelper.getInstance(((Activity) mContext).getApplication()).saveAccountObservable(account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomizeConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d("save account into db success == " + aBoolean);
                        if (aBoolean) {
                            FileUtil.removeValueFromSharedPreferences(mContext, "velvonex_user_info", "velvonex_file");
                            FileUtil.removeValueFromSharedPreferences(mContext, "velvonex_guest_info", "velvonex_file");
                        }
                    }
                });
    }

    /**
     * Calls newInstance(context), which also rebinds the shared mContext; an account counts as
     * available only if one is held and its userType is set.
     */
    public boolean judgeAccountAvailable(Context context){
        if(newInstance(context).getAccount() == null || newInstance(context).getAccount().getUserType() == null){
            return false;
        }

        return true;
    }

    /**
     * Returns -1 when no account is held, or when the held account is blank.
     */
    public int getUserType(){
        Account account = getAccount();
        if(account == null || account.getUserType() == null){
            return -1;
        }
        return account.getUserType();
    }

    public boolean isUserConfirmProtocol(){
        return FileUtil.getBooleanFromSharedPreferences(mContext , PROTOCOL_CONFIRM , "velvonex_file");
    }

    public void confirmProtocol(){
        FileUtil.saveToSharedPreferences(mContext , PROTOCOL_CONFIRM , true , "velvonex_file");
    }

    /**
     * Handles a completed password change: it announces CHANGE_SUCCESS, starts the db update of
     * the stored password for the params' user name, logs out with a no-op callback and then tells
     * the account callback the user was logged out.
     */
    public void handleChangePassword(final Model params) {
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.CHANGE_SUCCESS, mContext));

        // The db update is not awaited, so logout and onAccountLogout go ahead whatever its
        // result; its consumer only logs.
        newInstance(mContext).updateAccountPwdInDb(params.getUser().getUser_name(),
                params.getUser().getNew_password(),
                new CustomizeConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Log.d("handleChangePassword = account has update");
                        } else {
                            Log.d("handleChangePassword = account has not update");
                        }
                    }
                });

        // 执行登出
        VelvonexSDK.newInstance().logout(new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int errCode, LoginResult data) {

            }
        });

        VelvonexSDK.newInstance().getIAccountActionCallback().onAccountLogout();
    }


}
