/*
 * Holds one card view and binds one body data entry to it. It wires the cover click to the
 * adapter's listener and reports the card as shown on every successful bind. The data and wrapped
 * position are kept in fields, so the click handler always reads the values from the latest bind.
 */
package com.iqiyi.acg.comichome.adapter.view.card311;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.comichome.model.CHCardBean;

public class Card311ItemViewHolder extends RecyclerView.ViewHolder {

    private HomeCardItemView_311 itemView;
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyData;
    private int position;

    public Card311ItemViewHolder(HomeCardItemView_311 itemView) {
        super(itemView);
        this.itemView = itemView;
    }


    public void bind(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyData, int position, final Card311ContentAdapter.CardClickListener listener) {
        // With null data or null blockData the view keeps whatever it showed last, and no show
        // callback fires.
        if (bodyData == null || bodyData.blockData == null) {
            return;
        }
        this.bodyData = bodyData;
        this.position = position;
        itemView.bindData(this.bodyData.blockData);
        // The click handler is replaced on each bind, so only the latest listener and data are
        // used.
        itemView.setCoverClickListener(v -> onCoverClicked(listener, v));
        if (listener != null) {
            // This fires on every bind, including when the same position is bound again after
            // recycling.
            listener.onCardShow(itemView, this.position);
        }
    }

    private void onCoverClicked(Card311ContentAdapter.CardClickListener listener, View view) {
        if (listener != null && bodyData != null && bodyData.blockData != null) {
            listener.onCardClick(bodyData.blockData, position);
        }
    }
}
