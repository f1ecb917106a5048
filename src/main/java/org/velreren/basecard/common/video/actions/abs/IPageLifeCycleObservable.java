package org.velreren.basecard.common.video.actions.abs;

/**
 * Hands the page's lifecycle on to the observers registered with it.
 */
public interface IPageLifeCycleObservable {

    void registerPageLifeCycleObserver(IPageLifeCycleObserver observer);

    void removePageLifeCycleObserver(IPageLifeCycleObserver observer);

    void unRegisterAllObserver();
}
