package com.velvonex.sdk.permission.entity;

/**
 * One runtime permission to ask for, with the text that tells the player why it is needed.
 */
public class PermissionParam {
    private String permission;
    private String deniedText;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDeniedText() {
        return deniedText;
    }

    public void setDeniedText(String deniedText) {
        this.deniedText = deniedText;
    }
}
