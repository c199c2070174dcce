/*
 * Opens the system app-details settings page for this app so the player can grant permissions
 * there, and starts it for a result under SETTING_REQUEST_CODE so the calling activity hears when
 * the player returns.
 */
package com.velvonex.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUISetting {
    /**
     * PermissionAty checks the permissions again when a result with this code comes back.
     */
    private static final int SETTING_REQUEST_CODE = 0x23e7;
    private static PermissionUISetting instance;

    public static PermissionUISetting getInstance() {
        if (instance == null) {
            instance = new PermissionUISetting();
        }
        return instance;
    }

    public void goToSettingPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // startActivityForResult, not startActivity, is what delivers the return to the activity's
        // result handling.
        activity.startActivityForResult(intent, SETTING_REQUEST_CODE);
    }
}
