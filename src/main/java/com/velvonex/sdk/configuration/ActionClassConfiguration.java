/*
 * Maps action interfaces to implementation classes named in the assets file action.properties, so
 * the concrete class behind each action is chosen by configuration. init must run first to load
 * the properties. Each getter then reads a key, loads the named class by reflection, checks that
 * it implements the requested interface and returns the object from its static no-argument
 * getInstance method. Pay, account and exit lookups pass configuration errors to the caller, while
 * the two social lookups replace them with do-nothing implementations.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.iapi.account.ICommonAccountAction;
import com.velvonex.sdk.iapi.account.IExitAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;
import com.velvonex.sdk.iapi.pay.IPayAction;
import com.velvonex.sdk.iapi.social.IFacebookSocialAction;
import com.velvonex.sdk.iapi.social.IGoogleSocialAction;
import com.velvonex.sdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 从 assets 中的 action.properties 读取各 Action 的实现类
 */
public class ActionClassConfiguration extends BaseConfiguration {
    private static final String ACTION_CLASS_CONF_PATH = "action.properties";
    /**
     * Null until init runs; getAction dereferences it, so calling any getter before init throws
     * NullPointerException rather than a configuration exception.
     */
    private Properties properties;

    private ActionClassConfiguration() {
    }

    private static ActionClassConfiguration instance;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object, so
     * properties loaded once by init serve every caller.
     */
    public static ActionClassConfiguration newInstance() {
        if (instance == null) {
            instance = new ActionClassConfiguration();
        }
        return instance;
    }

    /**
     * 加载配置文件
     *
     * @param context Context
     */
    @Override
    public void init(Context context) throws JHConfigurationException {
        // A fresh Properties is created only after the asset opens, so a failed open leaves any
        // earlier table in place; try-with-resources closes the stream on success and failure
        // alike.
        try (InputStream is = context.getAssets().open(ACTION_CLASS_CONF_PATH)) {
            properties = new Properties();
            properties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        }
    }

    /**
     * Returns the live table itself, so entries a caller changes affect later action lookups.
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Turns a key into a fully qualified class name and calls that class's static getInstance
     * reflectively; the unchecked cast to T is guarded by the isAssignableFrom test below.
     */
    private <T> T getAction(Class<T> actionClass, String key) throws JHConfigurationException {
        String classString = properties.getProperty(key);
        Log.d("getAction: key = "+key+", class = "+classString);
        // A key absent from the file is treated as a configuration error, not a null result.
        if (classString == null) {
            throw new JHConfigurationException("can not find class for key [" + key + "]");
        }
        try {
            Class<?> clazz = Class.forName(classString);
            // A class that loads but does not implement actionClass skips the call and falls
            // through to return null, so callers can get null without any exception.
            if (actionClass.isAssignableFrom(clazz)) {
                // getDeclaredMethod finds only a method declared on this class, not an inherited
                // one; invoke with a null receiver needs it to be static and accessible, otherwise
                // invoke throws.
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                Object obj = getInstance.invoke(null);
                return (T) obj;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new JHConfigurationException(e);
        }
        return null;
    }

    public IPayAction getPayAction() throws JHConfigurationException {
        return getAction(IPayAction.class, "payAction");
    }

    public ICommonAccountAction getAccountAction() throws JHConfigurationException {
        return getAction(ICommonAccountAction.class, "accountAction");
    }

    public IExitAction getExitAction() throws JHConfigurationException {
        return getAction(IExitAction.class, "exitAction");
    }

    /**
     * A configuration error here is printed and swallowed, and an implementation whose methods do
     * nothing is returned instead; a non-assignable class still yields null from getAction.
     */
    public IFacebookSocialAction getFacebookSocialAction() {
        try {
            return getAction(IFacebookSocialAction.class, "facebookSocialAction");
        } catch (JHConfigurationException e) {
            e.printStackTrace();
            return new IFacebookSocialAction() {
                @Override
                public void showFacebookSocialDialog(RoleInfo roleInfo, ApiCallBack<FacebookResult> callBack) {

                }

                @Override
                public void share(String url, ApiCallBack<FacebookResult> callBack) {

                }

                @Override
                public void share(String title, String url, String description, String imageUrl, ApiCallBack<FacebookResult> callBack) {

                }

                @Override
                public void invite(String appLinkUrl, String previewImageUrl) {

                }

                @Override
                public void getInviterUid(RoleInfo roleInfo) {

                }

                @Override
                public void getTargetUrlFromInboundIntent() {

                }

                @Override
                public void getInvitableFriends(ApiCallBack<FacebookResult> callBack) {

                }

                @Override
                public void deleteRequestId(String requestId, String token) {

                }

                @Override
                public void inviteFriend(String fjParams, String message, ArrayList<String> tos, ApiCallBack<FacebookResult> callBack) {

                }

                @Override
                public void setGameContext(Context gameContext) {

                }

                // Query methods of the fallback return neutral values: a null context, request
                // code 0, and false for every request code.
                @Override
                public Context getGameContext() {
                    return null;
                }

                @Override
                public int getActionRequestCode() {
                    return 0;
                }

                @Override
                public boolean isHandleActivityResult(int requestCode) {
                    return false;
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            };
        }
    }

    /**
     * Same fallback rule as the Facebook lookup: configuration errors yield a do-nothing
     * IGoogleSocialAction whose queries return null, 0 and false.
     */
    public IGoogleSocialAction getGoogleSocialAction() {
        try {
            return getAction(IGoogleSocialAction.class, "googleSocialAction");
        } catch (JHConfigurationException e) {
            e.printStackTrace();
            return new IGoogleSocialAction() {
                @Override
                public void increment(@NonNull String achievementId, int numSteps) {

                }

                @Override
                public void unlockAchievement(@NonNull String achievementId) {

                }

                @Override
                public void showAchievements() {

                }

                @Override
                public void setGameContext(@NonNull Context gameContext) {

                }

                @Override
                public Context getGameContext() {
                    return null;
                }

                @Override
                public int getActionRequestCode() {
                    return 0;
                }

                @Override
                public boolean isHandleActivityResult(int requestCode) {
                    return false;
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }
            };
        }
    }
}
