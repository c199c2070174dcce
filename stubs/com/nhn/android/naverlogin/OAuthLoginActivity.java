/*
 * Stand-in for Naver's login screen: the player confirms the login (which gives, or gives again,
 * this device's access token) or cancels it.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class OAuthLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("네이버 로그인");
        layout.addView(title);
        Button confirm = new Button(this);
        confirm.setText("로그인");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences(OAuthLogin.FILE, Context.MODE_PRIVATE);
                // No credentials are asked: the first confirm makes a random UUID token and later
                // ones reuse it, unlike Naver, which issues tokens that expire.
                if (preferences.getString("access_token", null) == null) {
                    preferences.edit().putString("access_token", UUID.randomUUID().toString()).commit();
                }
                finish();
                OAuthLogin.getInstance().finished(true);
            }
        });
        layout.addView(confirm);
        Button cancel = new Button(this);
        cancel.setText("취소");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finish();
        OAuthLogin.getInstance().finished(false);
    }
}
