/*
 * Stand-in for Google's sign-in screen: the player confirms signing in (and granting the scopes
 * asked for) with the device's stand-in Google account, or cancels; the answer comes back
 * through onActivityResult as on a device.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashSet;

public class SignInHubActivity extends Activity {
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_ID = "id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_NAME = "display_name";

    static Intent intent(Context context, Scope[] scopes) {
        ArrayList<String> uris = new ArrayList<>();
        if (scopes != null) {
            for (Scope scope : scopes) {
                uris.add(scope.getScopeUri());
            }
        }
        return new Intent(context, SignInHubActivity.class).putStringArrayListExtra(EXTRA_SCOPES, uris);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One made-up account per app install, with no account picker, unlike Google's sign-in
        // flow, which lets the player choose among the device's accounts.
        GoogleSignInAccount account = GoogleSignIn.deviceAccount(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Google: " + account.getEmail());
        layout.addView(text);
        Button confirm = new Button(this);
        confirm.setText("확인");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grants every asked scope at once, with no per-scope consent screen such as
                // Google shows.
                GoogleSignIn.signIn(SignInHubActivity.this, new HashSet<>(getIntent().getStringArrayListExtra(EXTRA_SCOPES)));
                GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(SignInHubActivity.this);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, signedIn.getId())
                        .putExtra(EXTRA_EMAIL, signedIn.getEmail())
                        .putExtra(EXTRA_NAME, signedIn.getDisplayName())
                        .putStringArrayListExtra(EXTRA_SCOPES, new ArrayList<>(signedIn.getGrantedScopes())));
                finish();
            }
        });
        layout.addView(confirm);
        Button cancel = new Button(this);
        cancel.setText("취소");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    /** The account the answer names, or null when the player cancelled. */
    static GoogleSignInAccount accountOf(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_NAME), new HashSet<>(data.getStringArrayListExtra(EXTRA_SCOPES)));
    }
}
