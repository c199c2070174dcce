/*
 * Stand-in for Google Play services' GoogleSignIn (Google's sign-in service can't be had here):
 * the device's stand-in Google account, made once and kept, and whether and with which scopes
 * the player signed it in to this app.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class GoogleSignIn {
    private static final String FILE = "gms_sign_in_stand_in";

    private GoogleSignIn() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The device's Google account, whether or not it is signed in to this app. */
    static GoogleSignInAccount deviceAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = String.valueOf(100000000000000000L + (new Random().nextLong() & Long.MAX_VALUE) % 900000000000000000L);
            preferences.edit().putString("id", id).commit();
        }
        return new GoogleSignInAccount(id, "player" + id.substring(id.length() - 6) + "@gmail.example",
                "Player " + id.substring(id.length() - 4), preferences.getStringSet("scopes", new HashSet<String>()));
    }

    static void signIn(Context context, Set<String> scopes) {
        Set<String> granted = new HashSet<>(preferences(context).getStringSet("scopes", new HashSet<String>()));
        granted.addAll(scopes);
        preferences(context).edit().putBoolean("signed_in", true).putStringSet("scopes", granted).commit();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return preferences(context).getBoolean("signed_in", false) ? deviceAccount(context) : null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.getGrantedScopes().contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        activity.startActivityForResult(SignInHubActivity.intent(activity, scopes), requestCode);
    }
}
