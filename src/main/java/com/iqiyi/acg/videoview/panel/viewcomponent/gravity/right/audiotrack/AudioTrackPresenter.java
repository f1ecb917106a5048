/*
 * Presenter for the audio track panel: the view reads the current track info from it and reports a
 * picked track to it.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

public interface AudioTrackPresenter extends RightPanelPresenter {
    void changeAudioTrack(AudioTrack audioTrack);

    AudioTrackInfo getAudioTrackInfo();
}
