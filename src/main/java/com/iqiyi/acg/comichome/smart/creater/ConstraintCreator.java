/*
 * Builds a card as a ConstraintLayout whose children come from the card's widget list. addChild
 * clears the layout. Then, for each widget with a css, it reuses or creates a widget creator,
 * marks itself as that creator's parent, creates the view, gives it an id, applies the widget's
 * relations and adds it. sendData later passes each widget to its cached creator through bindData.
 * The container's own params come from its overridden generateConstraintLayout, which yields plain
 * margin params.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.acg.basewidget.utils.ConstraintIds;
import com.iqiyi.acg.comichome.smart.RelationLayoutHelper;
import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.comichome.smart.bean.LayoutBean;
import com.iqiyi.acg.comichome.smart.bean.WidgetBean;
import com.iqiyi.acg.comichome.smart.ScaleUtils;
import com.iqiyi.acg.runtime.router.block.BlockContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Container that lays widgets out in a ConstraintLayout. Each widget's creator is cached by the
 * widget's type and css.
 */
class ConstraintCreator extends ContainerCreator<ConstraintLayout> {
    /**
     * Widgets of one card need distinct type and css pairs, because each creator keeps a single
     * view.
     */
    private HashMap<String, WidgetCreator<? extends View>> mCreaterHashMap = new HashMap<>();//保存widget的构造器

    public ConstraintCreator(BlockContext blockContext) {
        super(blockContext);
    }

    /**
     * Unlike the base version, this returns plain margin params, and a width of 0 or less means
     * MATCH_PARENT. For example, size [0, 200] gives full width and a scaled 200 height.
     */
    @Override
    protected ViewGroup.LayoutParams generateConstraintLayout(LayoutBean layoutBean) {// 宽度默认铺满父布局，高度默认包裹内容
        if (layoutBean == null || mView == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A missing size is written back into layoutBean as [0, 0], so the bean keeps that size
        // afterwards.
        if (layoutBean.getSize() == null) {
            ArrayList<Integer> size = new ArrayList<>();
            size.add(0);
            size.add(0);
            layoutBean.setSize(size);
        }
        int w = layoutBean.getSize().isEmpty() ? 0 : layoutBean.getSize().get(0);
        if (w > 0) {
            w = (int) ScaleUtils.scaleByScreen(w);
        }
        if (w <= 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        int h = 0;
        if (!isWrap() && layoutBean.getSize().size() > 1) {
            h = layoutBean.getSize().get(1);
            if (h > 0) {
                h = (int) ScaleUtils.scaleByScreen(h);
            }
        }

        if (h <= 0) {
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(w, h);
        // Only the first two position entries are used, as left and top margins.
        if (layoutBean.getPosition() != null && !layoutBean.getPosition().isEmpty()) {
            params.leftMargin = (int) ScaleUtils.scaleByScreen(layoutBean.getPosition().get(0));
            if (layoutBean.getPosition().size() > 1) {
                params.topMargin = (int) ScaleUtils.scaleByScreen(layoutBean.getPosition().get(1));
            }
        } else {
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
        }
        return params;
    }

    /**
     * Always uses the override above, whatever this container's own parent is.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams(LayoutBean layoutBean) {
        return generateConstraintLayout(layoutBean);
    }

    @Override
    protected void addChild(ContentBean contentBean, ConstraintLayout group) {
        if (contentBean == null || group == null)
            return;
        // Old children are removed first. Cached creators then return their existing views, which
        // are added again.
        group.removeAllViews();//移除子view
        if (mT == null || mT.getWidgets() == null || mT.getWidgets().isEmpty()) {// widgets为空
            return;
        }
        for (WidgetBean mChild : mT.getWidgets()) {// 解析子元素
            // A widget without a css gets no creator and no view. sendData skips it too, because
            // no creator is cached under its key.
            if (mChild != null && !TextUtils.isEmpty(mChild.getCss())) {
                WidgetCreator creator = mCreaterHashMap.get(mChild.getType() + "|" + mChild.getCss());
                if (creator == null) {
                    creator = CreatorFactory.createWidgetCreator(mChild.getType(), getBlockContext());
                    mCreaterHashMap.put(mChild.getType() + "|" + mChild.getCss(), creator);
                }
                // If the factory returns null for a type, that widget is skipped, and the factory
                // is asked again on the next pass.
                if (creator == null) {
                    continue;
                }
                // Set before createView so that AbsCreator.generateDefaultLayoutParams sees a
                // ConstraintCreator parent and builds ConstraintLayout params.
                creator.mParent = this;
                View view = creator.createView(mChild);
                if (view != null) {
                    createLayoutParams(mChild, view);
                }
            }
        }
    }

    @Override
    protected void createLayoutParams(WidgetBean widgetBean, View view) {
        // The id lets other widgets' relations refer to this view. Relations are applied only to
        // ConstraintLayout params, and other params are added unchanged.
        view.setId(ConstraintIds.getId(widgetBean.getWidgetId()));
        ViewGroup.LayoutParams grandChildParams = view.getLayoutParams();
        if (grandChildParams instanceof ConstraintLayout.LayoutParams) {//根据约束方式重设约束
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) grandChildParams;
            RelationLayoutHelper.applyRelations(constraintLayoutParams, widgetBean.getRelations());
            view.setLayoutParams(constraintLayoutParams);
        }
        mView.addView(view);
    }

    @Override
    protected ConstraintLayout createView() {
        ConstraintLayout constraintLayout = new ConstraintLayout(getBlockContext().getContext());
        constraintLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container's id is looked up under the name "parent", the same way widget ids are
        // looked up.
        constraintLayout.setId(ConstraintIds.getId("parent"));
        return constraintLayout;
    }

    @Override
    protected void sendData(ContentBean contentBean) {
        if (contentBean == null) {
            return;
        }
        // Reads mT, which bindData has just set to contentBean.
        if (mT.getWidgets() == null || mT.getWidgets().isEmpty()) {
            return;
        }

        for (WidgetBean widget : mT.getWidgets()) {
            if (widget == null)
                continue;
            WidgetCreator creator = mCreaterHashMap.get(widget.getType() + "|" + widget.getCss());
            if (creator != null) {
                creator.bindData(widget);
            }
        }
    }

    /**
     * Adds nothing beyond the layout params and background that AbsCreator sets.
     */
    @Override
    protected void setAttr(ConstraintLayout constraintLayout, CssBean cssBean) {

    }
}
