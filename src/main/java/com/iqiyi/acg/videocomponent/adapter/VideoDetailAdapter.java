/*
 * Supplies rows of related videos to a list view: each row is a RelatedVideosItem built only when
 * no recycled view is offered, then rebound to the bean at its position. updateData replaces the
 * list by reference and redraws, and a null list counts as empty.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iqiyi.acg.videocomponent.widget.RelatedVideosItem;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import java.util.List;

public class VideoDetailAdapter extends BaseAdapter {
    private List<RelatedVideosBean> mRelatedVideos;
    private Context mContext;

    public VideoDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void updateData(List<RelatedVideosBean> relatedVideos) {
        mRelatedVideos = relatedVideos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRelatedVideos == null ? 0 : mRelatedVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mRelatedVideos == null ? null : mRelatedVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are cast straight to RelatedVideosItem, so any view handed back here
            // must be one this adapter created.
            convertView = new RelatedVideosItem(mContext);
        }
        ((RelatedVideosItem) convertView).setData((RelatedVideosBean) getItem(position), position);
        return convertView;
    }
}
