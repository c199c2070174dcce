/*
 * Stand-in for the Facebook SDK's LikeView: a like button for a page; a tap opens the stand-in
 * Facebook like screen, whose answer comes back to the activity with the Like request code.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;

public class LikeView extends FrameLayout {
    private String objectId;

    public enum ObjectType {
        PAGE
    }

    public enum Style {
        BUTTON
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button button = new Button(context);
        button.setText("좋아요");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                while (!(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                Activity activity = (Activity) context;
                FacebookActivity.start(activity, FacebookActivity.ACTION_LIKE,
                        new Intent().putExtra("object_id", objectId),
                        CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode());
            }
        });
        addView(button);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
    }

    public void setLikeViewStyle(Style style) {
    }
}
