/*
 * Shows FUN-only recommended titles as cover and title cells. setData replaces the items and the
 * click listener together, then refreshes the whole list. Each bind sets the item's image, its
 * title and a click handler that reports the position and item to the current listener.
 */
package com.iqiyi.acg.pay.reader.state.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.componentmodel.pay.FunRecommendList;
import com.iqiyi.acg.pay.R;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ReaderPayFunOnlyRecommendAdapter extends RecyclerView.Adapter<ReaderPayFunOnlyRecommendAdapter.FunOnlyViewHolder> {

    /**
     * Final, so setData only clears and refills this list and never replaces it.
     */
    private final List<FunRecommendList.RecommendItem> mData = new ArrayList<>();
    private OnItemClickListener mClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, FunRecommendList.RecommendItem item);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Null data leaves the adapter empty, and a null listener turns item clicks into no-ops.
     */
    public void setData(List<FunRecommendList.RecommendItem> data, OnItemClickListener listener) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FunOnlyViewHolder holder, int position) {
        holder.bind(position, mData.get(position), mClickListener);
    }

    @NonNull
    @Override
    public FunOnlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new FunOnlyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_reader_pay_fun_recommend_item, parent, false));
    }

    public static class FunOnlyViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView cover;
        private TextView title;

        public FunOnlyViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
        }

        public void bind(int position, final FunRecommendList.RecommendItem item,
                         final OnItemClickListener listener) {
            // A null cover gives an empty image URI; otherwise ImageUtils requests the "_320_180"
            // sized form of the cover URL.
            cover.setImageURI(item.cover == null ? "" : ImageUtils.getSizedImageUrl(item.cover, "_320_180"));
            title.setText(item.title);
            // Set on every bind, so a recycled view reports the position and item it was last
            // bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
        }
    }
}
