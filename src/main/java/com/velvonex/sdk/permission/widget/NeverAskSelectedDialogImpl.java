/*
 * Shows the never-ask dialog: the shared PermissionDialog with its own title, the denied
 * permissions' texts and to-setting and exit buttons, each button forwarded to one method of a
 * NeverAskSelectedExecutor. The first getInstance call creates the instance and later calls return
 * the same one.
 */
package com.velvonex.sdk.permission.widget;

import android.content.Context;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.permission.api.NeverAskSelectedExecutor;
import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.List;

public class NeverAskSelectedDialogImpl extends PermissionDialog {
    private static NeverAskSelectedDialogImpl instance;

    public static NeverAskSelectedDialogImpl getInstance() {
        if (instance == null) {
            instance = new NeverAskSelectedDialogImpl();
        }
        return instance;
    }

    public void showDialog(Context context, List<PermissionParam> deniedPermissions, final NeverAskSelectedExecutor executor) {
        // The positive button maps to executor.resume and the negative one to executor.cancel;
        // since the dialog cannot be cancelled, exactly one of them runs when the player closes
        // it.
        show(context, R.string.velvonex_permission_never_ask_title, deniedPermissions, R.string.velvonex_permission_to_setting, R.string.velvonex_permission_exit,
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
