/*
 * Stand-in for Unity's UnityPlayer (the engine is not rebuilt): UnitySendMessage prints each
 * message to the game and keeps it, so that a caller can read what Unity was told.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage " + line);
        MESSAGES.add(line);
    }

    /**
     * Every message sent so far, as "object.method(message)", oldest first.
     */
    public static List<String> getMessages() {
        return new ArrayList<>(MESSAGES);
    }
}
