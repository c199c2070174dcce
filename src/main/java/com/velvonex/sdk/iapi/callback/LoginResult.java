/*
 * Pairs the Account an account call returned with the server's message. VelvonexHttpHelper fills
 * it on failure too, then often with an empty Account.
 */
package com.velvonex.sdk.iapi.callback;

import com.velvonex.sdk.database.entity.Account;

import java.io.Serializable;

public class LoginResult implements Serializable {
    private Account account;
    private String message;

    public LoginResult(Account account, String message) {
        this.account = account;
        this.message = message;
    }

    public Account getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoginResult{account=" + account + ", message='" + message + "'}";
    }
}
