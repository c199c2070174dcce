package com.velvonex.sdk.observer;

/**
 * One event on a bus: its code and its payload (a Context or a Map of values).
 */
public class EventMessage {
    public int what;
    public Object obj;

    public EventMessage() {
    }

    public EventMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "EventMessage{what=" + what + ", obj=" + obj + "}";
    }
}
