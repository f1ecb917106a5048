/*
 * View holder for one suggestion row; it looks up the suggestion TextView and its divider line
 * once so SearchSuggestViewModel can bind text into them.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SearchSuggestViewHolder extends AbsSearchViewHolder {
    public TextView suggestText;
    public View dividerLine;

    public SearchSuggestViewHolder(View itemView) {
        super(itemView);

        suggestText = itemView.findViewById(R.id.suggest_text);
        dividerLine = itemView.findViewById(R.id.suggest_divider_line);
    }
}
