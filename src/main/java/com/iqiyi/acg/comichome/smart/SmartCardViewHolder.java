/*
 * Binds smart-card items into one recycled card view by keeping a container creator per style
 * name. bindContent hides every view the holder has built and applies corner radius and layout
 * params from the item's style. It then shows that style's view, creating the creator and adding
 * its view on first use, and passes the item to the creator. A BlockContext per holder answers
 * "get_position" with the adapter position.
 */
package com.iqiyi.acg.comichome.smart;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.iqiyi.acg.comichome.adapter.BaseViewHolder;
import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.LayoutBean;
import com.iqiyi.acg.comichome.smart.creater.ContainerCreator;
import com.iqiyi.acg.comichome.smart.creater.CreatorFactory;
import com.iqiyi.acg.runtime.router.block.BlockContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SmartCardViewHolder extends BaseViewHolder {
    /**
     * Keyed by style name; a holder builds at most one creator per style and reuses it across
     * binds.
     */
    private HashMap<String, ContainerCreator<? extends ViewGroup>> creatorMap;
    private BlockContext router;
    private int radius = 0;

    public SmartCardViewHolder(@NonNull View itemView) {
        super(itemView);
        initRouter();
        creatorMap = new HashMap<>();
    }

    private View getOrCreateView(ContentBean bean) {
        if (bean == null) {
            return null;
        }
        ContainerCreator creator = creatorMap.get(bean.getCss());
        // Creators are made lazily; a null style name is also a valid HashMap key, so unstyled
        // items share one creator.
        if (creator == null) {
            creator = CreatorFactory.createContainerCreator(router, bean);
            creatorMap.put(bean.getCss(), creator);
        }

        return creator.createView(bean);
    }

    private void initRouter() {
        router = new BlockContext(itemView.getContext());
        router.getRegistry()
                .register("get_position", args -> getAdapterPosition());
    }

    public void applyCardStyle(ContentBean contentBean) {
        // set radius and elevation for card
        if (!(itemView instanceof CardView)) {
            return;
        }

        LayoutBean layoutBean = null;
        int radius = 0;
        // A missing style or base resets radius to 0, as does a radius that fails to parse; layout
        // is read only when base is present.
        if (contentBean.cssBean == null || contentBean.cssBean.getBase() == null) {
            radius = 0;
        } else {
            layoutBean = contentBean.cssBean.getLayout();
            try {
                radius = Integer.parseInt(contentBean.cssBean.getBase().getRadius());
            } catch (Exception e) {
                // do nothing
            }
        }
        // Radius and zero elevation are set only when the value differs from the last bind, so
        // rebinding the same style skips the work.
        if (this.radius != radius) {
            ((CardView) itemView).setRadius((int)ScaleUtils.scaleByScreen(radius));
            itemView.setElevation(0);
            this.radius = radius;
        }

        if (layoutBean != null && layoutBean.getMargin() != null && !layoutBean.getMargin().isEmpty()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
            // Existing params are reused; otherwise match-parent width and wrap-content height
            // params are created before being set.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            itemView.setLayoutParams(layoutParams);
        }
    }

    public void bindContent(ContentBean contentBean) {
        if (contentBean == null) {
            return;
        }
        hideAllViews();
        applyCardStyle(contentBean);
        // hasCss must be checked before getOrCreateView registers the creator: a known style just
        // shows its view again, while a new one has its view added to itemView once.
        if (hasCss(contentBean.getCss())) {
            getOrCreateView(contentBean).setVisibility(View.VISIBLE);
        } else {
            ((ViewGroup)itemView).addView(getOrCreateView(contentBean));
        }
        bindCreatorData(contentBean);
    }

    private void bindCreatorData(ContentBean contentBean) {
        ContainerCreator creator = creatorMap.get(contentBean.getCss());
        if (creator == null) {
            return;
        }
        creator.bindData(contentBean);
    }

    /**
     * Every creator's view goes GONE, so only the view for the item being bound is visible
     * afterward.
     */
    public void hideAllViews() {
        if (creatorMap == null || creatorMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, ContainerCreator<? extends ViewGroup>>> entries = creatorMap.entrySet();
        if (entries.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ContainerCreator<? extends ViewGroup>> entry : entries) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            ((ViewGroup)entry.getValue().getView()).setVisibility(View.GONE);
        }
    }

    public boolean hasCss(String css) {
        if (creatorMap == null || creatorMap.isEmpty()) {
            return false;
        }
        return creatorMap.containsKey(css);
    }

    public BlockContext getRouter() {
        return router;
    }
}
