/*
 * Stand-in for Google Play services' GoogleSignInApi.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    /**
     * The client's sign-in options are ignored here, while the Play services call builds the
     * intent from them.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return SignInHubActivity.intent(client.getContext(), null);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(SignInHubActivity.accountOf(data));
    }
}
