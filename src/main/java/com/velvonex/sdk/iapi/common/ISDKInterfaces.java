/*
 * Declares everything the game calls on the SDK: Activity lifecycle hooks, init and exit, login
 * and logout, payment, Facebook sharing and invites, Google achievements and runtime permissions.
 * Operations with an outcome take an ApiCallBack typed with a result class (InitResult,
 * LoginResult, PayResult, ExitResult or FacebookResult) instead of returning a value.
 * Account-level events go through a separate IAccountActionCallback, set with
 * setAccountActionCallback and read with getIAccountActionCallback.
 */
package com.velvonex.sdk.iapi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.InitResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.ArrayList;
import java.util.List;

public interface ISDKInterfaces {

    /**
     * These six hooks share the names and order of the Android Activity lifecycle callbacks, and
     * onCreate takes the same saved-state Bundle an Activity receives.
     */
    void onCreate(Bundle savedInstanceState) ;

    void onStart() ;

    void onResume() ;

    void onPause() ;

    void onStop() ;

    void onDestroy() ;

    void init(Context context, ApiCallBack<InitResult> apiCallBack) ;

    void exit(ApiCallBack<ExitResult> apiCallBack) ;

    void uploadUserData(Bundle bundle);

    void logout(ApiCallBack<LoginResult> callBack) ;

    void onLoginRsp(User user) ;

    /**
     * Takes the same three arguments as Activity.onActivityResult, which the login classes here
     * match on request code.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) ;

    void login(ApiCallBack<LoginResult> callBack) ;

    void pay(final PayInfo info, ApiCallBack<PayResult> callBack) ;

    void setAccountActionCallback(IAccountActionCallback callback) ;

    String getPaySign() ;

    String getAppId() ;

    String getChannelId() ;

    boolean getDebugModel() ;

    void setDebugModel(boolean debug) ;

    int getUserType() ;

    /*********************************** Facebook设计相关API BEGIN ***************************************/
    void trackEvent(String eventName) ;

    /**
     * Of the two overloads, this one takes an explicit list of friend ids and the next omits it;
     * both report through a FacebookResult callback.
     */
    void inviteFriend(String title, String message, ArrayList<String> ids,
                      ApiCallBack<FacebookResult> callBack) ;

    void inviteFriend(String title, String message, ApiCallBack<FacebookResult> callBack) ;
    void getInvitableFriends(ApiCallBack<FacebookResult> callBack) ;

    void facebookShare(String link, ApiCallBack<FacebookResult> callBack) ;

    /**
     * Deprecated; the single-link overload above takes only a link and a callback.
     */
    @Deprecated
    void facebookShare(String h5Link, String appLink, String description, String openGraphAction, ApiCallBack<FacebookResult> callBack) ;

    @Deprecated
    void facebookInvite(String h5Link, String appLink) ;
    /*********************************** Facebook设计相关API END ***************************************/

    /*********************************** 谷歌EAServices相关API BEGIN ***************************************/
    void unlockAchievement(@NonNull String activityId) ;

    void showAchievements() ;

    void increment(@NonNull String achievementId, int steps) ;
    /*********************************** 谷歌EAServices相关API END ***************************************/

    /*********************************** Facebook角色社交相关API BEGIN ***************************************/
    void showFacebookSocialDialog(RoleInfo info, ApiCallBack<FacebookResult> callBack) ;

    IAccountActionCallback getIAccountActionCallback() ;
    /*********************************** Facebook角色社交相关API END ***************************************/

    void requestPermission(Activity activity, List<PermissionParam> permissions, Action granted) ;

    /**
     * Takes the same parameters as Activity.onRequestPermissionsResult and pairs with
     * requestPermission, whose Action parameter is named granted.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) ;

    void getIPAddress();
}
