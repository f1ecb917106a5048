package com.iqiyi.qyplayercardview.view;

import android.view.View;

import com.iqiyi.qyplayercardview.model.feed.PortraitFeedPhotosModel;

/** A tapped photo of a feed card's photo grid, with its position and the card's holder. */
public interface PhotoClickListener {
    void onItemClick3(View v, int position, PortraitFeedPhotosModel.ViewHolder viewHolder);
}
