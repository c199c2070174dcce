/*
 * The never-ask dialog's buttons: resume for positive, cancel for negative.
 */
package com.velvonex.sdk.permission.api;

public interface NeverAskSelectedExecutor {

    void resume();

    void cancel();
}
