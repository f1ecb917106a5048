/*
 * Connects the audio track view to the player reached through its manager, reading track info from
 * it and switching tracks on request.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

public class RightPanelAudioTrackPresenter extends AbsRightPanelCommonPresenter<AudioTrackPresenter> implements AudioTrackPresenter {
    /**
     * The view is created and wired before any manager is set, so getAudioTrackInfo returns null
     * until setManager runs.
     */
    public RightPanelAudioTrackPresenter(Context context, ViewGroup viewGroup) {
        super(context);
        this.mView = new AudioTrackPanelView(context, viewGroup);
        ((AudioTrackPanelView) this.mView).setPresenter(this);
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack.AudioTrackPresenter
    public void changeAudioTrack(AudioTrack audioTrack) {
        RightPanelManager rightPanelManager = this.mManager;
        if (rightPanelManager != null && rightPanelManager.getPlayer() != null) {
            this.mManager.getPlayer().changeAudioTrack(audioTrack);
        }
        // The panel slides out even when no player was available to switch the track.
        hidePanelWithAnim();
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack.AudioTrackPresenter
    public AudioTrackInfo getAudioTrackInfo() {
        RightPanelManager rightPanelManager = this.mManager;
        // Null when there is no manager or the manager has no player.
        if (rightPanelManager != null && rightPanelManager.getPlayer() != null) {
            return this.mManager.getPlayer().getAudioTrackInfo();
        }
        return null;
    }

    public void hidePanelWithAnim() {
        // Without a manager the panel stays open.
        RightPanelManager rightPanelManager = this.mManager;
        if (rightPanelManager != null) {
            rightPanelManager.hidePanelAnimated(true);
        }
    }
}
