package org.velreren.basecard.common.viewmodel;

/**
 * Told of the page's lifecycle events (a view holder set as a view's tag).
 */
public interface ILifecycleListener {

    void onEvent(LifecycleEvent event);
}
