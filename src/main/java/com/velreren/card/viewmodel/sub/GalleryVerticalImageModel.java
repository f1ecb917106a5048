/*
 * Card item of type 159 that inflates a vertical poster layout with a mask view over it. It binds
 * the first block's poster and marks and routes clicks from the poster. Its ViewHolder tints the
 * mask black according to the pager position. The mask is clear once position reaches 1 and half
 * opaque (alpha 127) at or below 1 - positionOffset, with linear steps in between.
 */
package com.velreren.card.viewmodel.sub;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.card.viewholder.BaseGalleryItemViewHolder;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class GalleryVerticalImageModel extends AbstractCardItem<GalleryVerticalImageModel.ViewHolder> {
    public GalleryVerticalImageModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder mCard) {
        super(cardStatistics, mBList, mCard);
    }

    @Override
    public int getModelType() {
        return 159;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "unit_vert_image_with_mask");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }


    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        // This assumes at least one block is present, and only the first block is shown.
        _B blockItem = mBList.get(0);
        setPoster(blockItem, viewHolder.poster);
        setMarks(this, viewHolder, blockItem, viewHolder.posterLayout, viewHolder.poster, resourceTool, dependence);
        // The click is bound to the poster rather than the root, so only the image area responds.
        viewHolder.bindClickData(viewHolder.poster, getClickData(0));
    }


    public static class ViewHolder extends BaseGalleryItemViewHolder {
        /**
         * Field initializers run after the superclass constructor returns, so these lookups happen
         * after the root view has been passed in.
         */
        public QiyiDraweeView poster = (QiyiDraweeView) findViewById("poster");
        public View mask = (View) findViewById("mask");
        public RelativeLayout posterLayout = (RelativeLayout) findViewById("poster_container");

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }


        @Override
        public void onTransformPage(float position, float positionOffset) {
            // The 0.0001 tolerance lets a float position of 0.9999 or more count as reaching 1,
            // which gives a fully transparent mask.
            if (1 - position <= 0.0001) {
                mask.setBackgroundColor(Color.TRANSPARENT);
            } else if (position - (1 - positionOffset) <= 0.0001) {
                int transformColor = Color.argb(127, 0, 0, 0);
                mask.setBackgroundColor(transformColor);
            } else {
                // Linear ramp between the two limits. For example, with positionOffset 0.5 and
                // position 0.75, alpha is (0.25 / 0.5) * 127 = 63.5, which is truncated to 63.
                float alpha = ((1 - position) / positionOffset) * 127;
                int transformColor = Color.argb((int) alpha, 0, 0, 0);
                mask.setBackgroundColor(transformColor);
            }

        }
    }
}
