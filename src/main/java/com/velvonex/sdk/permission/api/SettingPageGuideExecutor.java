/*
 * The setting-guide dialog's buttons: resume for positive, cancel for negative.
 */
package com.velvonex.sdk.permission.api;

public interface SettingPageGuideExecutor {

    void resume();

    void cancel();
}
