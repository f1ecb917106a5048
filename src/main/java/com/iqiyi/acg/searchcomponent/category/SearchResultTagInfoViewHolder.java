/*
 * Holds the four views of a tag search-result row, each found by id once in the constructor.
 * SearchResultTagInfoViewModel then reuses these references on every bind.
 */
package com.iqiyi.acg.searchcomponent.category;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultTagInfoViewHolder extends AbsSearchViewHolder {

    public SimpleDraweeView coverImage;
    public HighlightTextView titleView;
    public TextView feedLabel;
    public TextView feedCountView;

    public SearchResultTagInfoViewHolder(View v) {
        // The layout must supply every id, since the bind code dereferences the title and
        // feed-count fields without checks.
        super(v);
        coverImage = v.findViewById(R.id.search_result_taginfo_image);
        titleView = v.findViewById(R.id.search_result_taginfo_title);
        feedLabel = v.findViewById(R.id.search_result_taginfo_feed);
        feedCountView = v.findViewById(R.id.search_result_taginfo_feed_count);
    }
}
