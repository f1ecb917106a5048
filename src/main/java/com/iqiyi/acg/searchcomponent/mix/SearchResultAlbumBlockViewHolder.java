/*
 * Caches the two views of an album block header row in search results, a highlighting title and a
 * "more" layout, so binding code reaches them without repeated lookups.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultAlbumBlockViewHolder extends AbsSearchViewHolder {
    public HighlightTextView titleView;
    public LinearLayout moreView;

    public SearchResultAlbumBlockViewHolder(View itemView){
        super(itemView);
        // The casts assume these ids have these widget types in the layout; otherwise a
        // ClassCastException is thrown here.
        titleView = (HighlightTextView) itemView.findViewById(R.id.search_album_block_header_title);
        moreView = (LinearLayout) itemView.findViewById(R.id.search_album_block_header_more);
    }
}
