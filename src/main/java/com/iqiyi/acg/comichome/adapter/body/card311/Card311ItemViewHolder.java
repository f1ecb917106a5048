/*
 * Holds one card-311 item view and fills it from a bean on each bind. It wires the cover click to
 * the adapter's listener and lets the listener register the whole view for its own click handling.
 */
package com.iqiyi.acg.comichome.adapter.body.card311;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_311;
import com.iqiyi.acg.comichome.model.CHCardBean;

public class Card311ItemViewHolder extends RecyclerView.ViewHolder {
    private int mRealPosition;
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean mBodyDataBean;
    private HomeCardItemView_311 mHomeCardItemView_311;

    public Card311ItemViewHolder(HomeCardItemView_311 itemView) {
        super(itemView);
        this.mHomeCardItemView_311 = itemView;
    }

    public void renderData(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean dataBean, int realPosition, Card311ContentAdapter.OnCardItemClickListener listener){
        // A null bean, or one without block data, returns early, so the view keeps whatever a
        // previous bind put into it.
        if (dataBean == null || dataBean.blockData == null) {
            return;
        }

        mBodyDataBean = dataBean;
        mRealPosition = realPosition;

        mHomeCardItemView_311.initView(mBodyDataBean.blockData);
        // The lambda reads the holder's fields when clicked, so after a rebind it reports the
        // newest bean and index.
        mHomeCardItemView_311.setCoverClickListener(v -> {
            if (listener != null && mBodyDataBean != null &&
                    mBodyDataBean.blockData != null) {
                listener.onCoverClick(mBodyDataBean.blockData, mRealPosition);
            }
        });

        if(listener != null){
            // This runs on every bind, so the listener may see the same recycled view many times
            // with different indexes.
            listener.registerItemClick(mHomeCardItemView_311, mRealPosition);
        }
    }

}
