/*
 * Abstract base for tablet cards that offers shorter setMeta and setMarks forms. bindViewData only
 * records the resource tool, and those two helpers read it, so a subclass must run this
 * bindViewData before using them. The model type comes from getPadModeType.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 平板卡抽象类
 */
public abstract class GPadCommonModel<VH extends AbstractCardModel.ViewHolder> extends AbstractCardItem<VH> {
    /**
     * Null until bindViewData runs, and replaced on every bind.
     */
    protected ResourcesToolForPlugin resourcesTool;
    public boolean hasBanner; //判断banner
    public int overlayCount;
    public GPadCommonModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder modelHelper) {
        super(statistics, blockItems, modelHelper);
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        // Does not call the parent bindViewData; it only stores the tool for the helper methods
        // below.
        this.resourcesTool = resourcesTool;
    }

    @Override
    public EventData getClickData(int pos) {
        return super.getClickData(pos);
    }

    @Override
    public void setPoster(_B bi, ImageView poster) {
        super.setPoster(bi, poster);
    }

    @Override
    public void setPoster(_B bi, ImageView poster, int defaultId) {
        super.setPoster(bi, poster, defaultId);
    }

    public void setMeta(_B bi, TextView... metaTexts) {
        // Passes the stored tool and a fixed 8 as the third argument to the parent setMeta.
        super.setMeta(bi, resourcesTool, 8, metaTexts);
    }

    public void setMarks(_B blockItem, AbstractCardModel.ViewHolder holder, RelativeLayout rl,
                            ImageView image, IDependenceHandler dependence) {
        // Passes this model and the stored tool to the parent setMarks, so callers need only the
        // item, holder and views.
        super.setMarks(this, holder, blockItem, rl, image, resourcesTool, dependence);
    }

    /**
     * Exposes the inherited mEventExtra list so it can be read or replaced from outside the model.
     */
    public CopyOnWriteArrayList<Bundle> getEventExtra() {
        return mEventExtra;
    }

    public void setEventExtra(CopyOnWriteArrayList<Bundle> mEventExtra) {
        this.mEventExtra = mEventExtra;
    }

    @Override
    public int getModelType() {
        return getPadModeType();
    }

}
