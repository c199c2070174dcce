package com.velvonex.sdk.iapi.common;

/**
 * What a page's JavaScript may call on its screen, through WebViewBase's bridge.
 */
public interface WebViewCallInterface {

    String getDevice();

    String getUser_2();

    void changePassword(String params);

    String getChannelPlatform();

    void pay(int platform, String params);

    void notifyPayResult(String result);

    String getTime();

    String getSign(String params);

    String getGame();

    String getGameProduct();

    String getRole();

    void callExit();

    void onEvent(String eventName, String params);

    void showToast(String msg);
}
