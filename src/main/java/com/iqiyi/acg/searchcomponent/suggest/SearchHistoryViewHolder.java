/*
 * Holds the views of the search-history block for the search adapter, looked up once when the
 * holder is created.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.acg.basewidget.LimitLineFlowLayout;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SearchHistoryViewHolder extends AbsSearchViewHolder {

    public LimitLineFlowLayout historyLayout;
    public RelativeLayout historyHeader;
    public View clearHistoryView;

    /**
     * Each lookup gives null if the inflated item lacks that id, and the casts throw if the views
     * are of other types.
     */
    public SearchHistoryViewHolder(View itemView) {
        super(itemView);
        historyLayout = (LimitLineFlowLayout) itemView.findViewById(R.id.search_history);
        historyHeader = (RelativeLayout) itemView.findViewById(R.id.search_history_header);
        clearHistoryView = itemView.findViewById(R.id.clear_history);
    }
}
