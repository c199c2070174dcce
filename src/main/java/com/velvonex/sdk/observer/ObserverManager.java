package com.velvonex.sdk.observer;

import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's analytics bus: what VelvonexSDK broadcasts reaches AppsFlyer, Facebook app events and
 * the statistics log.
 */
public class ObserverManager implements IObservable {
    private static ObserverManager instance;
    private final List<IObserver> observers = new ArrayList<>();

    private ObserverManager() {
        addObserver(new AppsFlyerObserver());
        addObserver(new FacebookEventObserver());
        addObserver(new VelvonexStatisticsObserver());
    }

    public static ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    @Override
    public void addObserver(IObserver observer) {
        observers.add(observer);
    }

    @Override
    public void notifyObservers(EventMessage eventMessage) {
        Log.d("ObserverManager notifyObservers, " + eventMessage);
        for (IObserver observer : observers) {
            observer.update(this, eventMessage);
        }
    }
}
