/*
 * Binds up to three blocks into a fixed layout of three slots, each with a poster, two text lines
 * and a click target. The constructor keeps the first block's card subshow_type. bindViewData
 * fills slot n from mBList index n-1; when fewer blocks exist, the remaining slots are not
 * touched.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BusinessThreeVerticalImagesCardModel extends AbstractCardItem<BusinessThreeVerticalImagesCardModel.ViewHolder> {

    /**
     * Taken from the first block's card when CollectionUtils.valid accepts the list, otherwise -1;
     * that first block's card must be non-null.
     */
    private final int mSubShowType;

    public BusinessThreeVerticalImagesCardModel(CardStatistics statistics, List<_B> blockList, CardModelHolder holderFather) {
        super(statistics, blockList, holderFather);
        if (CollectionUtils.valid(blockList)) {
            mSubShowType = blockList.get(0).card.subshow_type;
        } else {
            mSubShowType = -1;
        }
    }

    @Override
    public int getModelType() {
        return 48;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_three_vertical_images2");
    }

    @Override
    public void bindViewData(Context c, final ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(c, holder, resourceTool, dependenceHandler);
        setPadding(c, holder.mRootView, -23f, -23f, -23f, -23f);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B b = mBList.get(0);
            setPoster(b, holder.mPoster1);
            // The views are passed as meta_2 then meta_1, and every slot below uses the same
            // order.
            setMeta(b, resourceTool, holder.mMeta12, holder.mMeta11);
            holder.bindClickData(holder.mPosterLayout1,getClickData(0));
            // Fixes meta_1 at exactly two lines tall, so the slots stay the same height whatever
            // the text length.
            holder.mMeta11.setLines(2);
            // Slots two and three are bound only when enough blocks exist; their click data uses
            // the same index as the block.
            if (mBList.size() > 1) {
                b = mBList.get(1);
                setPoster(b, holder.mPoster2);
                setMeta(b, resourceTool, holder.mMeta22, holder.mMeta21);
                holder.bindClickData(holder.mPosterLayout2,getClickData(1));
                holder.mMeta21.setLines(2);
            }
            if (mBList.size() > 2) {
                b = mBList.get(2);
                setPoster(b, holder.mPoster3);
                setMeta(b, resourceTool, holder.mMeta32, holder.mMeta31);
                holder.bindClickData(holder.mPosterLayout3,getClickData(2));
                holder.mMeta31.setLines(2);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    /**
     * Finds all slot views once. Each slot's children share the ids "poster", "meta_1" and
     * "meta_2", so they are looked up inside that slot's layout, not the root.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RelativeLayout mPosterLayout1;
        RelativeLayout mPosterLayout2;
        RelativeLayout mPosterLayout3;
        TextView mMeta11;
        TextView mMeta12;
        TextView mMeta21;
        TextView mMeta22;
        TextView mMeta31;
        TextView mMeta32;
        ImageView mPoster1;
        ImageView mPoster2;
        ImageView mPoster3;

        ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mPosterLayout1 = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_1"));
            mPosterLayout2 = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_2"));
            mPosterLayout3 = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_3"));
            mPoster1 = (ImageView) mPosterLayout1.findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta11 = (TextView) mPosterLayout1.findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta12 = (TextView) mPosterLayout1.findViewById(resourceTool.getResourceIdForID("meta_2"));

            mPoster2 = (ImageView) mPosterLayout2.findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta21 = (TextView) mPosterLayout2.findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta22 = (TextView) mPosterLayout2.findViewById(resourceTool.getResourceIdForID("meta_2"));

            mPoster3 = (ImageView) mPosterLayout3.findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta31 = (TextView) mPosterLayout3.findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta32 = (TextView) mPosterLayout3.findViewById(resourceTool.getResourceIdForID("meta_2"));
        }
    }
}
