/*
 * Lifecycle hooks (destroy, pause, playing) and injection of the ad invoker.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.player.IAdInvoker;

public interface CupidPresenter {

    void onDestroy();

    void onPause();

    void onPlaying();

    void setAdInvoker(IAdInvoker invoker);
}
