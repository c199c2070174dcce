/*
 * The subject of an observer pattern: it registers observers and pushes each EventMessage to them.
 */
package com.velvonex.sdk.iapi.common;

import com.velvonex.sdk.observer.EventMessage;

public interface IObservable {

    void addObserver(IObserver observer);

    void notifyObservers(EventMessage eventMessage);
}
