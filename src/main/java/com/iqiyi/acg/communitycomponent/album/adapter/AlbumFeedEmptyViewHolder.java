/*
 * Wraps the given item view as-is, with no fields, binding or listeners of its own.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AlbumFeedEmptyViewHolder extends RecyclerView.ViewHolder {
    public AlbumFeedEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
