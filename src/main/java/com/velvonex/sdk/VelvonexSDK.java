/*
 * Serves as the single entry point a game uses for init, login, payment, exit, social features and
 * lifecycle forwarding, and hands each request to action objects loaded from configuration. init
 * must run first. It stores the game context, builds SDK and device info, loads five actions,
 * creates the user-center adapter and requests storage and phone-state permissions, then reports
 * success from the permission callback. Login, logout, pay, exit, role upload, IP lookup and user
 * type check isSDKInit and otherwise answer with a failure, continue or -1 result. Lifecycle and
 * role events are broadcast as EventMessage objects through ObserverManager.
 */
package com.velvonex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velvonex.sdk.adpater.UserCenterAdapter;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.configuration.JHConfigurationException;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.account.ICommonAccountAction;
import com.velvonex.sdk.iapi.account.IExitAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.callback.InitResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.iapi.social.IFacebookSocialAction;
import com.velvonex.sdk.iapi.social.IGoogleSocialAction;
import com.velvonex.sdk.logic.AccountManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.permission.VelvonexAgentPermission;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;
import com.velvonex.sdk.utils.Constants;
import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VelvonexSDK implements ISDKInterfaces{

    /**
     * Created lazily by the first newInstance call and returned unchanged by every later call.
     */
    private static ISDKInterfaces instance = null;
    /**
     * Expected to be an Activity, because the permission request and database setup cast it. It is
     * set as init starts and set back to null only when reading the configuration throws.
     */
    private Context mGameContext = null;
    private SdkInfo mSdkInfo;
    private DeviceInfo mDeviceInfo;

    /**
     * Set by the game through setAccountActionCallback; the getter throws instead of returning
     * null when it was never set.
     */
    private IAccountActionCallback mIAccountActionCallback;

    /**
     * Holds the same five action objects as the fields below, in load order, so onActivityResult
     * can offer each request code to all of them. It stays null until readConfiguration runs.
     */
    private ArrayList<IAction> actions;
    private ICommonAccountAction accountAction;
    private IPayAction payAction;
    private IFacebookSocialAction facebookSocialAction;
    private IExitAction exitAction;
    private IGoogleSocialAction googleSocialAction;

    /**
     * Created during init. It shows the floating window after login, hides it after a successful
     * logout and receives every activity result.
     */
    private UserCenterAdapter userCenterAdapter;

    private VelvonexSDK(){}

    public static ISDKInterfaces newInstance() {
        if (instance == null) {
            instance = new VelvonexSDK();
        }
        return instance;
    }

    /**
     * Together the three fields serve as the init flag for most public calls. A failed
     * configuration read clears the context, so the result stays false even though both info
     * objects were already built.
     */
    private boolean isSDKInit() {
        return mGameContext != null && mSdkInfo != null && mDeviceInfo != null;
    }

    @Override
    public void init(Context context, ApiCallBack<InitResult> apiCallBack) {
        // A null context fails at once with INIT_FAIL and leaves every field untouched.
        if (context == null) {
            Log.e("VelvonexSDK init fail,context can not be null");
            apiCallBack.onFinished(Constants.StatusCode.INIT_FAIL, new InitResult("VelvonexSDK init fail,context can not be null"));
            return;
        }

        // A missing callback is thrown rather than reported, since no callback exists to report it
        // to.
        if (apiCallBack == null) {
            Log.e("VelvonexSDK init fail,ApiCallBack can not be null");
            throw new RuntimeException("VelvonexSDK init fail, ApiCallBack can not be null");
        }

        // A non-null game context marks the SDK as initialized. A later call reports code 100
        // ("already init") and does not run the steps again; a failed init clears it.
        if (mGameContext == null) {
            try {
                Log.d("VelvonexSDK init");
                // The context is stored before the other steps because initExtra and the
                // permission callback read mGameContext, not the parameter.
                this.mGameContext = context;

                Log.d("VelvonexSDK init common Info");
                initCommonInfo(context);

                Log.d("VelvonexSDK init debug mode");
                // Must follow initCommonInfo, since the flag comes from mSdkInfo. A later
                // setDebugModel call overrides it.
                Constants.DEBUG = mSdkInfo.getDebugModel();

                Log.d("VelvonexSDK Constants.DEBUG = " + Constants.DEBUG);
                Log.d("VelvonexSDK read configuration");
                // Only this step declares JHConfigurationException. When it throws, the user
                // center, permission and extra steps are skipped.
                readConfiguration(context);

                Log.d("VelvonexSDK init user center");
                initUserCenter(context);

                Log.d("VelvonexSDK init permission");
                // Success is not reported here. The permission callback sends INIT_SUCCESS once
                // the user has answered, so init finishes asynchronously, and initExtra runs as
                // soon as the request has started.
                requestSelfPermission(context,apiCallBack);
                initExtra();
            } catch (JHConfigurationException e) {
                // The other fields set before the failure stay in place, but the cleared context
                // lets a later init call run every step again.
                e.printStackTrace();
                this.mGameContext = null;
                apiCallBack.onFinished(Constants.StatusCode.INIT_FAIL,
                        new InitResult(e.getMessage()));
            }

        } else {
            Log.d("VelvonexSDK is already init");
            apiCallBack.onFinished(Constants.StatusCode.INIT_SUCCESS,
                    new InitResult("VelvonexSDK is already init"));
        }
    }

    private void initUserCenter(Context context) {
        userCenterAdapter = new UserCenterAdapter(context);
    }

    private void initExtra() {
        // Stores true under LOAD_LAST_ACCOUNT_NECESSARY in the preferences file velvonex_file on
        // each init that gets this far.
        FileUtil.saveToSharedPreferences(mGameContext,"LOAD_LAST_ACCOUNT_NECESSARY",true, "velvonex_file");
    }

    private void requestSelfPermission(Context context, final ApiCallBack<InitResult> apiCallBack) {
        // Two requests are built, storage first and phone state second, each with a localized text
        // for the denied case.
        List<PermissionParam> params = new ArrayList<>();
        PermissionParam permissionParam = new PermissionParam();
        permissionParam.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionParam.setDeniedText(context.getResources().getString(R.string.velvonex_external_storage_text));

        PermissionParam permissionParam2 = new PermissionParam();
        permissionParam2.setPermission(Manifest.permission.READ_PHONE_STATE);
        permissionParam2.setDeniedText(context.getResources().getString(R.string.velvonex_read_phone_state_text));
        params.add(permissionParam);
        params.add(permissionParam2);

        // Casts the stored context to Activity, so init called with a non-Activity context throws
        // ClassCastException here.
        requestPermission((Activity) mGameContext, params, new Action() {
                @Override
                public void onAction(int resultCode, List<PermissionParam> allGranted, List<PermissionParam> allDenied) {
                    Log.d("JunSDK RequestCallback resultCode == " + resultCode);
                    // The database is set up only when storage access is among the granted
                    // permissions. The phone-state outcome changes nothing here.
                    for (PermissionParam permissionParam : allGranted) {
                        if (permissionParam.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Log.d("RequestCallback initDatabase");
                            initDatabase((Activity) mGameContext);
                        }
                    }
                    // Init is reported as successful for any resultCode, even when both
                    // permissions were denied.
                    apiCallBack.onFinished(Constants.StatusCode.INIT_SUCCESS, new InitResult("VelvonexSDK init success"));
                    Log.d("VelvonexSDK init success");
                }
            });
    }


    /**
     * 请求拥有权限
     * @param activity
     * @param params
     */
    @Override
    public void requestPermission(Activity activity, List<PermissionParam> params, Action requestCallback) {
        // A new permission agent is built on each call. The callback receives the granted and
        // denied lists separately.
        new VelvonexAgentPermission().build().setPermissionList(params)
                .setRequestCallback(requestCallback).start(activity);
    }

    private void initCommonInfo(Context context) {
        // These two objects, together with the context, form the isSDKInit test.
        mSdkInfo = SdkInfo.newInstance(context);
        mDeviceInfo = DeviceInfo.getInstance(context);
    }

    private void readConfiguration(Context context) throws JHConfigurationException {
        // A fresh list is made on each call, so actions loaded by an earlier call are dropped.
        actions = new ArrayList<IAction>();

        // Each action is taken from the configuration, given the game context and appended to the
        // list. This order is the order in which onActivityResult offers request codes.
        ActionClassConfiguration actionClassConfiguration = ActionClassConfiguration.newInstance();
        actionClassConfiguration.init(context);

        accountAction = actionClassConfiguration.getAccountAction();
        accountAction.setGameContext(context);
        actions.add(accountAction);

        payAction = actionClassConfiguration.getPayAction();
        payAction.setGameContext(context);
        actions.add(payAction);

        facebookSocialAction = actionClassConfiguration.getFacebookSocialAction();
        facebookSocialAction.setGameContext(context);
        actions.add(facebookSocialAction);

        exitAction = actionClassConfiguration.getExitAction();
        exitAction.setGameContext(context);
        actions.add(exitAction);

        googleSocialAction = actionClassConfiguration.getGoogleSocialAction();
        googleSocialAction.setGameContext(context);
        actions.add(googleSocialAction);
    }

    @Override
    public void login(final ApiCallBack<LoginResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }

        if (isSDKInit()) {
            // The account action shows its login UI and later reports the outcome through
            // apiCallBack.
            accountAction.invokeLoginUI(mGameContext, apiCallBack);
        } else {
            Log.e("VelvonexSDK not init yet");
            // Before init the caller gets LOGIN_FAIL with an empty Account and the reason text.
            apiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL,
                    new LoginResult(new Account(),"sdk not init yet"));
        }
    }


    @Override
    public void logout(final ApiCallBack<LoginResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        if (isSDKInit()) {
            // The caller's callback is wrapped so the floating window can be updated before the
            // result is forwarded.
            accountAction.logout(mGameContext, new ApiCallBack<LoginResult>() {
                @Override
                public void onFinished(int resultCode, LoginResult result) {
                    // LOGOUT_SUCCESS is treated as a completed logout, so the floating window is
                    // hidden only in that case. Every result is still passed on to the caller.
                    if (resultCode == Constants.StatusCode.LOGOUT_SUCCESS) {
                        userCenterAdapter.hideFloatWindow();
                    }
                    apiCallBack.onFinished(resultCode, result);
                }
            });
        } else {
            Log.e("VelvonexSDK not init yet");
            // A logout before init reports LOGIN_FAIL, the same code login uses, rather than a
            // logout code.
            apiCallBack.onFinished(Constants.StatusCode.LOGIN_FAIL,
                    new LoginResult(new Account(), "sdk not init yet"));
        }
    }

    @Override
    public void onLoginRsp(User user) {
        // Needs a prior successful init, since accountAction and userCenterAdapter are used
        // without a check.
        if (user == null) throw new RuntimeException("user can not be null.");

        Log.d("VelvonexSDK onLoginRsp, user = " + user);

        accountAction.onLoginRsp(user);
        // ON_LOGIN_SUCCESS is broadcast after the account action records the user and before the
        // floating window is shown.
        ObserverManager.getInstance().notifyObservers(
                new EventMessage(Constants.EventCode.ON_LOGIN_SUCCESS, mGameContext));
        userCenterAdapter.showFloatWindow();
    }

    @Override
    public void pay(final PayInfo payInfo, final ApiCallBack<PayResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        if (isSDKInit()) {
            // payInfo is passed on as given, and the pay action reports the result through
            // apiCallBack.
            payAction.invokePayUI(payInfo, apiCallBack);
        } else {
            Log.e("VelvonexSDK not init yet");
            // The failure carries an empty JSONObject as its payment data.
            apiCallBack.onFinished(Constants.StatusCode.PAY_FAIL,
                    new PayResult(new JSONObject(), "sdk not init yet"));
        }
    }

    @Override
    public void exit(final ApiCallBack<ExitResult> apiCallBack) {
        if (apiCallBack == null) throw new RuntimeException("ApiCallBack can not be null.");
        if (isSDKInit()) {
            // The exit action's UI decides the result code passed back to the game.
            exitAction.invokeExitUI(apiCallBack);
        } else {
            Log.e("VelvonexSDK not init yet");
            // Without an exit dialog the game goes on.
            apiCallBack.onFinished(Constants.StatusCode.CONTINUE_GAME, new ExitResult("sdk not init yet"));
        }
    }

    @Override
    public void uploadUserData(Bundle bundle) {
        if (isSDKInit()) {
            // The bundle must not be null. A missing "action" key reads as 0 through
            // Bundle.getInt.
            int action = bundle.getInt("action");
            Log.d("VelvonexSDK uploadUserData, action = " + action);

            // Role fields come from the string keys role_rank, role_name, role_id and server_id,
            // and a missing key leaves the field null.
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleLevel(bundle.getString("role_rank"));
            roleInfo.setRoleName(bundle.getString("role_name"));
            roleInfo.setRoleId(bundle.getString("role_id"));
            roleInfo.setServerId(bundle.getString("server_id"));

            // All three cases share one map that holds the role under "role_info" and the context
            // under "context".
            EventMessage eventMessage = new EventMessage();
            Map<String,Object> roleDataMap = new HashMap<String, Object>();

            roleDataMap.put("role_info", roleInfo);
            roleDataMap.put("context", mGameContext);
            eventMessage.obj = roleDataMap;

            switch (action) {
                // Entering a server also asks the Facebook action for the inviter uid before
                // observers are notified. Role creation and update only broadcast. Other values
                // are ignored.
                case Constants.EventCode.ON_ENTER_SERVER:
                    facebookSocialAction.getInviterUid(roleInfo);
                    eventMessage.what = Constants.EventCode.ON_ENTER_SERVER;
                    ObserverManager.getInstance().notifyObservers(eventMessage);
                    break;
                case Constants.EventCode.ON_ROLE_CREATE:
                    eventMessage.what = Constants.EventCode.ON_ROLE_CREATE;
                    ObserverManager.getInstance().notifyObservers(eventMessage);
                    break;
                case Constants.EventCode.ON_ROLE_UPDATE:
                    eventMessage.what = Constants.EventCode.ON_ROLE_UPDATE;
                    ObserverManager.getInstance().notifyObservers(eventMessage);
                    break;
            }
        } else {
            Log.e("VelvonexSDK not init yet");
        }
    }

    @Override
    public void facebookInvite(String appLinkUrl, String previewImageUrl) {
        // This and the other Facebook methods forward directly to the Facebook action without
        // checking isSDKInit, so they need a prior successful init.
        facebookSocialAction.invite(appLinkUrl, previewImageUrl);
    }

    /**
     * 分享
     * @param contentTitle 标题
     * @param contentDescription 描述
     * @param contentURL 分享链接
     * @param imageURL 图片链接
     */
    @Override
    public void facebookShare(String contentTitle, String contentDescription, String contentURL, String imageURL, ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.share(contentTitle, contentURL, contentDescription, imageURL, apiCallBack);
    }


    @Override
    public void facebookShare(String contentURL, final ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.share(contentURL, apiCallBack);
    }

    @Override
    public void getInvitableFriends(ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.getInvitableFriends(apiCallBack);
    }

    @Override
    public void inviteFriend(String title, String message, ApiCallBack<FacebookResult> apiCallBack) {
        // The two-argument variant forwards null as the list of selected ids.
        facebookSocialAction.inviteFriend(title, message, null, apiCallBack);
    }

    @Override
    public void inviteFriend(String title, String message, ArrayList<String> selectId, ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.inviteFriend(title, message, selectId, apiCallBack);
    }

    @Override
    public void showFacebookSocialDialog(RoleInfo roleInfo, final ApiCallBack<FacebookResult> apiCallBack) {
        facebookSocialAction.showFacebookSocialDialog(roleInfo, apiCallBack);
    }

    @Override
    public void getIPAddress() {
        if (isSDKInit()) {
            // Any result of the lookup is discarded here, so this call only triggers it.
            StringUtil.getIPAddress(mGameContext);
        } else {
            Log.e("VelvonexSDK not init yet");
        }
    }

    /**
     * 事件
     * @param eventName 事件名称
     */
    @Override
    public void trackEvent(String eventName) {
        // ON_TRACK_EVENT carries a map with "context" and "event_name", and it is sent even before
        // init, in which case the context is null.
        EventMessage eventMessage = new EventMessage();
        eventMessage.what = Constants.EventCode.ON_TRACK_EVENT;

        Map<String,Object> roleDataMap = new HashMap<String, Object>();
        roleDataMap.put("context", mGameContext);
        roleDataMap.put("event_name", eventName);

        eventMessage.obj = roleDataMap;
        ObserverManager.getInstance().notifyObservers(eventMessage);
    }

    @Override
    public void unlockAchievement(@NonNull String achievementId) {
        // The achievement methods forward to the Google action and, like the Facebook ones, rely
        // on a prior successful init.
        googleSocialAction.unlockAchievement(achievementId);
    }

    @Override
    public void increment(@NonNull String achievementId, int numSteps) {
        googleSocialAction.increment(achievementId,numSteps);
    }

    @Override
    public void showAchievements() {
        googleSocialAction.showAchievements();
    }

    /**
     * 得到用户类型
     */
    @Override
    public int getUserType() {
        // -1 means the SDK is not initialized; otherwise the account action supplies the type for
        // the stored context.
        return isSDKInit() ? accountAction.getUserType(mGameContext) : -1;
    }

    /**
     * 得到app ID
     */
    @Override
    public String getAppId() {
        // Reads from CoreConfig built from the stored context, which is null before init.
        // getPaySign and getChannelId work the same way.
        return CoreConfig.getInstance(mGameContext).getAppId();
    }

    /**
     * 得到支付签名
     */
    @Override
    public String getPaySign() {
        return CoreConfig.getInstance(mGameContext).getPaySign();
    }


    @Override
    public String getChannelId() {
        return CoreConfig.getInstance(mGameContext).getVelvonexChannel();
    }

    @Override
    public boolean getDebugModel() {
        // Returns the static flag that init copies from SdkInfo or that setDebugModel last set.
        return Constants.DEBUG;
    }

    @Override
    public void setDebugModel(boolean debugModel) {
        // The flag is static, so the change reaches every piece of code that reads
        // Constants.DEBUG, not just this instance.
        Constants.DEBUG = debugModel;
    }

    /**
     * onDestroy, onStart and onStop have no effect.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The broadcast uses mGameContext, so it carries null when called before init. The call to
        // the Facebook action that follows also needs init to have loaded that action.
        Log.d("velvonexSdk onCreate");

        // ON_CREATE passes the context itself as the payload, not a map as the role and event
        // messages do.
        EventMessage eventMessage = new EventMessage();
        eventMessage.what = Constants.EventCode.ON_CREATE;
        eventMessage.obj = mGameContext;
        ObserverManager.getInstance().notifyObservers(eventMessage);

        facebookSocialAction.getTargetUrlFromInboundIntent();
    }

    @Override
    public void onPause() {
        // Pause and resume only broadcast their event code together with the game context.
        ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_PAUSE, mGameContext));
    }

    @Override
    public void onResume() {
        ObserverManager.getInstance().notifyObservers(new EventMessage(Constants.EventCode.ON_RESUME, mGameContext));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("velvonexSDK onActivityResult, requestCode = " + requestCode);
        // Each action decides through isHandleActivityResult whether a request code is its own,
        // and several may accept the same code. The list is only filled by init, and the user
        // center always gets the result afterwards.
        for (IAction action : actions) {
            if (action.isHandleActivityResult(requestCode)) {
                action.onActivityResult(requestCode, resultCode, data);
            }
        }
        userCenterAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logged, because permission outcomes reach the SDK through the agent's callback in
        // requestSelfPermission.
        Log.d("VelvonexSdk onRequestPermissionsResult");
    }

    public void initDatabase(Activity activity) {
        // Skipped when a DAO session already exists, so a repeated grant leaves the database
        // alone. Otherwise the database is created, the stored user info is copied into it, and
        // then the last login account is loaded.
        if (DbHelper.getInstance(((Activity) mGameContext).getApplication()).getDaoSession() == null) {
            Log.d("init database");
            DbHelper.getInstance(activity.getApplication()).initDb(true);
            AccountManager.newInstance(activity).loadSpUserInfo2Db();
            AccountManager.newInstance(activity).initLastLoginAccount();
        }
    }

    @Override
    public void setAccountActionCallback(IAccountActionCallback callback) {
        mIAccountActionCallback = callback;
    }

    @Override
    public IAccountActionCallback getIAccountActionCallback() {
        // Throws instead of returning null, so callers can rely on a non-null callback once the
        // game has set one.
        if(mIAccountActionCallback!=null){
            return mIAccountActionCallback;
        }else {
            throw new RuntimeException("mIAccountActionCallback is null");
        }
    }
}
