/*
 * Presents a card row that looks endless. Once data exists, the adapter reports Integer.MAX_VALUE
 * items and maps each position back onto the real list with a modulo. addData replaces the stored
 * list and notifies. Each bind passes the wrapped entry and its wrapped index to CardViewHolder,
 * which fills a HomeCardItemView_311 and reports the cover view and index to the
 * CardItemClickListener. Nothing is bound until a listener has been set with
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
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_311;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_311 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeanList;
    private CardItemClickListener mListener;

    public HomeCardItemAdapter_311(Context context) {
        layoutInflater = LayoutInflater.from(context);
        mBlockDataBeanList = new ArrayList<>();
    }

    @Nullable
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItemByPosition(int position) {
        // Folds the adapter position onto the real list. With 3 entries, position 7 maps to index
        // 7 % 3 = 1.
        if (mBlockDataBeanList != null && mBlockDataBeanList.size() > 0 && position < getItemCount() && position >= 0) {
            return mBlockDataBeanList.get(position % getItemRowCount());
        }

        return null;
    }

    /**
     * Despite its name, this replaces the current contents. A null list is ignored, while an empty
     * list clears the data, and the count then drops to 0.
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
     * The real entry count, used as the modulo divisor. It is 0 only when getItemCount also
     * reports 0.
     */
    public int getItemRowCount() {
        return CollectionUtils.isEmpty(mBlockDataBeanList) ? 0 : mBlockDataBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder)holder).bind(getItemByPosition(position), position % getItemRowCount(), mListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a HomeCardItemView_311, because it is cast directly.
        View view = layoutInflater.inflate(R.layout.card311_item_layout, parent, false);

        return new CardViewHolder((HomeCardItemView_311) view);
    }

    public void setOnCardItemClickListener(CardItemClickListener listener) {
        mListener = listener;
    }

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        private HomeCardItemView_311 cardView;
        private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean boundData;

        CardViewHolder(HomeCardItemView_311 itemView) {
            super(itemView);

            cardView = itemView;
        }

        void bind(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean data, int position, CardItemClickListener listener) {
            // A missing entry, block or listener returns early and leaves the holder showing
            // whatever it last bound.
            if (data == null || data.blockData == null || listener == null) {
                return;
            }

            boundData = data;
            cardView.bindData(data.blockData);

            // The operation tag is refreshed only while the listener reports itself visible.
            if (listener.isVisible()) {
                cardView.refreshOperationTag();
            }
            listener.onItemBound(cardView.getCoverView(), position);
            listener.onItemClick(cardView, position);
        }
    }

    /**
     * Every callback receives the wrapped index, from 0 to the real entry count minus one, not the
     * adapter position.
     */
    public interface CardItemClickListener {
        void onItemClick(View v, int position);

        boolean isVisible();

        void onItemBound(View coverView, int position);
    }
}
