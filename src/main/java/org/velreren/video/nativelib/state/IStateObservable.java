package org.velreren.video.nativelib.state;

/**
 * Something whose state changes can be observed.
 */
public interface IStateObservable {
    void registerObserver(IStateObserver observer);

    boolean unregisterObserver(IStateObserver observer);
}
