/*
 * Stand-in for Google Play services' GoogleSignInAccount.
 */
package com.google.android.gms.auth.api.signin;

import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final Set<String> grantedScopes;

    GoogleSignInAccount(String id, String email, String displayName, Set<String> grantedScopes) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Package-private set of scope URI strings; the library's public method returns Scope objects.
     */
    Set<String> getGrantedScopes() {
        return grantedScopes;
    }
}
