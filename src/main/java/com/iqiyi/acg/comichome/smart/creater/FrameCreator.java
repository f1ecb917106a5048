/*
 * Builds a FrameLayout container and fills it with one child view per widget of mT, creating each
 * child through CreatorFactory and keeping the creators in a per-container cache. addChild clears
 * the layout, then for each widget finds or creates a creator, makes this container its parent and
 * adds its view anchored top-start. sendData later looks up the same cached creators to push each
 * widget's data. sendData therefore reaches only widgets whose creators addChild has already
 * cached.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.comichome.smart.bean.WidgetBean;
import com.iqiyi.acg.runtime.router.block.BlockContext;

import java.util.HashMap;

/**
 * 帧布局的子类图层实现
 */
class FrameCreator extends ContainerCreator<FrameLayout> {

    /**
     * Creators are cached by type and css value, so widgets sharing both reuse one creator, and
     * sendData finds them by that key.
     */
    private HashMap<String, WidgetCreator<? extends View>> mCreaterHashMap = new HashMap<>();

    /**
     * The key joins type and css, e.g. type 3 with css "a" gives "3|a", and a null css gives
     * "3|null".
     */
    private static String creatorKey(WidgetBean bean) {
        return bean.getType() + "|" + bean.getCss();
    }

    public FrameCreator(BlockContext blockContext) {
        super(blockContext);
    }

    @Override
    protected void createLayoutParams(WidgetBean childBean, View childView) {
        // Existing params are copied into FrameLayout params so the size, and the margins when
        // present, set by the child creator survive; a child with no params is added with the
        // frame's default params.
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        if (layoutParams != null) {
            FrameLayout.LayoutParams params;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = new FrameLayout.LayoutParams(
                        (ViewGroup.MarginLayoutParams) layoutParams);
            } else {
                params = new FrameLayout.LayoutParams(layoutParams);
            }
            // Pinning to top-start makes any margins position the child from the container's
            // top-start corner.
            params.gravity = Gravity.TOP | Gravity.START;
            childView.setLayoutParams(params);
        }
        mView.addView(childView);
    }

    @Override
    protected void addChild(ContentBean contentBean, FrameLayout contentView) {
        if (contentBean == null || contentView == null) {
            return;
        }
        //清空子类图层
        contentView.removeAllViews();
        // Clearing runs before this check, so an empty or missing widget list leaves the container
        // with no children.
        if (mT == null || mT.getWidgets() == null || mT.getWidgets().isEmpty()) {
            return;
        }
        for (WidgetBean widgetBean : mT.getWidgets()) {
            // Widgets without css are skipped here and so never get a cached creator.
            if (widgetBean == null || TextUtils.isEmpty(widgetBean.getCss())) {
                continue;
            }
            WidgetCreator widgetCreator = mCreaterHashMap.get(creatorKey(widgetBean));
            if (widgetCreator == null) {
                widgetCreator = CreatorFactory.createWidgetCreator(widgetBean.getType(), getBlockContext());
                // A null from the factory is stored as well, so a widget of unknown type gets no
                // view here and none in sendData.
                mCreaterHashMap.put(creatorKey(widgetBean), widgetCreator);
            }
            if (widgetCreator == null) {
                continue;
            }
            // The parent link lets a child creator walk up to this container, as VideoCreator does
            // to find a ViewGroup for its player.
            widgetCreator.mParent = FrameCreator.this;
            View childView = widgetCreator.createView(widgetBean);
            if (childView != null) {
                createLayoutParams(widgetBean, childView);
            }

        }

    }

    @Override
    protected void setAttr(FrameLayout view, CssBean cssBean) {

    }

    @Override
    protected FrameLayout createView() {
        return new FrameLayout(getBlockContext().getContext());
    }

    @Override
    protected void sendData(ContentBean data) {
        if (data == null) {
            return;
        }
        if (mT.getWidgets() == null || mT.getWidgets().isEmpty()) {
            return;
        }
        // Null entries are skipped, and a widget whose creator was never cached by addChild is
        // skipped without error.
        for (WidgetBean childBean : mT.getWidgets()) {
            if (childBean == null) {
                continue;
            }
            WidgetCreator widgetCreator = mCreaterHashMap.get(creatorKey(childBean));
            if (widgetCreator != null) {
                widgetCreator.bindData(childBean);
            }
        }
    }
}
