/*
 * Fills up to three side-by-side slots, each with a poster and a title, from the first three list
 * items. Item i goes into slot i and carries click data i. The ViewHolder finds the slots by the
 * id names "layout1" to "layout3" and looks up each slot's "image" and "title" inside that slot
 * only. A slot whose layout is missing is skipped when binding. Slots with no matching item are
 * not cleared, so a reused view can keep old content there.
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

public class ThreeHoriImageForMusicTopHistoryCardModel extends AbstractCardItem<ThreeHoriImageForMusicTopHistoryCardModel.ViewHolder> {

    /**
     * The raw List is passed on unchecked; bindViewData later reads its elements as _B.
     */
    public ThreeHoriImageForMusicTopHistoryCardModel(CardStatistics statistics, List list, CardModelHolder holder) {
        super(statistics, list, holder);
    }


    @Override
    public int getModelType() {
        return 155;
    }



    @Override
    public void bindViewData(final Context context, ViewHolder holder, ResourcesToolForPlugin plugin,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, plugin, dependence);
        // The sides are set to 12 (left), -23 (top), 12 (right) and 10 (bottom). The negative top
        // is interpreted by the base setPadding.
        setPadding(context, holder.mRootView, 12, -23, 12, 10);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            // The loop bound is the smaller of the list size and 3. For five items, slots 0 to 2
            // get items 0 to 2; for two items, the third slot is left as it was.
            for (int i = 0; i < mBList.size() && i < 3; i++) {
                final _B ele = mBList.get(i);
                // The slot array always has three entries, so indices 0 to 2 are in range even
                // when a slot's layout is null.
                SubViewHolder subHolder = holder.subViewHolders[i];
                if (subHolder.layout != null) {

                    setPoster(ele, subHolder.poster);
                    setMeta(ele, plugin, subHolder.title);
                    // Each slot gets the click data for its own index, so a tap on slot 2 reports
                    // item 2.
                    holder.bindClickData(subHolder.layout, getClickData(i));
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_three_hori_image_for_music_top");
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    public static class SubViewHolder {
        public RelativeLayout layout;
        public ImageView poster;
        public TextView title;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Fixed at three slots to match the loop limits in bindViewData and in the constructor.
         */
        public SubViewHolder[] subViewHolders = new ThreeHoriImageForMusicTopHistoryCardModel.SubViewHolder[3];

        public ViewHolder(View v, ResourcesToolForPlugin resourceToolForPlugin) {
            super(v, resourceToolForPlugin);

            for(int i =0;i<3;i++){
                subViewHolders[i] = new SubViewHolder();
                // Slot i uses the id name "layout" followed by i+1, so index 0 maps to "layout1".
                subViewHolders[i].layout = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("layout" + String.valueOf(i+1)));
                if(subViewHolders[i].layout != null){
                    // Poster and title are searched inside the slot's own layout, because each
                    // slot uses the same names "image" and "title". When the layout is null, both
                    // stay null.
                    subViewHolders[i].poster = (ImageView) subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("image"));
                    subViewHolders[i].title = (TextView) subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("title"));
                }

            }
        }
    }
}
