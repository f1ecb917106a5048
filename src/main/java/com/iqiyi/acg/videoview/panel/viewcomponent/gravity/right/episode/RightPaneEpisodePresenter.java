/*
 * Presenter for the right-panel episode area: it picks the view, sets itself as that view's
 * presenter, and forwards episode changes and panel hiding to the manager from its base class.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public class RightPaneEpisodePresenter extends AbsRightPanelCommonPresenter<EpisodeSelectionContract> implements EpisodeSelectionContract {

    public RightPaneEpisodePresenter(Context context, ViewGroup parent) {
        super(context);
        // The list view is chosen only when the manager and its registry exist and the video is
        // vertical; in every other case the fragment view is used.
        if(mManager!=null && mManager.getViewRegistry()!=null && mManager.getViewRegistry().isVideoVertical()){
            this.mView = new VerticalEpisodeView(context, parent);
        }else  {
            this.mView = new EpisodeFragmentView(context, parent);
        }
        mView.setPresenter(this);
    }

    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanelAnimated(true);
        }
    }

    @Override
    public void changeEpisode(EpisodeModel model) {
        if (mManager != null && mManager.getPlayer() != null) {
            mManager.getPlayer().setEpisode(model);
        }
    }
}
