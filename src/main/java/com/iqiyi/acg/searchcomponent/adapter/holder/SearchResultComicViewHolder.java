/*
 * Caches the views of a comic search result (cover, title and author as SearchTextView,
 * newest-order text and icon), found once per inflated item.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchTextView;

public class SearchResultComicViewHolder extends AbsSearchViewHolder {
    public SimpleDraweeView picView;
    public SearchTextView titleView;
    public SearchTextView authorView;
    public TextView newestOrderView;
    public SimpleDraweeView iconView;

    /**
     * Lookups run once per holder; a field stays null when the item layout has no view with that
     * ID.
     */
    public SearchResultComicViewHolder(View itemView) {
        super(itemView);
        picView = itemView.findViewById(R.id.pic_item);
        titleView = itemView.findViewById(R.id.title_item);
        authorView = itemView.findViewById(R.id.author_item);
        newestOrderView = itemView.findViewById(R.id.newest_order_item);
        iconView = itemView.findViewById(R.id.icon_item);
    }
}
