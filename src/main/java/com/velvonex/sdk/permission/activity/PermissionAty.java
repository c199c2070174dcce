/*
 * Runs a runtime permission request from a dedicated activity and reports the outcome through a
 * callback: 0 when every permission is granted, 4 when the user gives up. The activity reads the
 * permission list and callback from static fields that atyRequestPermission fills in before
 * starting it. Once the system dialog returns, the activity records permanently refused
 * permissions in shared preferences. It then either finishes, shows a dialog pointing to the
 * settings page, or shows a denied dialog that can retry the request. A later return through
 * onActivityResult re-checks the permissions and requests them again if any are still missing.
 */
package com.velvonex.sdk.permission.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velvonex.sdk.permission.AgentRuntimeRational;
import com.velvonex.sdk.permission.PermissionUISetting;
import com.velvonex.sdk.permission.api.DeniedExecutor;
import com.velvonex.sdk.permission.api.NeverAskSelectedExecutor;
import com.velvonex.sdk.permission.api.PermissionRequestCallback;
import com.velvonex.sdk.permission.api.SettingPageGuideExecutor;
import com.velvonex.sdk.permission.checker.PermissionChecker;
import com.velvonex.sdk.permission.entity.PermissionParam;
import com.velvonex.sdk.permission.widget.DeniedDialogImpl;
import com.velvonex.sdk.permission.widget.NeverAskSelectedDialogImpl;
import com.velvonex.sdk.permission.widget.SettingPageGuideDialogImpl;
import com.velvonex.sdk.utils.FileUtil;

import java.util.List;

/**
 * 权限申请专用的ABT
 */
public final class PermissionAty extends Activity {
    private static final int REQUEST_CODE = 0x23e7;
    /**
     * Same value as REQUEST_CODE, so the result of the request made with this code passes the
     * REQUEST_CODE check in onRequestPermissionsResult.
     */
    private static final int AGENT_PERMISSION_REQUEST_CODE = 0x23e7;
    /**
     * Static so the launching code can hand it to the new instance; every instance shares it, and
     * a second launch overwrites the previous callback.
     */
    private static PermissionRequestCallback requestCallback;
    private static List<PermissionParam> allPermissions;
    public static final String VELVONEX_NEVER_ASK_PERMISSION = "VELVONEX_NEVER_ASK_PERMISSION";

    /**
     * 外部调用此方法
     */
    public static void atyRequestPermission(Activity activity, List<PermissionParam> allPermissions, PermissionRequestCallback requestCallback) {
        // Both fields must be set before startActivity, because onCreate reads them right away.
        PermissionAty.requestCallback = requestCallback;
        PermissionAty.allPermissions = allPermissions;
        Intent intent = new Intent(activity, PermissionAty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        innerRequestPermission();
    }

    private void innerRequestPermission() {
        // Without a list or callback, for example when the activity is started some other way, it
        // closes and no callback is made.
        if (allPermissions == null || requestCallback == null) {
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<PermissionParam> allPermissionParams = allPermissions;
            String[] permissionArray = AgentRuntimeRational.getPermissionsArray(allPermissionParams);
            requestPermissions(permissionArray, AGENT_PERMISSION_REQUEST_CODE);
        } else {
            // Before API 23 every permission in the manifest is granted at install.
            finish();
            // The activity is finished first, then the caller gets 0, the same code used for the
            // all-granted case.
            requestCallback.callback(0);
        }
    }

    /**
     * 打开设置界面
     */
    public static void openPermissionSetting(Activity activity) {
        PermissionUISetting.getInstance().goToSettingPage(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //存储永久拒绝的权限
        saveNeverAskPermission(permissions, grantResults);
        // The never-ask record is updated before this check, so it changes even for a foreign
        // request code or an empty result.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if(grantResults.length <= 0){
            return;
        }

        // The outcome comes from re-checking the whole list rather than from grantResults, so
        // permissions granted earlier count as granted.
        List<PermissionParam> deniedPermissions = AgentRuntimeRational.getDeniedPermissions(PermissionChecker.getInstance(), this, allPermissions);
        // 授权了
        if (deniedPermissions.size() == 0) {
            finish();
            requestCallback.callback(0);
        } else if (neverAskSelected(this, deniedPermissions)) {
            handleNeverAskSelected(this, deniedPermissions);
        }
        // 没授权
        else {
            showDeniedDialog(this, deniedPermissions);
        }
    }

    private void saveNeverAskPermission(String[] permissions, int[] grantResults) {
        // The stored value is a chain of permission names, each followed by '#'.
        String permissionStr = FileUtil.getStringFromSharedPreferences(getApplicationContext(), VELVONEX_NEVER_ASK_PERMISSION, "velvonex_file");
        for (int i = 0; i < grantResults.length; i++) {
            // A permission granted since is no longer one never to ask.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionStr = permissionStr.replace(permissions[i] + "#", "");
            }
        }
        // Only the first permission that is denied and no longer offers a rationale is appended,
        // because of the break. For example, "A#B#" with B granted and C refused this way becomes
        // "A#", then "A#C#".
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                permissionStr += permissions[i] + "#";
                break;
            }
        }
        FileUtil.saveToSharedPreferences(getApplicationContext(), VELVONEX_NEVER_ASK_PERMISSION, permissionStr, "velvonex_file");
    }

    private void handleNeverAskSelected(final Context context, final List<PermissionParam> deniedPermissions) {
        // Resume opens the settings page and leaves this activity open; cancel ends the flow with
        // code 4.
        NeverAskSelectedDialogImpl.getInstance().showDialog(context, deniedPermissions, new NeverAskSelectedExecutor() {
            @Override
            public void resume() {
                openPermissionSetting(PermissionAty.this);
            }

            @Override
            public void cancel() {
                exitGame();
            }
        });
    }

    private void showDeniedDialog(final Context context, final List<PermissionParam> deniedPermissions) {
        // Resume repeats the system request, which leads back to onRequestPermissionsResult;
        // cancel moves on to the settings-guide dialog.
        DeniedDialogImpl.getInstance().showDialog(context, deniedPermissions, new DeniedExecutor() {
            @Override
            public void resume() {
                innerRequestPermission();
            }

            @Override
            public void cancel() {
                settingPageGuiding(context, deniedPermissions);
            }
        });
    }

    private void settingPageGuiding(final Context context, final List<PermissionParam> deniedPermissions) {

        SettingPageGuideDialogImpl.getInstance().showDialog(context, deniedPermissions, new SettingPageGuideExecutor() {
            @Override
            public void resume() {
                openPermissionSetting(PermissionAty.this);
            }

            @Override
            public void cancel() {
                exitGame();
            }
        });
    }

    private void exitGame() {
        finish();
        // Code 4 tells the caller the user declined to continue.
        requestCallback.callback(4);
    }

    public static boolean neverAskSelected(Context context, List<PermissionParam> permissionParams) {
        String permissionStr = FileUtil.getStringFromSharedPreferences(context, VELVONEX_NEVER_ASK_PERMISSION, "velvonex_file");
        if (null == permissionStr || TextUtils.isEmpty(permissionStr)) {
            return false;
        } else {
           for (int i = 0; i < permissionParams.size(); i++) {
               // This is a substring test on the stored chain, so one match among the denied
               // permissions is enough to return true.
               if (permissionStr.contains(permissionParams.get(i).getPermission())) {
                   return true;
               }
           }

           return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when the user comes back from an activity started for a result with REQUEST_CODE,
        // and re-checks the current permission state.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<PermissionParam> deniedPermissions = AgentRuntimeRational.getDeniedPermissions(PermissionChecker.getInstance(), this, allPermissions);
        List<PermissionParam> grantedPermissions = AgentRuntimeRational.getGrantedPermissions(PermissionChecker.getInstance(), this, allPermissions);
        // 授权了
        if (deniedPermissions.size() == 0) {
            finish();
            requestCallback.callback(0);
        }
        // 没授权
        else if (grantedPermissions.size() == 0) {
            // No permissions granted and some granted lead to the same step, a fresh system
            // request.
            innerRequestPermission();
        }
        // 授权了一部分
        else {
            innerRequestPermission();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the user cannot leave without an outcome; other keys go to
        // the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
