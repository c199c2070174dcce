/*
 * Stand-in for Naver cafe's home screen: shows which cafe it is.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GlinkActivity extends Activity {
    public static final String EXTRA_CAFE_ID = "cafe_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView home = new TextView(this);
        home.setText("네이버 카페 " + getIntent().getIntExtra(EXTRA_CAFE_ID, 0));
        setContentView(home);
    }
}
