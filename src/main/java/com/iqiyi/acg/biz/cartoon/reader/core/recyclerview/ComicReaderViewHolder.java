/*
 * Wraps one list item view as a RecyclerView holder; the protected constructor limits creation to
 * subclasses and this package.
 */
package com.iqiyi.acg.biz.cartoon.reader.core.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ComicReaderViewHolder extends RecyclerView.ViewHolder {
    protected ComicReaderViewHolder(View itemView) {
        super(itemView);
    }
}
