/*
 * Holds one grid cell of the followed-album list: a square cover above a title. The constructor
 * computes the cell size once from the screen width and forces the image wrapper to that square.
 * Each cover is then requested at that size.
 */
package com.iqiyi.acg.communitycomponent.widget.album.follow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class AlbumItemViewHolder extends RecyclerView.ViewHolder{

    private FrameLayout imgWrapLayout;
    private TextView titleView;
    private SimpleDraweeView imageView;
    private int imageSize;

    public AlbumItemViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.hot_tag_item_title);
        imgWrapLayout = view.findViewById(R.id.hot_tag_item_img_wrap_layout);
        imageView = view.findViewById(R.id.hot_tag_item_img);
        Context context = view.getContext();
        // Four cells share the screen width minus 68 dp. For example, 1080 px at 3x density gives
        // (1080 - 204) / 4 = 219 px, with integer division.
        imageSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPxSafe(context, 68.0F))/4;
        //约束下image的尺寸(正方形)
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imgWrapLayout.getLayoutParams();
        params.height = params.width = imageSize;
        imgWrapLayout.setLayoutParams(params);

    }

    public void bind(@NonNull FeedAlbumBean feedAlbumBean){
        FrescoUtils.loadImage(imageSize, imageSize, feedAlbumBean.getIcon(), null, imageView);
        // An empty title clears the text so a recycled holder does not keep an earlier album's
        // title.
        if(!TextUtils.isEmpty(feedAlbumBean.getAlbumTitle())){
            titleView.setText(feedAlbumBean.getAlbumTitle());
        } else {
            titleView.setText("");
        }
    }

}
