/*
 * Adapts a list of card body entries into RecyclerView rows, each inflated from the shared
 * history-item layout and filled with the entry's cover, title, subtitle and a type label. setData
 * replaces the whole list and refreshes the rows. Each row reads the inner blockData of its entry
 * through getItemByPosition. Every position reports the same view type.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_318 extends RecyclerView.Adapter<HomeCardItemAdapter_318.ComicItemViewHolder_318> {
    private static int TYPE_ITEM = 1;
    private static int TYPE_HEAD = 0;
    /**
     * Entries are kept in the caller's order. setData replaces the list's contents, not the list
     * object, so this field is never null after construction.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeans = new ArrayList<>();
    private List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> mHeadDataBeans = new ArrayList<>();

    @Override
    @NonNull
    public ComicItemViewHolder_318 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ComicItemViewHolder_318(inflater.inflate(R.layout.common_view_item_history, parent, false));
    }

    /**
     * Returns the blockData of the entry at this position. It returns null when the position is
     * outside 0..size-1 or the stored entry is null. For example, with three entries, position 3
     * gives null.
     */
    public CHCardBean.PageBodyBean.BlockDataBean getItemByPosition(int position) {
        return (position < 0 || position >= getItemCount()) ? null : (mBlockDataBeans.get(position) != null
                ? mBlockDataBeans.get(position).blockData : null);
    }

    @Override
    public void onBindViewHolder(@NonNull ComicItemViewHolder_318 holder, int position) {
        holder.bindData(getItemByPosition(position));
    }

    @Override
    public int getItemCount() {
        return mBlockDataBeans == null ? 0 : mBlockDataBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM ;
    }

    /**
     * A null or empty argument returns early, so the previous rows stay on screen and no refresh
     * is posted. Only a non-empty list replaces them.
     */
    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> blockDataBeans) {
        if (CollectionUtils.isNullOrEmpty(blockDataBeans)) {
            return;
        }
        mBlockDataBeans.clear();
        mBlockDataBeans.addAll(blockDataBeans);
        notifyDataSetChanged();
    }

    /**
     * Copies the heads under the same non-empty rule as setData. It posts no refresh, because rows
     * are built from the body entries alone.
     */
    public void setHead(List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> headDataBeans) {
        if (CollectionUtils.isNullOrEmpty(headDataBeans)) {
            return;
        }
        mHeadDataBeans.clear();
        mHeadDataBeans.addAll(headDataBeans);
    }

    protected static class ComicItemViewHolder_318 extends RecyclerView.ViewHolder {
        public SimpleDraweeView coverView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView businessView;

        public ComicItemViewHolder_318(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover_history_common);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle_history_common);
            businessView = (TextView) itemView.findViewById(R.id.tv_business_history_common);
        }

        /**
         * Fills the four views straight from the block. The business value passes through
         * CardDataUtils.getTypeLabel before it is shown.
         */
        public void bindData(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
            coverView.setImageURI(blockDataBean.image);
            titleView.setText(blockDataBean.title);
            subtitleView.setText(blockDataBean.subTitle);
            businessView.setText(CardDataUtils.getTypeLabel(blockDataBean.business));
        }
    }
}
