/*
 * Connects the subtitle panel view to the right panel manager's player. The constructor builds a
 * SubtitleView and sets itself as that view's presenter. Each method reaches the player through
 * mManager and does nothing, or returns null, when the manager or its player is absent.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.subtitle;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public class RightPanelSubtitlePresenter extends AbsRightPanelCommonPresenter<ISubtitlePresenter> implements ISubtitlePresenter {
    public RightPanelSubtitlePresenter(Context context, ViewGroup viewGroup) {
        // The presenter has to be set on the view here, because SubtitleView.initView loads
        // subtitle info only when a presenter is already set.
        super(context);
        (this.mView = new SubtitleView(context, viewGroup)).setPresenter(this);
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        RightPanelManager manager = this.mManager;
        if (manager != null && manager.getPlayer() != null) {
            this.mManager.getPlayer().changeSubtitle(subtitle);
        }
    }

    @Override
    public void hidePanelWithAnim() {
        RightPanelManager manager = this.mManager;
        if (manager != null) {
            manager.hidePanelAnimated(true);
        }
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        RightPanelManager manager = this.mManager;
        if (manager == null || manager.getPlayer() == null) {
            return null;
        }
        return this.mManager.getPlayer().getSubtitleInfo();
    }
}
