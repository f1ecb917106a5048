/*
 * Shows one selectable album row: the icon (or a bundled drawable when the bean has no icon URL),
 * the title, the feed count and a select marker. bindAlbum stores the bean and then draws the
 * marker. refreshSelectBox can later be called alone to redraw only the marker from the bean's
 * isSelected flag, which FeedAlbumListAdapter does for its selection payload.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class AlbumItemViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView feedCountView;
    private SimpleDraweeView iconView;
    private ImageView selectBox;

    /**
     * Set by bindAlbum and read by refreshSelectBox, so the marker can only be redrawn after a
     * non-null bind.
     */
    private FeedAlbumBean album;

    public AlbumItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.album_title);
        selectBox = itemView.findViewById(R.id.album_select_box);
        iconView = itemView.findViewById(R.id.album_item_icon);
        feedCountView = itemView.findViewById(R.id.album_feed_count);
    }

    public void bindAlbum(@Nullable FeedAlbumBean album) {
        if (album == null)
            return;
        this.album = album;
        // An empty or null icon URL falls back to the local album drawable instead of loading
        // nothing.
        if(!TextUtils.isEmpty(this.album.getIcon()))
            iconView.setImageURI(this.album.getIcon());
        else
            iconView.setActualImageResource(R.drawable.search_ic_album_big);
        titleView.setText(this.album.getAlbumTitle());
        feedCountView.setText(CountFormatUtils.formatCountShort(this.album.getFeedCount()) + "条动态");
        refreshSelectBox();
    }

    public void refreshSelectBox(){
        if (album == null)
            return;
        // GONE rather than INVISIBLE, so the marker takes no layout space when the album is not
        // selected.
        if (album.isSelected())
            selectBox.setVisibility(View.VISIBLE);
        else
            selectBox.setVisibility(View.GONE);
    }
}
