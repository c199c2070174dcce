package com.velvonex.sdk.observer;

/**
 * The SDK's analytics bus: what VelvonexSDK broadcasts reaches AppsFlyer, Facebook app events and
 * the statistics log.
 */
public class ObserverManager extends Observable {
    private static ObserverManager instance;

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
}
