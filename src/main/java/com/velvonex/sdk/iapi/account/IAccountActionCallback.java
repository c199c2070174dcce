/*
 * A single hook, called when the account has logged out.
 */
package com.velvonex.sdk.iapi.account;

public interface IAccountActionCallback {

    void onAccountLogout();
}
