/*
 * Holds one suggestion row's text view and divider line, found once so the adapter can reach them
 * directly.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.searchcomponent.R;

public class SearchSuggestViewHolder extends AbsSearchViewHolder {
    public TextView suggestTextView;
    public View divider;
    public SearchSuggestViewHolder(View itemView) {
        super(itemView);
        suggestTextView = itemView.findViewById(R.id.suggest_text);
        divider = itemView.findViewById(R.id.suggest_divider_line);
    }
}
