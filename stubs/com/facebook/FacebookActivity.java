/*
 * Stand-in for Facebook's sign-in and dialog screens (Facebook's service can't be had here). It
 * shows what is asked (sign in, share, invite, game request, like) with a confirm and a cancel
 * button; confirming answers RESULT_OK as the service would, for the signed-in stand-in user
 * (made once and kept on this device), cancelling answers RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Unlike the SDK's FacebookActivity, which hosts Facebook's own login and dialog screens, this one
 * reads the action from EXTRA_ACTION, set by start(), and builds the whole answer on the device.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_ACTION = "com.facebook.stand_in.ACTION";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_APP_INVITE = "app_invite";
    public static final String ACTION_GAME_REQUEST = "game_request";
    public static final String ACTION_LIKE = "like";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_RECIPIENTS = "recipients";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_POST_ID = "post_id";

    private static final Random RANDOM = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Facebook: " + getIntent().getStringExtra(EXTRA_ACTION));
        layout.addView(title);
        Button confirm = new Button(this);
        confirm.setText("확인");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, answer());
                finish();
            }
        });
        layout.addView(confirm);
        Button cancel = new Button(this);
        cancel.setText("취소");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        if (ACTION_LIKE.equals(getIntent().getStringExtra(EXTRA_ACTION))) {
            setResult(RESULT_OK, likeAnswer("cancel"));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Intent answer() {
        String action = getIntent().getStringExtra(EXTRA_ACTION);
        Intent data = new Intent();
        String userId = userId(this);
        if (ACTION_LOGIN.equals(action)) {
            data.putExtra(EXTRA_USER_ID, userId);
            data.putExtra(EXTRA_USER_NAME, "Facebook " + userId.substring(userId.length() - 4));
            data.putExtra(EXTRA_TOKEN, Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        } else if (ACTION_GAME_REQUEST.equals(action)) {
            String requestId = String.valueOf(100000000L + RANDOM.nextInt(900000000));
            ArrayList<String> recipients = getIntent().getStringArrayListExtra(EXTRA_RECIPIENTS);
            if (recipients == null || recipients.isEmpty()) {
                recipients = GraphRequest.friendIds(userId);
            }
            GraphRequest.addRequest(requestId, userId, recipients);
            data.putExtra(EXTRA_REQUEST_ID, requestId);
            data.putStringArrayListExtra(EXTRA_RECIPIENTS, recipients);
        } else if (ACTION_LIKE.equals(action)) {
            return likeAnswer("like");
        } else {
            data.putExtra(EXTRA_POST_ID, userId + "_" + RANDOM.nextInt(1000000));
        }
        return data;
    }

    private static Intent likeAnswer(String gesture) {
        Intent data = new Intent();
        data.putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", "com.facebook.platform.action.request.LIKE_DIALOG");
        Bundle args = new Bundle();
        args.putString("completionGesture", gesture);
        data.putExtra("com.facebook.platform.protocol.RESULT_ARGS", args);
        return data;
    }

    /** The stand-in user signed in on this device: made once, then kept. */
    static String userId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("user_id", null);
        if (id == null) {
            // The device makes the user id itself here, where real sign-in gets it from Facebook:
            // a masked random long modulo 9000000000000000, plus 1000000000000000, gives a
            // 16-digit number from 1000000000000000 to 9999999999999999, so the last four
            // characters always exist.
            id = String.valueOf(1000000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000000000L);
            preferences.edit().putString("user_id", id).commit();
        }
        return id;
    }

    /** Starts this screen for the given action, for a result with the request code. */
    public static void start(Activity activity, String action, Intent extras, int requestCode) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_ACTION, action);
        activity.startActivityForResult(intent, requestCode);
    }
}
