package com.velvonex.sdk.bean;

import java.io.Serializable;

/**
 * Where a login started: 1 the index screen, 2 auto login, 3 switch account.
 */
public class LoginFrom implements Serializable {
    private int type;

    public LoginFrom(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
