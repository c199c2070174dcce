/*
 * Turns SDK events into analytics records sent through VelvonexHttpHelper.sendStatistics. For
 * creation, login, server entry, role creation and role update, it builds a fresh Model from the
 * context, sets the event name and data version "1.0", and sends it. Each of these except creation
 * first fills in the signed-in user through setUser. The last three also copy the RoleInfo through
 * setRole. Account data comes from the AccountManager singleton, so each record reflects whoever
 * is signed in when the event fires.
 */
package com.velvonex.sdk.observer;

import android.content.Context;

import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;

public class VelvonexStatisticsObserver implements IObserver {
    @Override
    public void update(IObservable observable, EventMessage eventMessage) {
        switch (eventMessage.what) {
            case Constants.EventCode.ON_CREATE:
                onCreate(eventMessage);
                break;
            case Constants.EventCode.ON_LOGIN_SUCCESS:
                onLoginSuccess(eventMessage);
                break;
            case Constants.EventCode.ON_ENTER_SERVER:
                onEnterServer(eventMessage);
                break;
            case Constants.EventCode.ON_ROLE_CREATE:
                onRoleCreate(eventMessage);
                break;
            case Constants.EventCode.ON_ROLE_UPDATE:
                onRoleUpdate(eventMessage);
                break;
            case Constants.EventCode.ON_CHARGE_REQUEST:
                onChargeRequest(eventMessage);
                break;
            case Constants.EventCode.ON_PAY_SUCCESS:
                onPaySuccess(eventMessage);
                break;
        }
    }

    /**
     * Fills the model's user section in place and returns the same model, so calls can chain. The
     * user id falls back to "" when there is no User. user_from is mapped from the account type:
     * GUEST to "tourist", OFFICIAL to "email", and FACEBOOK and GOOGLE to their own names. Any
     * other type leaves user_from unchanged.
     */
    private Model setUser(Context context, Model mStatisticsModel) {
        Account account = AccountManager.newInstance(context).getAccount();
        User user = AccountManager.newInstance(context).getUser();
        if (user == null) {
            mStatisticsModel.getUser().setUser_id("");
        } else {
            mStatisticsModel.getUser().setUser_id(user.getUid());
        }
        mStatisticsModel.getUser().setUser_name(AccountManager.newInstance(context).getAccount().getUserName());
        if (account.getUserType() == Constants.UserType.GUEST) {
            mStatisticsModel.getUser().setUser_from("tourist");
        } else if (account.getUserType() == Constants.UserType.OFFICIAL) {
            mStatisticsModel.getUser().setUser_from("email");
        } else if (account.getUserType() == Constants.UserType.FACEBOOK) {
            mStatisticsModel.getUser().setUser_from("facebook");
        } else if (account.getUserType() == Constants.UserType.GOOGLE) {
            mStatisticsModel.getUser().setUser_from("google");
        }
        return mStatisticsModel;
    }

    /**
     * Copies level, name, server id and role id from roleInfo into the model's role section and
     * returns that model; roleInfo must not be null.
     */
    private Model setRole(RoleInfo roleInfo, Model mStatisticsModel) {
        mStatisticsModel.getRole().setRole_level(roleInfo.getRoleLevel());
        mStatisticsModel.getRole().setRole_name(roleInfo.getRoleName());
        mStatisticsModel.getRole().setRole_server_id(roleInfo.getServerId());
        mStatisticsModel.getRole().setRole_id(roleInfo.getRoleId());
        return mStatisticsModel;
    }

    /**
     * obj is a Context here. No user or role data is added, so the active record carries only what
     * new Model(context) fills in.
     */
    private void onCreate(EventMessage eventMessage) {
        Log.d("VelvonexStatisticsObserver invoke onCreate");
        Context context = (Context) eventMessage.obj;
        Model mStatisticsModel = new Model(context);
        mStatisticsModel.getAnalysis_data().setEvent("active");
        mStatisticsModel.getAnalysis_data().setDate_ver("1.0");
        VelvonexHttpHelper.sendStatistics(context, mStatisticsModel);
    }

    /**
     * Login events carry only a Context, so the user comes from AccountManager rather than from
     * the message.
     */
    private void onLoginSuccess(EventMessage eventMessage) {
        Log.d("VelvonexStatisticsObserver invoke onLoginSuccess");
        Context context = (Context) eventMessage.obj;
        Model mStatisticsModel = setUser(context, new Model(context));
        mStatisticsModel.getAnalysis_data().setEvent("login");
        mStatisticsModel.getAnalysis_data().setDate_ver("1.0");
        VelvonexHttpHelper.sendStatistics(context, mStatisticsModel);
    }

    /**
     * Server entry and both role events expect obj to be a HashMap with "context" and "role_info"
     * entries.
     */
    private void onEnterServer(EventMessage eventMessage) {
        Log.d("VelvonexStatisticsObserver invoke onEnterServer");
        HashMap<String, Object> map = (HashMap<String, Object>) eventMessage.obj;
        Context context = (Context) map.get("context");
        RoleInfo roleInfo = (RoleInfo) map.get("role_info");
        Model mStatisticsModel = setUser(context, new Model(context));
        // setRole runs after setUser on the same model, so one record carries both user and role.
        mStatisticsModel = setRole(roleInfo, mStatisticsModel);
        mStatisticsModel.getAnalysis_data().setEvent("enter_game");
        mStatisticsModel.getAnalysis_data().setDate_ver("1.0");
        Log.d("model = " + mStatisticsModel);
        VelvonexHttpHelper.sendStatistics(context, mStatisticsModel);
    }

    /**
     * Built the same way as onEnterServer; only the event name, create_role, differs.
     */
    private void onRoleCreate(EventMessage eventMessage) {
        Log.d("VelvonexStatisticsObserver invoke onRoleCreate");
        HashMap<String, Object> map = (HashMap<String, Object>) eventMessage.obj;
        Context context = (Context) map.get("context");
        RoleInfo roleInfo = (RoleInfo) map.get("role_info");
        Model mStatisticsModel = setUser(context, new Model(context));
        mStatisticsModel = setRole(roleInfo, mStatisticsModel);
        mStatisticsModel.getAnalysis_data().setEvent("create_role");
        mStatisticsModel.getAnalysis_data().setDate_ver("1.0");
        VelvonexHttpHelper.sendStatistics(context, mStatisticsModel);
    }

    /**
     * Same steps again, sent under the event name role_update.
     */
    private void onRoleUpdate(EventMessage eventMessage) {
        Log.d("VelvonexStatisticsObserver invoke onRoleUpdate");
        HashMap<String, Object> map = (HashMap<String, Object>) eventMessage.obj;
        Context context = (Context) map.get("context");
        RoleInfo roleInfo = (RoleInfo) map.get("role_info");
        Model mStatisticsModel = setUser(context, new Model(context));
        mStatisticsModel = setRole(roleInfo, mStatisticsModel);
        mStatisticsModel.getAnalysis_data().setEvent("role_update");
        mStatisticsModel.getAnalysis_data().setDate_ver("1.0");
        VelvonexHttpHelper.sendStatistics(context, mStatisticsModel);
    }

    private void onChargeRequest(EventMessage eventMessage) {
        Log.d("VelvonexStatisticsObserver invoke onChargeRequest");
    }

    private void onPaySuccess(EventMessage eventMessage) {
        Log.d("VelvonexStatisticsObserver invoke onPaySuccess");
    }
}
