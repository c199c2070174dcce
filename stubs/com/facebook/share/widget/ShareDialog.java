/*
 * Stand-in for the Facebook SDK's ShareDialog.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialog<ShareLinkContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity);
    }

    /**
     * True only for ShareLinkContent; the SDK also allows photo and video content when the
     * Facebook app is present.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    @Override
    String action() {
        return FacebookActivity.ACTION_SHARE;
    }

    @Override
    Intent extras(ShareLinkContent content) {
        return new Intent()
                .putExtra("content_url", String.valueOf(content.getContentUrl()))
                .putExtra("content_title", content.getContentTitle())
                .putExtra("content_description", content.getContentDescription())
                .putExtra("image_url", content.getImageUrl() == null ? null : content.getImageUrl().toString());
    }

    @Override
    Sharer.Result result(Intent data) {
        return new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID));
    }
}
