/*
 * Binds the center buffering tip to its view, but every hook is empty, so the holder shows only
 * what the inflated layout already holds and ignores the bean's contents.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.view.View;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

public class BufferingTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.ICenterTipsBean> {
    public BufferingTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initWidgets(View contentView) {

    }

    @Override
    public void renderWith(IPanelPieceBean.ICenterTipsBean tipsBean) {

    }

    @Override
    public void updateView(IPanelPieceBean.ICenterTipsBean tipsBean) {

    }
}
