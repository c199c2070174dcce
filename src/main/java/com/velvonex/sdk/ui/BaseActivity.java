/*
 * Runs the SDK's full-screen Android screens. On creation it fetches the account action from
 * ActionClassConfiguration and hides the system bars. It declares three init hooks, which each
 * subclass calls itself in onCreate. Progress dialogs go through DialogHelper, and permission
 * results are passed to VelvonexSDK after the framework has handled them.
 * startActivityForResult(Class, Bundle) launches the next screen from the game's context instead
 * of this one, so that screen's result goes to the game, and then it closes this screen.
 */
package com.velvonex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.configuration.ActionClassConfiguration;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.common.IDialog;
import com.velvonex.sdk.widget.DialogHelper;

public abstract class BaseActivity extends AppCompatActivity implements IDialog {
    /**
     * Set in onCreate, so it stays null until a subclass has called super.onCreate. Its request
     * code is used when a screen is launched through the game's context.
     */
    protected IAction action;
    /**
     * Extra key under which startActivityForResult(Class, Bundle) stores the caller's bundle. The
     * launched screen reads it back with getBundleExtra.
     */
    protected static final String ACTION_PARAMS = "action_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = ActionClassConfiguration.newInstance().getAccountAction();
        hideBottomUIMenu();
    }

    public abstract void initVariable();

    public abstract void initListener();

    public abstract void initView();

    /**
     * The default does nothing. Subclasses override it to turn a status code and payload into this
     * screen's result intent.
     */
    public <T> void handlerResult(int operator, T object) {
    }

    protected void hideBottomUIMenu() {
        // API 12 to 18 get the hide-navigation flag. API 19 and later get the immersive-sticky
        // flags, which re-hide the bars after a swipe. API 11 and below are left as they are.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 通过游戏的Activity跳转界面，并关闭当前界面
     */
    public void startActivityForResult(Class cls, Bundle extras) {
        // The context is cast to Activity below, so getGameContext must return an Activity. The
        // launched screen's result is delivered to that activity, not to this screen.
        Context context = ActionClassConfiguration.newInstance().getAccountAction().getGameContext();
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(ACTION_PARAMS, extras);

        ((Activity) context).startActivityForResult(intent, action.getActionRequestCode());

        // finish runs right after the launch, so this screen is gone and never receives the result
        // itself.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMyDialog(String message) {
            DialogHelper.showProgressDialog(this, message);
    }

    @Override
    public void showMyDialog(int msgId) {
            DialogHelper.showProgressDialog(this, msgId);
    }

    @Override
    public void hideMyDialog() {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the closing animation, so each hand-off between these screens
        // looks instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called after the framework's own handling, so the SDK also sees the permission results
        // delivered to these screens.
        VelvonexSDK.newInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
