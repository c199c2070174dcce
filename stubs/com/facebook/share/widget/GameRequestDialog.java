/*
 * Stand-in for the Facebook SDK's GameRequestDialog.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialog<GameRequestContent, GameRequestDialog.Result> {

    public GameRequestDialog(Activity activity) {
        super(activity);
    }

    @Override
    String action() {
        return FacebookActivity.ACTION_GAME_REQUEST;
    }

    @Override
    Intent extras(GameRequestContent content) {
        Intent extras = new Intent()
                .putExtra("title", content.getTitle())
                .putExtra("message", content.getMessage());
        if (content.getRecipients() != null) {
            extras.putStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS, new ArrayList<>(content.getRecipients()));
        }
        return extras;
    }

    @Override
    Result result(Intent data) {
        return new Result(data.getStringExtra(FacebookActivity.EXTRA_REQUEST_ID),
                data.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
