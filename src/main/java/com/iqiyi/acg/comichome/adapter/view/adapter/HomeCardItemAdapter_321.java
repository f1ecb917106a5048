/*
 * Lists card body entries followed by one trailing "more" slot, all inflated from one layout whose
 * holder switches between an item view and a more view. addData replaces the list and refreshes,
 * and getItemCount adds one to the entry count. onBindViewHolder sends the last position to
 * bindMore and every earlier one to bindData. The owner's OnCardItemClickListener gets onCardClick
 * calls from bindData and onMoreClick from a tap on the more view.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_321;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_321 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeanList = new ArrayList<>();
    private OnCardItemClickListener mListener;

    /**
     * Only null is ignored. An empty list clears the rows, and getItemCount then drops to zero, so
     * the more slot disappears too.
     */
    public void addData(@Nullable List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> addData) {
        if (addData == null) {
            return;
        }

        mBlockDataBeanList.clear();
        mBlockDataBeanList.addAll(addData);
        notifyDataSetChanged();
    }

    /**
     * Returns null for the trailing more slot as well as for out-of-range positions. For example,
     * with 4 entries getItemCount is 5, so position 4 fails the check against 5 - 1.
     */
    public CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItem(final int position) {
        if (position < 0 || position >= getItemCount() - 1) {
            return null;
        }
        return mBlockDataBeanList.get(position);
    }

    // One extra slot at the end for the "more" entry
    @Override
    public int getItemCount() {
        return CollectionUtils.isNullOrEmpty(mBlockDataBeanList) ? 0 : mBlockDataBeanList.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardItemViewHolder viewHolder = (CardItemViewHolder) holder;
        // Positions 0..size-1 bind entries and the single final position binds the more view. For
        // example, with 2 entries, positions 0 and 1 are items and position 2 is more.
        if (position < getItemCount() - 1) {
            viewHolder.bindData(position, mBlockDataBeanList.get(position), mListener);
        } else {
            viewHolder.bindMore(mListener);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card321_item_layout, parent, false);
        return new CardItemViewHolder(itemView);
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        mListener = listener;
    }

    public interface OnCardItemClickListener {

        void onCardClick(int positionIndex, View view, CHCardBean.PageBodyBean.BlockDataBean blockDataBean);

        void onMoreClick();
    }

    private static class CardItemViewHolder extends RecyclerView.ViewHolder {
        private HomeCardItemView_321 itemView;
        private View moreView;

        CardItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = (HomeCardItemView_321) itemView.findViewById(R.id.home_card_321_item_view);
            this.moreView = itemView.findViewById(R.id.home_card_321_more);
        }

        /**
         * Both views are reset first because a recycled holder may come from either kind of
         * position. A null entry or null blockData leaves the item view visible but unfilled. The
         * view is filled only when a listener is set, and onCardClick is then called during
         * binding with the position, view and block.
         */
        void bindData(int positionIndex, CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean blockDataBean, OnCardItemClickListener listener) {
            moreView.setVisibility(View.GONE);
            itemView.setVisibility(View.VISIBLE);
            if (blockDataBean == null || blockDataBean.blockData == null) {
                return;
            }
            if (listener != null) {
                itemView.bindData(blockDataBean.blockData);
                listener.onCardClick(positionIndex, itemView, blockDataBean.blockData);
            }
        }

        /**
         * The click handler captures the listener passed at bind time, so a listener set later
         * reaches this view only after a rebind.
         */
        void bindMore(final OnCardItemClickListener listener) {
            moreView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.GONE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMoreClick();
                }
            });
        }

    }
}
