/*
 * Shows a single item as one wide poster with up to three text lines. bindViewData uses only the
 * first item of the block list. It pads the root, sets the poster and the three meta texts,
 * applies marks over the poster, and makes the whole root clickable with that item's click data.
 * The ViewHolder only looks up those four views.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 单张横向大图卡片（免费页）
 */
public class FreePageListCardModel extends AbstractCardItem<FreePageListCardModel.ViewHolder> {

    public FreePageListCardModel(CardStatistics statistics, List<_B> blockItems,
            CardModelHolder modelHelper) {
        super(statistics, blockItems, modelHelper);
    }

    @Override
    public int getModelType() {
        return 101;
    }

    @Override
    public View createView(ViewGroup parentGroup,
            ResourcesToolForPlugin resource) {
        return inflateView(parentGroup, resource, "card_one_hori_big_image_free_page");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        // Nothing is bound, not even the padding, when StringUtils.isEmptyList(getBList(), 1) is
        // true, so the views keep their earlier state; items after the first are never used.
        if (!StringUtils.isEmptyList(getBList(), 1)) {
            setPadding(context, holder.mRootView, 12, 0, 12, 0);
            this.setPoster(getBList().get(0), holder.mPoster);
            this.setMeta(getBList().get(0), resourcesTool, holder.mText1, holder.mText2, holder.mText3);

            // The root view is cast to RelativeLayout for the marks, so the inflated layout's root
            // must be a RelativeLayout or a ClassCastException is thrown.
            this.setMarks(this, holder, getBList().get(0), (RelativeLayout) holder.mRootView, holder.mPoster, resourcesTool, dependence);
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView,
            ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to the model that created it.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mText1;
        TextView mText2;
        TextView mText3;
        ImageView mPoster;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            mText1 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("title1"));
            mText2 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("title2"));
            mText3 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("card_meta_title"));
            mPoster = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("card_poster"));
        }
    }

}
