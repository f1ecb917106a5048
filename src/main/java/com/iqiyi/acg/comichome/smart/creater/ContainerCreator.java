/*
 * Base for creators whose view is a ViewGroup built from a ContentBean. The css name, click event
 * and pingback all come from the ContentBean held in mT. createView styles the group before asking
 * the subclass to add its children.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.PingbackBean;
import com.iqiyi.acg.comichome.smart.bean.SmartClickEventBean;
import com.iqiyi.acg.comichome.smart.bean.WidgetBean;
import com.iqiyi.acg.runtime.router.block.BlockContext;

public abstract class ContainerCreator<R extends ViewGroup> extends AbsCreator<R, ContentBean> {

    public ContainerCreator(BlockContext blockContext) {
        super(blockContext);
    }

    @Override
    protected String getCssName() {
        // createView sets mT before the css lookup, so the empty fallback applies only when no
        // data is set yet.
        return mT == null ? "" : mT.getCss();
    }

    @Override
    public R createView(ContentBean contentBean) {
        // Subclasses add children to mView in addChild, so the group must exist first.
        R group = (R) super.createView(contentBean);//父节点先生成 可以作为约束的依赖
        addChild(contentBean, group);
        return group;
    }

    protected  abstract void addChild(ContentBean contentBean, R group);

    protected abstract void createLayoutParams(WidgetBean widget, View view);

    @Override
    public SmartClickEventBean getClickEvent() {
        // Reads mT without a null check, so this relies on createView or bindData having set it.
        return mT.getClickEvent();
    }

    @Override
    public PingbackBean getPingback() {
        return mT.getPingback();
    }

}
