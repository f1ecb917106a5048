/*
 * Base for creators that each build one widget view, answering the click event, css name and
 * pingback queries from mT's click event and css.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.view.View;

import com.iqiyi.acg.comichome.smart.bean.PingbackBean;
import com.iqiyi.acg.comichome.smart.bean.SmartClickEventBean;
import com.iqiyi.acg.comichome.smart.bean.WidgetBean;
import com.iqiyi.acg.runtime.router.block.BlockContext;

/**
 * 图层的对应的view的实现类
 */
public abstract class WidgetCreator<R extends View> extends AbsCreator<R, WidgetBean> {
    public WidgetCreator(BlockContext blockContext) {
        super(blockContext);
    }

    @Override
    public SmartClickEventBean getClickEvent() {
        return mT.getClickEvent();
    }

    @Override
    protected String getCssName() {
        // A null mT gives an empty css name.
        return mT == null ? "" : mT.getCss();
    }

    @Override
    public PingbackBean getPingback() {
        // Returns null when mT or its click event is missing.
        if (mT == null || mT.getClickEvent() == null) {
            return null;
        }
        return mT.getClickEvent().getPingback();
    }
}
