/*
 * Holds the uid, name and session id of the confirmed user as three text fields with plain getters
 * and setters. toString prints all three, including the session id, and writes null for any field
 * that was not set.
 */
package com.velvonex.sdk.bean;

import java.io.Serializable;

/**
 * The user that the game's server confirmed (Unity's loginRsp).
 */
public class User implements Serializable {
    private String uid;
    private String name;
    private String sessionId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "User{uid='" + uid + "', name='" + name + "', sessionId='" + sessionId + "'}";
    }
}
