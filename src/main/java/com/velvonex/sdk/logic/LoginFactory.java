/*
 * Maps a Constants.LoginType to a fresh ILogin. Facebook, Google and Naver each get their own
 * class, and any other value, unknown ones included, falls back to VelvonexLogin.
 */
package com.velvonex.sdk.logic;

import com.velvonex.sdk.iapi.account.ILogin;
import com.velvonex.sdk.utils.Constants;

/**
 * A new login of the given Constants.LoginType for each attempt.
 */
public class LoginFactory {

    public static ILogin getLoginInstance(int loginType) {
        switch (loginType) {
            case Constants.LoginType.FACEBOOK:
                return new FacebookLogin();
            case Constants.LoginType.GOOGLE:
                return new GoogleLogin();
            case Constants.LoginType.NAVER:
                return new NaverLogin();
            default:
                return new VelvonexLogin();
        }
    }
}
