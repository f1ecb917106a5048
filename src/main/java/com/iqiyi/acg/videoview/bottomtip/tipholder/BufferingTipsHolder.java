/*
 * Holder for the buffering center tip. Its init, render and update overrides are all empty, so the
 * base class binds the item view and nothing on screen changes with the bean.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

/**
 * @Title: BufferingTipsHolder
 * @Package: com.iqiyi.acg.videoview.bottomtip.tipholder
 */
public class BufferingTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.ICenterTipsBean> {

    public BufferingTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initWidgets(View itemView) {

    }

    @Override
    public void renderWith(IPanelPieceBean.ICenterTipsBean data) {

    }

    @Override
    public void updateView(IPanelPieceBean.ICenterTipsBean data) {

    }
}
