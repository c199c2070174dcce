/*
 * The denied dialog's buttons: resume for positive, cancel for negative.
 */
package com.velvonex.sdk.permission.api;

public interface DeniedExecutor {

    void resume();

    void cancel();
}
