/*
 * Binds one episode cell. bindEpisode sets the order number and enables the cell only when the
 * episode is free or has authStatus 1, showing a limit badge otherwise. setDownloadStatus shows
 * the download icon at the status level and sets the selected state. The adapter calls bindEpisode
 * before setDownloadStatus on every bind.
 */
package com.iqiyi.acg.comic.cdownload.select.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public class AcgComicDownloadSelectViewHolder extends RecyclerView.ViewHolder {
    private TextView contentView;
    private ImageView downloadStatusView;
    private TextView limitStatusView;

    public AcgComicDownloadSelectViewHolder(View itemView) {
        super(itemView);

        // Cells start disabled until bindEpisode decides whether they are bought.
        itemView.setEnabled(false);

        contentView = itemView.findViewById(R.id.view_comic_download_select_item_content);
        downloadStatusView = itemView.findViewById(R.id.view_comic_download_select_item_download_status);
        limitStatusView = itemView.findViewById(R.id.view_comic_download_select_item_limit_status);
    }

    public void bindEpisode(EpisodeItem episodeItem, boolean free){

        boolean buy = (free || episodeItem.authStatus == 1);

        if(buy) {
            limitStatusView.setVisibility(View.GONE);
        } else {
            limitStatusView.setVisibility(View.VISIBLE);
        }

        contentView.setText(episodeItem.episodeOrder + "");
        contentView.setEnabled(buy);
        this.itemView.setEnabled(buy);
    }

    public void setDownloadStatus(Integer status, boolean selected){

        if(null == status){
            downloadStatusView.setVisibility(View.GONE);
        } else {
            downloadStatusView.setImageLevel(status);
            downloadStatusView.setVisibility(View.VISIBLE);
        }

        // A cell with any download status shows as selected, even outside the selected range.
        this.itemView.setSelected(null != status || selected);
    }
}
