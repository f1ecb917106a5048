/*
 * View contract: render from an initial state and EPG live data, and update the reserve button
 * state.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

public interface PlayerLivingTipContract$IView {


    void renderWithData(int initState, EPGLiveData epgLiveData);

    void updateReserveButtonState(int state);

}
