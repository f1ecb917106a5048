/*
 * Holds the views of a comic result row: cover picture, highlightable title and author lines,
 * newest chapter order text and a small icon.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultPureComicCommViewHolder extends AbsSearchViewHolder {
    public SimpleDraweeView picView;
    public HighlightTextView titleView;
    public HighlightTextView authorView;
    public TextView newestOrderView;
    public SimpleDraweeView iconView;

    public SearchResultPureComicCommViewHolder(View itemView) {
        super(itemView);

        // Views are looked up once here and left empty; the adapter fills them when binding.
        picView = (SimpleDraweeView) itemView.findViewById(R.id.pic_item);
        titleView = (HighlightTextView) itemView.findViewById(R.id.title_item);
        authorView = (HighlightTextView) itemView.findViewById(R.id.author_item);
        newestOrderView = (TextView) itemView.findViewById(R.id.newest_order_item);
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon_item);

    }
}
