package org.velreren.basecard.common.video.actions.abs;

/**
 * An observer that a business registers with an ICardVideoPageLifeCycleObservable; the video
 * manager hands it the page's lifecycle when it is also an IPageLifeCycleObserver.
 */
public interface ICardVideoPageLifeCycleObserver {
}
