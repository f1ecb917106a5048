/*
 * Base for the scroll reader's RecyclerView holders. The adapter pushes a page in through
 * bindData, and image listeners report back through onImageLoaded and onImageError.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.cache.PictureItem;

public abstract class AbsCReaderRecyclerViewHolder extends RecyclerView.ViewHolder {
    public AbsCReaderRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(boolean disableErrorState, String episodeId, PictureItem pictureItem, int state);
    public abstract void onImageLoaded();
    public abstract void onImageError();
}
