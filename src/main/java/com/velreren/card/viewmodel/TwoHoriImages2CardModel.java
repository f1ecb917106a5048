/*
 * Shows two horizontal posters, each with a title and a subtitle. bindViewData fills slots in
 * order, up to the smaller of the slot count and the list size, so slots past the list size are
 * not touched here. A title gets two lines when its block has a single meta entry and one line
 * otherwise.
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

public class TwoHoriImages2CardModel extends AbstractCardItem<TwoHoriImages2CardModel.ViewHolder> {

    public TwoHoriImages2CardModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder holder) {
        super(statistics, blockItems, holder);
    }

    @Override
    public int getModelType() {
        return 103;
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
        return inflateView(parentView, resourceTool, "card_two_hori_images2");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);

        // With a null list, only the base bind and the padding are applied.
        if (mBList == null)
            return;
        // For example, a list of one block binds only the first slot, and a list of three binds
        // just two.
        int max = Math.min(viewHolder.subViewHolders.length, mBList.size());
        _B blockItem;
        SubViewHolder subViewHolder;
        for (int i = 0; i < max; i++) {
            blockItem = mBList.get(i);

            subViewHolder = viewHolder.subViewHolders[i];
            // A null meta leaves the title's current line limit unchanged. The limit is set before
            // setMeta fills the text.
            if (blockItem.meta != null){
                if (blockItem.meta.size() == 1) {
                    setMaxLine(subViewHolder.title, 2);
                }else {
                    setMaxLine(subViewHolder.title, 1);
                }
            }

            setPoster(blockItem, subViewHolder.poster);

            setMeta(blockItem, resourceTool, new TextView[]{subViewHolder.title, subViewHolder.subTitle});

            setMarks(this, viewHolder, blockItem, subViewHolder.layout, subViewHolder.poster, resourceTool, dependence);

            // Slot i uses the click data at index i, so the slot order matches the block order.
            viewHolder.bindClickData(subViewHolder.layout, getClickData(i));

        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        SubViewHolder[] subViewHolders = new SubViewHolder[2];

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

            // The slots are looked up as poster_layout_1 and poster_layout_2. When a layout is
            // missing, the SubViewHolder still exists, but its poster and text views stay null.
            for (int i = 0; i<2; i++){
                subViewHolders[i] = new SubViewHolder();
                subViewHolders[i].layout = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_"+String.valueOf(i+1)));
                if (subViewHolders[i].layout == null)
                    continue;
                subViewHolders[i].poster  = (ImageView) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("poster"));
                subViewHolders[i].title  = (TextView) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("meta_title"));
                subViewHolders[i].subTitle  = (TextView) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("meta_sub_title"));
            }
        }
    }

    /**
     * Views for one poster slot, filled in by the ViewHolder constructor.
     */
    public static class SubViewHolder{
        RelativeLayout layout;
        ImageView poster;
        TextView title;
        TextView subTitle;

    }


}
