/*
 * Caches the cover, title, author, tag and icon views of this search result type, with title,
 * author and tag held as SearchTextView.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchTextView;

public class SearchResultLightningViewHolder extends AbsSearchViewHolder {
    public SimpleDraweeView picView;
    public SearchTextView titleView;
    public SearchTextView authorView;
    public SearchTextView tagView;
    public SimpleDraweeView iconView;

    /**
     * Each lookup runs once when the holder is created; a missing ID leaves its field null.
     */
    public SearchResultLightningViewHolder(View itemView) {
        super(itemView);
        picView = itemView.findViewById(R.id.pic_item);
        titleView = itemView.findViewById(R.id.title_item);
        authorView = itemView.findViewById(R.id.author_item);
        tagView = itemView.findViewById(R.id.tag_item);
        iconView = itemView.findViewById(R.id.icon_item);
    }
}
