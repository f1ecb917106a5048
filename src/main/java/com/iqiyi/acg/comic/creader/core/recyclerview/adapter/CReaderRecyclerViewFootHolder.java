/*
 * Footer row holder that ignores both binding and image callbacks, so the adapter can treat footer
 * rows the same way as picture rows.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

import android.view.View;

import com.iqiyi.dataloader.beans.cache.PictureItem;

public class CReaderRecyclerViewFootHolder extends AbsCReaderRecyclerViewHolder {
    public CReaderRecyclerViewFootHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(boolean disableErrorState, String episodeId, PictureItem pictureItem, int state) {

    }

    @Override
    public void onImageLoaded() {
        // Do nothing;
    }

    @Override
    public void onImageError() {
        // Do nothing;
    }
}
