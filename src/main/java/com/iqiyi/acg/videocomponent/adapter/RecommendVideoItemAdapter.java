/*
 * Shows recommended videos as rows with a picture, a tag icon, a title and a subtitle, and reports
 * a tapped row to a RecommendClickListener. updateData stores the given list by reference and
 * rebinds everything. Each holder keeps the bean it last bound, so its click handler can pass that
 * bean and the row's current position to the listener.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.RecommendClickListener;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

import java.util.List;

public class RecommendVideoItemAdapter extends RecyclerView.Adapter<RecommendVideoItemAdapter.RecommendVideoViewHolder> {

    private List<RecommendVideoBean> mRecommendVideoBeanList;
    private RecommendClickListener mIRecommendVideoItem;

    public RecommendVideoItemAdapter(RecommendClickListener iRecommendVideoItem) {
        mIRecommendVideoItem = iRecommendVideoItem;
    }

    /**
     * Returns null for any index outside 0..count-1, including while no list has been set.
     */
    public RecommendVideoBean getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mRecommendVideoBeanList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list, the state before the first updateData, counts as empty.
        return mRecommendVideoBeanList == null ? 0 : mRecommendVideoBeanList.size();
    }

    public void updateData(List<RecommendVideoBean> beanList) {
        mRecommendVideoBeanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendVideoViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public RecommendVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recommend_video_item, parent, false), mIRecommendVideoItem);
    }

    protected static class RecommendVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecommendVideoBean bean;
        private RecommendClickListener listener;
        private SimpleDraweeView pictureView, tagView;
        private TextView titleView, subtitleView;


        /**
         * One click listener is attached per holder at creation and reads the bean at click time,
         * so a reused holder reports whatever it bound last.
         */
        public RecommendVideoViewHolder(@NonNull View itemView, RecommendClickListener listener) {
            super(itemView);
            this.listener = listener;
            pictureView = itemView.findViewById(R.id.picture);
            tagView = itemView.findViewById(R.id.tag);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.des);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on a row bound to a null bean are ignored.
            if (listener != null && bean != null) {
                listener.onRecommendClick(bean, getBindingAdapterPosition());
            }
        }

        private void bind(RecommendVideoBean bean) {
            // The bean is stored before the null check, so a null bind also clears the previous
            // click target while the views keep their old text and images.
            this.bean = bean;
            if (this.bean == null) {
                return;
            }
            titleView.setText(this.bean.getTitle());
            subtitleView.setText(this.bean.getSubTitle());
            // The cover address goes through ImageUtils.getSizedImageUrl with the size token
            // "_480_270"; the tag icon address is used as given.
            pictureView.setImageURI(ImageUtils.getSizedImageUrl(this.bean.getImage(), "_480_270"));
            tagView.setImageURI(this.bean.getIcon());
        }
    }
}
