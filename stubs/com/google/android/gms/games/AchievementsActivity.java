/*
 * Stand-in for Google Play Games' achievements screen: lists the achievements it was given.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class AchievementsActivity extends Activity {
    public static final String EXTRA_ACHIEVEMENTS = "achievements";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView list = new TextView(this);
        list.setText(TextUtils.join("\n", getIntent().getStringArrayListExtra(EXTRA_ACHIEVEMENTS)));
        setContentView(list);
    }
}
