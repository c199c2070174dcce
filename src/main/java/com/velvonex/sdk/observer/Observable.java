package com.velvonex.sdk.observer;

import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * An event bus: each message goes to every observer, in the order they were added.
 */
public abstract class Observable implements IObservable {
    private final List<IObserver> observers = new ArrayList<>();

    @Override
    public void addObserver(IObserver observer) {
        observers.add(observer);
    }

    @Override
    public void notifyObservers(EventMessage eventMessage) {
        Log.d(getClass().getSimpleName() + " notifyObservers, " + eventMessage);
        for (IObserver observer : observers) {
            observer.update(this, eventMessage);
        }
    }
}
