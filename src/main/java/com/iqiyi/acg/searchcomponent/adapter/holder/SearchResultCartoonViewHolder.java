/*
 * Caches the cover image, highlighting title, newest-order text and icon views of a cartoon search
 * result, so the adapter binds them without repeated view lookups.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.SearchTextView;

public class SearchResultCartoonViewHolder extends AbsSearchViewHolder {
    public SimpleDraweeView picView;
    public SearchTextView titleView;
    public TextView newestOrderView;
    public SimpleDraweeView iconView;

    /**
     * Each field is null if the inflated layout has no view with the matching ID.
     */
    public SearchResultCartoonViewHolder(View itemView) {
        super(itemView);
        picView = itemView.findViewById(R.id.pic_item);
        titleView = itemView.findViewById(R.id.title_item);
        newestOrderView = itemView.findViewById(R.id.newest_order_item);
        iconView = itemView.findViewById(R.id.icon_item);
    }
}
