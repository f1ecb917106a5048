/*
 * Displays reading and watching history as RecyclerView rows of cover, title and business label,
 * and forwards a click to the registered HistoryItemClickListener. setData swaps in the list and
 * redraws everything, while onBindViewHolder fetches each item through getItem and hands it to
 * InnerViewHolder.bind. This adapter shows every item it is given, so any limit on the row count
 * has to be applied before setData.
 */
package com.iqiyi.acg.usercenter.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.usercenter.R;

import java.util.ArrayList;
import java.util.List;

public class InnerHistoryAdapter extends RecyclerView.Adapter<InnerHistoryAdapter.InnerViewHolder> {

    /**
     * Holds the caller's list directly. getItemCount treats null as empty, which is the case when
     * InnerHistoryViewModel publishes null after a login change and the fragment passes it here.
     */
    private List<AcgHistoryItemData> mData = new ArrayList<>();

    private HistoryItemClickListener mListener;

    /**
     * Returns null for positions outside the list instead of throwing.
     */
    public AcgHistoryItemData getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setData(List<AcgHistoryItemData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setHistoryListener(HistoryItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_history2like, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected class InnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView cover;
        private final TextView business;
        private final TextView title;

        private AcgHistoryItemData item;

        InnerViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover_history_common);
            title = itemView.findViewById(R.id.tv_title_history_common);
            business = itemView.findViewById(R.id.tv_business_history_common);
            itemView.setOnClickListener(this);
        }

        /**
         * Storing the item first means that a null bind leaves onClick with nothing to report.
         */
        void bind(AcgHistoryItemData item) {
            this.item = item;
            if (item == null) {
                return;
            }

            String coverUrl = this.item.coverUrl;
            // The resized "_320_180" variant is requested first, and the original URL is the
            // fallback when that variant is unavailable.
            ImageRequest[] requests = {
                    ImageRequest.fromUri(ImageUtils.getResizedUrl(coverUrl, "_320_180")),
                    ImageRequest.fromUri(this.item.coverUrl)
            };

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setFirstAvailableImageRequests(requests)
                    .setOldController(cover.getController())
                    .build();
            cover.setController(controller);

            title.setText(this.item.title);

            // Only COMIC and CARTOON get a label. Other types leave the label empty, which also
            // clears text left from a recycled row.
            String businessStr = "";
            if (this.item.type == AcgBizType.COMIC) {
                businessStr = "漫画";
            } else if (this.item.type == AcgBizType.CARTOON) {
                businessStr = "动画";
            }
            business.setText(businessStr);
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            // The adapter position is passed so that the listener can build a one-based seat value
            // from it.
            if (mListener != null) {
                mListener.onItemClick(item, getAdapterPosition());
            }
        }
    }

    public interface HistoryItemClickListener {
        void onItemClick(AcgHistoryItemData item, int position);
    }
}
