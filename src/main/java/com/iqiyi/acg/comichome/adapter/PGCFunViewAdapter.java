/*
 * Builds the view holders for a home-page card list: view type 1 becomes a smart card holder, and
 * every other type is passed to the inherited getCard. Each smart card is tied to the adapter's
 * block context. Its events are forwarded to that context, and its data requests are served by the
 * adapter converter or by the context. The holder in turn registers a position provider back on
 * the context.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.smart.SmartCardViewHolder;

public class PGCFunViewAdapter extends CommonRecyclerViewAdapter {

    public PGCFunViewAdapter(Context context, AbsViewHolder.CardCallback cardCallback, AbsViewHolder.ViewHolderListener
            viewHolderListener) {
        super(context, cardCallback, viewHolderListener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the smart card
        if (viewType == 1) {
            View smartCardItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card_item_smart,
                    parent, false);
            SmartCardViewHolder holder = new SmartCardViewHolder(smartCardItem);
            // Events from the card are dropped silently while mBlockContext is null; the context
            // is read at event time, not at creation.
            holder.getSmartCard().getEventHandler().setEventListener((key, extra) -> {
                if (mBlockContext != null) {
                    mBlockContext.getEventHandler().sendEvent(key, extra);
                }
            });
            // A null CSS key returns null straight away, so mAdapterConvert is only asked for
            // non-null keys.
            holder.getSmartCard().getDataHandler().registerDataProvider("get_css", (String css) -> {
                if (css == null) {
                    return null;
                }
                return mAdapterConvert.getCss(css);
            });
            // The incoming param is ignored; the request is always relayed to the block context
            // with a null argument.
            holder.getSmartCard().getDataHandler().registerDataProvider("get_videoview", param -> {
                if (mBlockContext != null) {
                    return mBlockContext.getDataHandler().getData("get_videoview", null);
                }
                return null;
            });
            if (mBlockContext != null) {
                // This is registered on the shared block context once per created smart holder.
                // The lambda reads getAdapterPosition() when it is called, so it reports where
                // this holder is bound at that moment (RecyclerView.NO_POSITION when it is not
                // bound).
                mBlockContext.getDataHandler().registerDataProvider("get_position", param -> holder.getAdapterPosition());
            }
            return holder;
        }
        return getCard(parent, viewType);
    }
}
