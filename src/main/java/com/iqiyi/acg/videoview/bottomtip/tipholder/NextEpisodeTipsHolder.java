/*
 * Holder for the next-episode tip that binds no widgets, renders nothing and registers no handler.
 * Every override here has an empty body.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

public class NextEpisodeTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsBean> {

    public NextEpisodeTipsHolder(View view) {
        super(view);
    }

    @Override
    protected void initWidgets(View view) {

    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsBean data) {

    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsBean data) {

    }

    @Override
    public void setEventHandler(TipsEventListener eventHandler) {

    }
}
