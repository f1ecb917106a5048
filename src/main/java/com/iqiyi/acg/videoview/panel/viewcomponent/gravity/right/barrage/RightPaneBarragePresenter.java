/*
 * Builds the barrage settings view on the given container, links the view back to this presenter,
 * and forwards each setting flag from the view to the player.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.AbsRightPanelCommonPresenter;

public class RightPaneBarragePresenter extends AbsRightPanelCommonPresenter<BarragePresenter> implements BarragePresenter{

    public RightPaneBarragePresenter(Context ctx, ViewGroup rightPaneView) {
        super(ctx);
        mView = new RightPanelBarrageView(ctx, rightPaneView);
        ((RightPanelBarrageView)mView).setPresenter(this);
    }

    @Override
    public void updateBarrageConfig(int what) {
        // The flag is dropped silently while no manager or player is attached.
        if (mManager != null && mManager.getPlayer() != null) {
            mManager.getPlayer().updateBarrageConfig(what);
        }
    }
}
