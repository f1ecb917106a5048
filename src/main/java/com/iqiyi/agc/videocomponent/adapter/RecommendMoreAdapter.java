/*
 * Horizontal recommendation list. Each row is a VideoRecommendMoreItem built in code from the
 * stored context, and binding passes that view the bean and its position.
 */
package com.iqiyi.agc.videocomponent.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.agc.videocomponent.model.VideoRecommendBean;
import com.iqiyi.agc.videocomponent.widget.VideoRecommendMoreItem;

import java.util.List;

/**
 * 横向滚动的推荐列表
 */

public class RecommendMoreAdapter extends RecyclerView.Adapter {
    /**
     * Null until setVideoRecommends is called. getItemCount treats null as 0 rows, so binding
     * never runs on a null list.
     */
    private List<VideoRecommendBean> videoRecommends;
    private Context mContext;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMoreViewHolder(parent, viewType);
    }

    class RecommendMoreViewHolder extends RecyclerView.ViewHolder {
        public RecommendMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RecommendMoreAdapter(Context mContext){
        this.mContext = mContext;
    }
    public void setVideoRecommends(List<VideoRecommendBean> videoRecommends) {
        this.videoRecommends = videoRecommends;
        notifyDataSetChanged();
    }

    public RecommendMoreViewHolder createMoreViewHolder(ViewGroup parent, int viewType){
        return new RecommendMoreViewHolder(new VideoRecommendMoreItem(mContext));
    }

    /**
     * The cast holds because createMoreViewHolder always wraps a VideoRecommendMoreItem.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoRecommendMoreItem)holder.itemView).setData(videoRecommends.get(position), position);
    }

    @Override
    public int getItemCount() {
        return videoRecommends == null ? 0 : videoRecommends.size();
    }
}
