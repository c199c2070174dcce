/*
 * Hands a permission request's result code back to its caller.
 */
package com.velvonex.sdk.permission.api;

public interface PermissionRequestCallback {

    void callback(int resultCode);
}
