/*
 * Binds the common right-panel view contract to the audio track presenter type.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelAudioTrackContract$IView extends IRightPanelCommonView<AudioTrackPresenter> {
}
