/*
 * Binds a single-block card in which the first block supplies the poster, three meta texts and the
 * click data for the whole root view. When the block's second meta entry has text, meta2 is drawn
 * with a rounded, padded frame and a fixed background colour and is given that text. The
 * ViewHolder looks up its four views by resource id only when both the root view and the resource
 * tool are present.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankEntranceCardModel extends AbstractCardItem<StarRankEntranceCardModel.ViewHolder> {

    public StarRankEntranceCardModel(CardStatistics cardStatistics,
                                     List list, CardModelHolder cardEntityHolder) {
        super(cardStatistics, list, cardEntityHolder);
    }

    @Override
    public int getModelType() {
        return 211;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_star_rank_entrance");
    }

    @Override
    public void bindViewData(Context context,
                             ViewHolder holder,
                             ResourcesToolForPlugin resourceTool,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // Only block 0 is used; a null or empty list leaves the views unbound.
        if (CollectionUtils.valid(mBList)) {
            _B block = mBList.get(0);
            setPoster(block, holder.poster);
            setMeta(block, resourceTool, holder.meta1, holder.meta2, holder.meta3);
            holder.bindClickData(holder.mRootView, getClickData(0));
            // The size check guards get(1), and the text check applies the framed style only when
            // there is text to show in it.
            if (block.meta != null && block.meta.size() > 1 && block.meta.get(1).text != null) {
                holder.meta2.setOuterFrameType(OuterFrameTextView.Type.ROUND_PADDING);
                holder.meta2.setOuterFrameBgColor(Color.parseColor("#ff6c50"));
                holder.meta2.setText(block.meta.get(1).text);
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * When rootView or resourceTool is null the lookups are skipped, leaving all four fields null.
     */
    public static class ViewHolder extends  AbstractCardModel.ViewHolder {
        public ImageView poster;
        public TextView meta1;
        public OuterFrameTextView meta2;
        public TextView meta3;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);

            if (rootView != null && resourceTool != null) {
                poster = (ImageView) rootView.findViewById(resourceTool.getResourceIdForID("poster"));
                meta1 = (TextView) rootView.findViewById(resourceTool.getResourceIdForID("meta1"));
                meta2 = (OuterFrameTextView) rootView.findViewById(resourceTool.getResourceIdForID("meta2"));
                meta3 = (TextView) rootView.findViewById(resourceTool.getResourceIdForID("meta3"));
            }
        }
    }
}
