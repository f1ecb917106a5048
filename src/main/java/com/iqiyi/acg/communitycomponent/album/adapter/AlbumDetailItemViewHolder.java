/*
 * Binds a FeedAlbumBean into a row that shows the album icon, the title and a summary line of
 * feed, follower and like counts. FeedAlbumListAdapter creates it for view type 44, calls
 * bindAlbum on every full bind, and sets the click handler on the row itself.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class AlbumDetailItemViewHolder  extends RecyclerView.ViewHolder{

    private TextView titleView;
    private TextView descView;
    private SimpleDraweeView iconView;
    /**
     * Bean from the latest non-null bind; a null bind returns early and keeps the previous bean
     * and view contents.
     */
    private FeedAlbumBean album;

    public AlbumDetailItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.album_title);
        descView = itemView.findViewById(R.id.album_desc);
        iconView = itemView.findViewById(R.id.album_item_icon);
    }

    public void bindAlbum(@Nullable FeedAlbumBean album){
        if(album == null)
            return;
        this.album = album;

        // Unlike AlbumItemViewHolder, there is no fallback drawable here when the icon URL is
        // empty.
        iconView.setImageURI(this.album.getIcon());
        titleView.setText(this.album.getAlbumTitle());
        descView.setText(this.album.getAlbumDesc());
        // Builds "<feeds>条动态 · <follows>人关注 · <likes>个赞", with each count shortened by
        // formatCountShort; this text replaces the album description set just above in descView.
        StringBuilder sb = new StringBuilder();
        sb.append(CountFormatUtils.formatCountShort(this.album.getFeedCount()));
        sb.append("条动态");
        sb.append(" · ");
        sb.append(CountFormatUtils.formatCountShort(this.album.getFollowCount()));
        sb.append("人关注");
        sb.append(" · ");
        sb.append(CountFormatUtils.formatCountShort(this.album.getLikeCount()));
        sb.append("个赞");
        descView.setText(sb.toString());
    }
}
