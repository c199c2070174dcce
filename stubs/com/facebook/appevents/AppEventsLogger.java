/*
 * Stand-in for the Facebook SDK's AppEventsLogger: keeps each logged app event (name, value,
 * parameters) and the activate/deactivate calls in order, where the real one would upload them.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        EVENTS.add("activateApp");
    }

    public static void deactivateApp(Context context) {
        EVENTS.add("deactivateApp");
    }

    public void logEvent(String eventName) {
        EVENTS.add(eventName);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        EVENTS.add(eventName + " " + valueToSum + " " + parameters);
    }

    /**
     * What was logged so far, in order.
     */
    public static List<String> getLoggedEvents() {
        return new ArrayList<>(EVENTS);
    }
}
