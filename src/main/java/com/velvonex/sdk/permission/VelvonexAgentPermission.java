/*
 * Runs one permission request: it checks the list first and, if anything is denied, hands the list
 * to PermissionAty and waits for its result code. Both paths end in the same Action callback,
 * whose granted and denied lists come from AgentRuntimeRational with the shared PermissionChecker.
 * The setters must run before start, since start reads requestCallback and permissionList.
 */
package com.velvonex.sdk.permission;

import android.app.Activity;

import com.velvonex.sdk.permission.activity.PermissionAty;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.api.PermissionRequestCallback;
import com.velvonex.sdk.permission.checker.PermissionChecker;
import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: {@code new VelvonexAgentPermission().build().setPermissionList(..)
 * .setRequestCallback(..).start(activity)}. The callback hears once, with the permissions granted
 * and those still denied.
 */
public class VelvonexAgentPermission {
    private List<PermissionParam> permissionList = new ArrayList<>();
    private Action requestCallback;

    public VelvonexAgentPermission build() {
        return this;
    }

    public VelvonexAgentPermission setPermissionList(List<PermissionParam> permissionList) {
        // Keeps the caller's list itself, not a copy; start reads it again when the result comes
        // back.
        this.permissionList = permissionList;
        return this;
    }

    public VelvonexAgentPermission setRequestCallback(Action requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    public void start(final Activity activity) {
        final PermissionChecker checker = PermissionChecker.getInstance();
        if (AgentRuntimeRational.getDeniedPermissions(checker, activity, permissionList).isEmpty()) {
            // Nothing denied: result code 0, a copy of the list as granted and an empty denied
            // list, and no screen is opened.
            requestCallback.onAction(0, new ArrayList<>(permissionList), new ArrayList<PermissionParam>());
            return;
        }
        PermissionAty.atyRequestPermission(activity, permissionList, new PermissionRequestCallback() {
            @Override
            public void callback(int resultCode) {
                // The lists are worked out again here, after the request, since grants may have
                // changed meanwhile.
                requestCallback.onAction(resultCode,
                        AgentRuntimeRational.getGrantedPermissions(checker, activity, permissionList),
                        AgentRuntimeRational.getDeniedPermissions(checker, activity, permissionList));
            }
        });
    }
}
