/*
 * Stand-in for Google Play services' GoogleSignInClient.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Succeeds only for a player who signed in to this app before. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return new Task<>(account, account != null);
    }

    public Intent getSignInIntent() {
        return SignInHubActivity.intent(context, null);
    }
}
