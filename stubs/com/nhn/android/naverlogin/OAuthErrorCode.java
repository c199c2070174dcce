/*
 * Stand-in for Naver login's OAuthErrorCode.
 */
package com.nhn.android.naverlogin;

/**
 * Only two of the library's error codes exist here.
 */
public enum OAuthErrorCode {
    NONE("none", ""),
    CLIENT_USER_CANCEL("user_cancel", "the player cancelled the login");

    private final String code;
    private final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    String getDesc() {
        return desc;
    }
}
