/*
 * Builds and shows the AlertDialog the permission dialogs share, with each denied permission's
 * text on its own line. Subclasses pass string resource ids for the title and both buttons, plus
 * one Runnable per button.
 */
package com.velvonex.sdk.permission.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.List;

/**
 * The permission dialogs' common shape: a title, the denied permissions' texts, and two buttons
 * that the player must choose between.
 */
abstract class PermissionDialog {

    void show(Context context, int title, List<PermissionParam> deniedPermissions, int positive,
            int negative, final Runnable onPositive, final Runnable onNegative) {
        StringBuilder message = new StringBuilder();
        for (PermissionParam param : deniedPermissions) {
            // A line break goes only between entries: texts A and B give A, a line break, then B,
            // and an empty list gives an empty message.
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(param.getDeniedText());
        }
        // Not cancelable, so back or an outside tap cannot close it; only a button closes it,
        // after its Runnable runs.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive.run();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegative.run();
                    }
                })
                .show();
    }
}
