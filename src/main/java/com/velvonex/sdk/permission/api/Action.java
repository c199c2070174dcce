package com.velvonex.sdk.permission.api;

import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.List;

public interface Action {

    /**
     * @param resultCode 0 when all were granted, 4 when the player gave up
     */
    void onAction(int resultCode, List<PermissionParam> allGranted, List<PermissionParam> allDenied);
}
