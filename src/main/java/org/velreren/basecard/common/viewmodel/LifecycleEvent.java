package org.velreren.basecard.common.viewmodel;

/**
 * The page lifecycle events that a page hands down to the view holders it shows.
 */
public enum LifecycleEvent {
    ON_RESUME,
    ON_PAUSE,
    ON_DESTROY,
    ON_VISIBLETOUSER,
    ON_INVISIBLETOUSER
}
