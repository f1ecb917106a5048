/*
 * Shows a row of KingKongBean entries in the feed. bindData hides the whole item when there is no
 * list; otherwise it hands the list to the adapter and reports one block pingback per entry that
 * has a click event. Tapping an entry runs its click event through ActionManager. If feedListener
 * is set, the tap also sends a click pingback whose item id and rseat are both the event type.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.KingkongAdapter;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.KingKongBean;

public class KingkongViewHolder extends RecyclerView.ViewHolder {

    private KingkongAdapter adapter;
    private FeedItemActionListener feedListener;

    public KingkongViewHolder(@NonNull View itemView) {
        super(itemView);
        RecyclerView recyclerView = itemView.findViewById(R.id.rv_content_kingkong_holder);
        adapter = new KingkongAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(itemView.getContext(), 12.0F), 2));
        // A tap does nothing, neither routing nor pingback, when there is no bean, no click event,
        // or an event type ActionManager rejects.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (itemView1, position) -> {
            KingKongBean kingKongBean = adapter.getItem(position);
            if (kingKongBean != null
                    && kingKongBean.getClickEvent() != null
                    && !ActionManager.getInstance().isNotValidType(kingKongBean.getClickEvent().eventType)) {
                ActionManager.getInstance().execRouter(itemView.getContext(), kingKongBean.getClickEvent());
                if (feedListener != null) {
                    // position is the entry's index in the inner list, while getAdapterPosition is
                    // this card's position in the outer feed.
                    feedListener.onClick(buildPingbackParams(getEventType(kingKongBean), position), getAdapterPosition());
                }
            }
        });
    }

    public void setFeedListener(FeedItemActionListener listener) {
        feedListener = listener;
    }

    private PingbackManager2.PingbackBuilder buildPingbackParams(String eventType, int position) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(itemView.getContext());
        // Stored 1-based, so the first entry reports position 1.
        builder.setPosition(position + 1);
        builder.setItemId(eventType);
        builder.setRseat(eventType);
        return builder;
    }

    public void bindData(BaseFeedDataBean baseFeed) {
        if (baseFeed == null || baseFeed.mKingKongBeanList == null) {
            // A null feed or list collapses the item with GONE; the next valid bind restores
            // VISIBLE.
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        adapter.setKingkongList(baseFeed.mKingKongBeanList);
        if (feedListener != null) {
            // The loop bound comes from the bean list, but items are read back from the adapter by
            // index, so both must hold the same entries after setKingkongList.
            for (int i = 0, size = baseFeed.mKingKongBeanList.size(); i < size; i++) {
                KingKongBean kingKongBean = adapter.getItem(i);
                if (kingKongBean != null && kingKongBean.getClickEvent() != null) {
                    PingbackManager2.PingbackBuilder builder = buildPingbackParams(getEventType(kingKongBean), i);
                    // markAsBlock marks these as show reports, unlike the click builder produced
                    // by the same helper.
                    builder.markAsBlock();
                    feedListener.onBlock(builder, getAdapterPosition());
                }
            }
        }
    }

    private String getEventType(KingKongBean bean) {
        if (bean != null && bean.getClickEvent() != null) {
            return bean.getClickEvent().eventType;
        }
        return "";
    }

}
