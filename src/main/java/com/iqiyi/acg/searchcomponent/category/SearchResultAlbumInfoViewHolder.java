/*
 * Holds the four views of an album search-result row. They are looked up by id once in the
 * constructor, so SearchResultAlbumInfoViewModel can fill them on each bind without searching
 * again.
 */
package com.iqiyi.acg.searchcomponent.category;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultAlbumInfoViewHolder extends AbsSearchViewHolder {

    public SimpleDraweeView coverImage;
    public HighlightTextView titleView;
    public TextView descView;
    public TextView fromView;

    public SearchResultAlbumInfoViewHolder(View v) {
        // The inflated layout must contain all four ids, because the bind code uses these fields
        // without null checks.
        super(v);
        coverImage = v.findViewById(R.id.search_result_albuminfo_image);
        titleView = v.findViewById(R.id.search_result_albuminfo_title);
        descView = v.findViewById(R.id.search_result_albuminfo_desc);
        fromView = v.findViewById(R.id.search_result_albuminfo_from);
    }
}
