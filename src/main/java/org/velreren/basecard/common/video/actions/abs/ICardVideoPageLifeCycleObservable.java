/*
 * Lets a page register and remove lifecycle observers for card video, expose the current set, and
 * drop all of them at once, for example when the activity is destroyed.
 */
package org.velreren.basecard.common.video.actions.abs;

import java.util.Set;

/**
 * 生命周期观察者
 * 1. 业务可以实现该接口，注册/取消注册相关观察者{@link ICardVideoPageLifeCycleObserver}
 * 2. 支持在actvity onDestroy的时候统一取消注册
 */
public interface ICardVideoPageLifeCycleObservable {

    void registerCardVideoPageLifeCycleObserver(ICardVideoPageLifeCycleObserver lifecycleObserver);

    void removeCardVideoPageLifeCycleObserver(ICardVideoPageLifeCycleObserver observer);

    void unRegisterAllObserver();

    Set<ICardVideoPageLifeCycleObserver> getCardVideoPageLifeCycleObservables();
}
