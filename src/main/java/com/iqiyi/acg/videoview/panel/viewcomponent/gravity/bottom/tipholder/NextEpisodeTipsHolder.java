/*
 * Ties the bottom-tips piece type to the base holder but leaves every hook empty: it finds no
 * widgets, renders nothing, ignores updates and registers no tap handler, so its content view
 * shows as it was given.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.view.View;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

public class NextEpisodeTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsBean> {

    public NextEpisodeTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initWidgets(View contentView) {

    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsBean piece) {

    }

    @Override
    public void setEventHandler(TipsEventHandler handler) {

    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsBean piece) {

    }
}
