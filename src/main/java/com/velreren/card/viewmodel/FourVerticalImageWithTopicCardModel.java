/*
 * Fills a card of up to eight poster slots in two rows, plus an optional topic line. The caller
 * supplies the topic block through setmBlock. The ViewHolder gathers the eight slots into parallel
 * lists, and bindViewData copies items from mBList into them. Index i in each list belongs to the
 * same layout, so the poster, meta text, click data and marks for item i all land in one slot, and
 * unused slots are hidden.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * @Package com.velreren.card.viewmodel
 * @Description: VIP特权展示区专题模块
 */
public class FourVerticalImageWithTopicCardModel extends AbstractCardItem<FourVerticalImageWithTopicCardModel.ViewHolder> {
    /**
     * Source of the topic text; it stays null unless setmBlock is called and is read only in
     * bindViewData, so it must be set before binding for the topic to show.
     */
    private Block mBlock;

    public void setmBlock(Block block) {
        this.mBlock = block;
    }

    public FourVerticalImageWithTopicCardModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder modelHelper) {
        super(statistics, blockItems, modelHelper);
    }

    @Override
    public int getModelType() {
        return 142;
    }

    @Override
    public View createView(ViewGroup parentGroup,
        ResourcesToolForPlugin resource) {
        return inflateView(parentGroup, resource, "card_vip_privilege_show_layout");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool,
        IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // The topic is written only when a non-empty block exists; otherwise topicTv keeps
        // whatever text it already had.
        if (mBlock != null && !mBlock.block.isEmpty()) {
            String topic = mBlock.block.toString();
            holder.topicTv.setText(topic);
        }
        int count = mBList.size();
        // The second row holds slots 5 to 8, so it is shown only for more than four items; with
        // four or fewer it is GONE and takes no space.
        if (count > 4) {
            holder.row2.setVisibility(View.VISIBLE);
        }
        else {
            holder.row2.setVisibility(View.GONE);
        }

        // Items beyond maxSize are ignored: with 10 items only indices 0 to 7 are bound.
        for (int i = 0; i < count && i < holder.maxSize; i++) {
            _B blockItem = mBList.get(i);

            //海报
            this.setPoster(blockItem, holder.mPosters.get(i));
            //摘要
            this.setMeta(blockItem, resourcesTool, holder.mMetas.get(i));
            // 点击事件绑定
            holder.bindClickData(holder.mLayouts.get(i), getClickData(i));

            this.setMarks(this, holder, blockItem, holder.mLayouts.get(i), holder.mPosters.get(i), resourcesTool, dependence);
        }
        for (int j = 0; j < count && j < holder.maxSize; j++) {
            RelativeLayout layout = holder.mLayouts.get(j);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }

        }
        // Empty slots become INVISIBLE rather than GONE, so the remaining posters keep their
        // positions. For 6 items, slots 6 and 7 are hidden and row2 is shown; for 3 items, slots 3
        // to 7 are hidden and row2 is GONE; for 8 or more this loop does not run.
        for (int k = count; k < holder.maxSize; k++) {
            RelativeLayout layout = holder.mLayouts.get(k);
            if (layout != null) {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView,
        ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView topicTv;
        LinearLayout row2;
        int maxSize;
        List<RelativeLayout> mLayouts;
        List<ImageView> mPosters;
        List<TextView> mMetas;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            topicTv = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("privilege_topic"));
            row2 = (LinearLayout) mRootView.findViewById(resourcesTool.getResourceIdForID("vip_privilege_show_bottom_2"));
            // Fixed at eight, matching the ids poster_layout_1 to poster_layout_8 that the layout
            // must contain.
            maxSize = 8;
            mLayouts = new ArrayList<>(maxSize);
            mPosters = new ArrayList<>(maxSize);
            mMetas = new ArrayList<>(maxSize);
            // The ids are 1-based while the lists are 0-based, so list index i holds
            // poster_layout_(i+1); each layout is dereferenced at once, so a missing id fails
            // here.
            for (int i = 1; i <= maxSize; i++) {
                RelativeLayout rl = (RelativeLayout) mRootView.findViewById(resourcesTool.getResourceIdForID("poster_layout_" + i));
                mPosters.add((ImageView) rl.findViewById(resourcesTool.getResourceIdForID("poster")));
                mMetas.add((TextView) rl.findViewById(resourcesTool.getResourceIdForID("meta")));
                mLayouts.add(rl);
            }

        }
    }

}
