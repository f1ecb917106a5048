/*
 * Shows the album's title and description text in a description row of the album detail list. The
 * two text views are looked up once in the constructor and filled on each bind.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;

public class AlbumDescViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView briefView;

    public AlbumDescViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.album_detail_title);
        briefView = itemView.findViewById(R.id.album_detail_brief);
    }

    /**
     * A null bean, or one without album detail, leaves both views untouched, so a recycled holder
     * keeps the text it showed last.
     */
    public void bind(AlbumDetailPageDataBean albumDataBean) {
        if (albumDataBean != null && albumDataBean.getFeedAlbumDetailBean() != null) {
            title.setText(albumDataBean.getFeedAlbumDetailBean().getAlbumTitle());
            briefView.setText(albumDataBean.getFeedAlbumDetailBean().getAlbumDesc());
        }
    }
}
