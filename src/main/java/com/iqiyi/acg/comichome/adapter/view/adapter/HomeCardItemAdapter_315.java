/*
 * Presents a card row that looks endless. With data present, it reports Integer.MAX_VALUE items
 * and folds each position back onto the stored list by modulo. addData swaps in a new list and
 * notifies. onBindViewHolder passes the folded entry to Card315ItemViewHolder, which fills a
 * HomeCardItemView_315 and hands the view and its block to the OnBlockClickListener set with
 * setOnCardItemClickListener.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_315;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_315 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeanList;
    private OnBlockClickListener mListener;

    public HomeCardItemAdapter_315(Context context) {
        layoutInflater = LayoutInflater.from(context);
        mBlockDataBeanList = new ArrayList<>();
    }

    @Nullable
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItemByPosition(int position) {
        // With 4 entries, position 10 maps to index 10 % 4 = 2. A negative position, or a position
        // with no data, yields null.
        if (mBlockDataBeanList != null && mBlockDataBeanList.size() > 0 && position < getItemCount() && position >= 0) {
            return mBlockDataBeanList.get(position % getItemRowCount());
        }

        return null;
    }

    /**
     * Replaces the contents rather than appending. A null list is ignored, while an empty one
     * clears the data and the count becomes 0.
     */
    public void addData(@Nullable List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> addedData) {
        if (addedData == null) {
            return;
        }

        if (mBlockDataBeanList == null) {
            mBlockDataBeanList = new ArrayList<>();
        }

        mBlockDataBeanList.clear();
        mBlockDataBeanList.addAll(addedData);

        notifyDataSetChanged();
    }

    // Effectively endless list; positions wrap around the real data
    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mBlockDataBeanList) ? 0 : Integer.MAX_VALUE;
    }

    /**
     * The real entry count, which serves as the modulo divisor for both the entry and the index
     * passed to bind.
     */
    public int getItemRowCount() {
        return CollectionUtils.isEmpty(mBlockDataBeanList) ? 0 : mBlockDataBeanList.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only Card315ItemViewHolder, so this check passes for every
        // holder it makes.
        if (holder instanceof Card315ItemViewHolder) {
            ((Card315ItemViewHolder)holder).bind(getItemByPosition(position),position % getItemRowCount(), mListener);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a HomeCardItemView_315, because it is cast directly.
        View view = layoutInflater.inflate(R.layout.card315_item_layout, parent, false);

        return new Card315ItemViewHolder((HomeCardItemView_315) view);
    }

    public void setOnCardItemClickListener(OnBlockClickListener listener) {
        mListener = listener;
    }

    public class Card315ItemViewHolder extends RecyclerView.ViewHolder {
        private HomeCardItemView_315 cardView;
        private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean boundData;

        public Card315ItemViewHolder(HomeCardItemView_315 itemView) {
            super(itemView);

            cardView = itemView;
        }

        public void bind(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean data, int position, OnBlockClickListener listener) {
            // A null entry or block leaves the previous content in place. Card data is bound even
            // without a listener, and only the callback is skipped.
            if (data != null && data.blockData != null) {
                boundData = data;
                cardView.bindData(data.blockData);
                if (listener != null) {
                    // The listener is invoked on every bind, so it runs again each time a recycled
                    // view is rebound.
                    listener.onBlockClick(cardView, data.blockData);
                }
            }
        }
    }

}
