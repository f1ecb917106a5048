package com.velreren.zt.live.player.player;

import androidx.lifecycle.LifecycleObserver;

/**
 * ILive相关的接口，需要感知页面的状态，来进行相应的业务相关的处理
 */
public interface IActivityLifeCycle extends LifecycleObserver {
    /** The page came to the front again; parts that keep nothing for it need not answer. */
    default void onActivityResume() {
    }

    /** The page went to the back. */
    default void onActivityPause() {
    }
}
