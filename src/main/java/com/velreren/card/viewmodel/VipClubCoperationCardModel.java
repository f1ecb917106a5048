/*
 * Shows up to four partner entries, each an image and a text in its own slot, plus an optional
 * message line, all taken from the card's entry list. createView inflates the named layout,
 * onCreateViewHolder wraps it in a Viewholder that finds the four slots and their children, and
 * bindViewData fills slot i from entry i and reads the message from the first entry. The three
 * slot lists in the holder line up by index, so bindViewData reaches the layout, image and text of
 * one slot with the same index.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 合作企业
 */

public class VipClubCoperationCardModel extends AbstractCardItem<VipClubCoperationCardModel.Viewholder> {
    public VipClubCoperationCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        // Each model in this package returns its own fixed type id; this one is 116.
        return 116;
    }

    @Override
    public void bindViewData(Context context, Viewholder holder, ResourcesToolForPlugin resource, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resource, iDependenceHandler);
        // The base bind runs first; with a null holder there are no views to fill, so the method
        // stops there.
        if (holder == null) return;
        if (CollectionUtils.valid(mBList)) {
            // The loop stops at whichever is smaller, the list size or MAXCOUNT. With six entries
            // only the first four are bound, and with two entries only slots 0 and 1 are made
            // visible and filled. Index i picks the matching layout, image and text from the three
            // holder lists.
            for (int i = 0; i < mBList.size() && i < holder.MAXCOUNT; i++) {
                holder.coperation_layouts.get(i).setVisibility(View.VISIBLE);
                setPoster(mBList.get(i),holder.coperation_imgs.get(i));
                setMeta(mBList.get(i), resource, holder.coperation_txts.get(i));
                holder.bindClickData(holder.coperation_layouts.get(i), getClickData(i));
            }
            // The message comes only from the first entry. Each link of card.kvpairs.msg is
            // checked, so a missing link hides the message view instead of throwing.
            _B block = mBList.get(0);
            if (block.card != null && block.card.kvpairs != null && block.card.kvpairs.msg != null) {
                holder.coperation_message_txt.setText(block.card.kvpairs.msg);
                holder.coperation_message_txt.setVisibility(View.VISIBLE);

            } else {
                holder.coperation_message_txt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "vip_club_coperation");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new Viewholder(view, resourcesToolForPlugin);
    }

    public static class Viewholder extends AbstractCardModel.ViewHolder {

        /**
         * Fixed slot count that matches the four layout ids looked up below; the bind loop uses it
         * as its upper bound.
         */
        public static final int MAXCOUNT = 4;
        List<LinearLayout> coperation_layouts = new ArrayList<LinearLayout>(MAXCOUNT);
        List<ImageView> coperation_imgs = new ArrayList<ImageView>(MAXCOUNT);
        List<TextView> coperation_txts = new ArrayList<TextView>(MAXCOUNT);

        TextView coperation_message_txt;

        /**
         * Images and texts are searched inside their own slot layout rather than the whole card,
         * so item k of each list belongs to slot k. The order of the add calls sets that index
         * mapping.
         */
        Viewholder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            coperation_layouts.add((LinearLayout) view.findViewById(resourcesTool.getResourceIdForID("layout_vip_coperation_1")));
            coperation_layouts.add((LinearLayout) view.findViewById(resourcesTool.getResourceIdForID("layout_vip_coperation_2")));
            coperation_layouts.add((LinearLayout) view.findViewById(resourcesTool.getResourceIdForID("layout_vip_coperation_3")));
            coperation_layouts.add((LinearLayout) view.findViewById(resourcesTool.getResourceIdForID("layout_vip_coperation_4")));
            coperation_imgs.add((ImageView) coperation_layouts.get(0).findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_imag_1")));
            coperation_imgs.add((ImageView) coperation_layouts.get(1).findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_imag_2")));
            coperation_imgs.add((ImageView) coperation_layouts.get(2).findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_imag_3")));
            coperation_imgs.add((ImageView) coperation_layouts.get(3).findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_imag_4")));
            coperation_txts.add((TextView) coperation_layouts.get(0).findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_txt_1")));
            coperation_txts.add((TextView) coperation_layouts.get(1).findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_txt_2")));
            coperation_txts.add((TextView) coperation_layouts.get(2).findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_txt_3")));
            coperation_txts.add((TextView) coperation_layouts.get(3).findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_txt_4")));
            coperation_message_txt = (TextView) view.findViewById(resourcesTool.getResourceIdForID("vip_club_coperation_message"));

        }
    }
}
