/*
 * Extends the right-panel presenter with the audio-track lookup and Atmos check the Dolby panel
 * view uses to pick its icon.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.dolby;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

interface IDolbyPresenter extends RightPanelPresenter {

    AudioTrackInfo getAudioTrackInfo();

    boolean isSupportAtmos(AudioTrackInfo audioTrackInfo);//是否支持杜比全景声

}
