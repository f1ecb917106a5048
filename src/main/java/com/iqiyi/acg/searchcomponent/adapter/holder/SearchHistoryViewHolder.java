/*
 * Binds the search history row's flow layout and clear-history view once, so the adapter can fill
 * and wire them without repeated lookups.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

import com.iqiyi.acg.comichome.tag.FlowLayout;
import com.iqiyi.acg.searchcomponent.R;

public class SearchHistoryViewHolder extends AbsSearchViewHolder {
    public FlowLayout historyFlowLayout;
    public View clearHistoryView;
    public SearchHistoryViewHolder(View itemView) {
        super(itemView);
        historyFlowLayout = itemView.findViewById(R.id.search_history);
        clearHistoryView = itemView.findViewById(R.id.clear_history);
    }
}
