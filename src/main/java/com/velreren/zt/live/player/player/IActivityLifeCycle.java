package com.velreren.zt.live.player.player;

import androidx.lifecycle.LifecycleObserver;

/**
 * ILive相关的接口，需要感知页面的状态，来进行相应的业务相关的处理
 */
public interface IActivityLifeCycle extends LifecycleObserver {
}
