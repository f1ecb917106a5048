/*
 * Binds up to three image blocks into a horizontal row card inflated from the
 * "card_three_hori_images" layout. The nested ViewHolder resolves three slots once per inflated
 * view, using the ids "poster_layout_1" to "poster_layout_3". bindViewData then fills slot i from
 * block i of mBList with a poster, title texts, marks and click data. Slots and blocks are paired
 * by index, so the click data bound to a slot belongs to the block drawn in it.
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ThreeHoriImagesCardModel extends AbstractCardItem<ThreeHoriImagesCardModel.ViewHolder> {

    public ThreeHoriImagesCardModel(CardStatistics statistics, List<_B> blockList, CardModelHolder holder) {
        super(statistics, blockList, holder);
    }

    @Override
    public int getModelType() {
        // Fixed type constant for this card; the other two card models here return 60 and 61, so
        // each class has its own value.
        return 104;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View view = this.inflateView(parent, resourceTool, "card_three_hori_images");
        return view;
    }

    @Override
    public void bindViewData(final Context context, final ThreeHoriImagesCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        super.bindViewData(context, holder, resourceTool, dependence);
        setPadding(context, holder.mRootView, -23, -23, -23, -23);
        if (mBList != null) {
            SubViewHolder subViewHolder;
            ThreeHoriImagesCardModel.ViewHolder vh = holder;

            // Binds only as many slots as both the block list and the three holders allow. With 5
            // blocks, slots 0 to 2 are filled and blocks 3 and 4 are skipped. With 2 blocks, this
            // pass does not touch the third slot.
            for (int i = 0; i < Math.min(mBList.size(), vh.subViewHolders.length); i++) {
                _B block = mBList.get(i);
                subViewHolder = vh.subViewHolders[i];
                // With null meta, the title's line limit stays as an earlier bind left it. An
                // empty meta list falls to the one-line branch, because its size is 0, not 1.
                if(block.meta != null) {
                    if(block.meta.size() == 1) {
                        //只显示主标题时，让主标题固定显示2行
                        setMaxLine(subViewHolder.title, 2);
                    }else {
                        //显示主副标题时，让主标题固定显示1行
                        setMaxLine(subViewHolder.title, 1);
                    }
                }
                setPoster(block, subViewHolder.poster);
                setMeta(block, resourceTool, subViewHolder.title, subViewHolder.subTitle);
                setMarks(this, holder, block, subViewHolder.layout, subViewHolder.poster, resourceTool, dependence);
                // getClickData(i) uses the same index as the block, so a tap on slot i reports
                // block i.
                holder.bindClickData(subViewHolder.layout, getClickData(i));
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Always three entries, one per poster layout; this length caps the bind loop.
         */
        SubViewHolder[] subViewHolders = new SubViewHolder[3];

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            for (int i = 0; i < subViewHolders.length; i++) {
                subViewHolders[i] = new SubViewHolder();
                subViewHolders[i].layout = (RelativeLayout) mRootView
                        .findViewById(resourceTool.getResourceIdForID("poster_layout_" + String.valueOf(i + 1)));
                // A missing slot layout leaves poster, title and subTitle null. The ids used
                // inside are shared by all slots, so searching within the slot's own layout picks
                // that slot's views.
                if (subViewHolders[i].layout != null) {
                    subViewHolders[i].poster = (ImageView) subViewHolders[i].layout
                            .findViewById(resourceTool.getResourceIdForID("poster"));
                    subViewHolders[i].title = (TextView) subViewHolders[i].layout
                            .findViewById(resourceTool.getResourceIdForID("meta_title"));
                    subViewHolders[i].subTitle = (TextView) subViewHolders[i].layout
                            .findViewById(resourceTool.getResourceIdForID("meta_sub_title"));
                }
            }
        }
    }

    public static class SubViewHolder {
        ImageView poster;
        RelativeLayout layout;
        TextView title, subTitle;
    }
}
