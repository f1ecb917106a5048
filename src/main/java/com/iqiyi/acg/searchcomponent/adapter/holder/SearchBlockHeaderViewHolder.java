/*
 * Holds the title text and the "more" layout of a block header row, looked up once so the adapter
 * can fill them and attach click handling.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.searchcomponent.R;

public class SearchBlockHeaderViewHolder extends AbsSearchViewHolder {
    public TextView titleView;
    public LinearLayout moreLayout;

    public SearchBlockHeaderViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.search_block_header_title);
        moreLayout = (LinearLayout) view.findViewById(R.id.search_block_header_more);

    }
}
