/*
 * Stand-in for the Facebook SDK's AppInviteDialog.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialog<AppInviteContent, AppInviteDialog.Result> {

    public AppInviteDialog(Activity activity) {
        super(activity);
    }

    /**
     * Always true in this stub; the SDK checks whether a native or web dialog can be shown.
     */
    public static boolean canShow() {
        return true;
    }

    @Override
    String action() {
        return FacebookActivity.ACTION_APP_INVITE;
    }

    @Override
    Intent extras(AppInviteContent content) {
        return new Intent()
                .putExtra("applink_url", content.getApplinkUrl())
                .putExtra("preview_image_url", content.getPreviewImageUrl());
    }

    @Override
    Result result(Intent data) {
        return new Result();
    }

    public static final class Result {
    }
}
