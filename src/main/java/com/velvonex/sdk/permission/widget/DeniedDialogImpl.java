/*
 * Shows the denied dialog: the shared PermissionDialog with its own title, the denied permissions'
 * texts and retry and cancel buttons, each button forwarded to one method of a DeniedExecutor. The
 * first getInstance call creates the instance and later calls return the same one.
 */
package com.velvonex.sdk.permission.widget;

import android.content.Context;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.permission.api.DeniedExecutor;
import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.List;

public class DeniedDialogImpl extends PermissionDialog {
    private static DeniedDialogImpl instance;

    public static DeniedDialogImpl getInstance() {
        if (instance == null) {
            instance = new DeniedDialogImpl();
        }
        return instance;
    }

    public void showDialog(Context context, List<PermissionParam> deniedPermissions, final DeniedExecutor executor) {
        // The positive button maps to executor.resume and the negative one to executor.cancel; the
        // dialog offers no other way to close.
        show(context, R.string.velvonex_permission_denied_title, deniedPermissions, R.string.velvonex_permission_retry, R.string.velvonex_permission_cancel,
                new Runnable() {
                    @Override
                    public void run() {
                        executor.resume();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        executor.cancel();
                    }
                });
    }
}
