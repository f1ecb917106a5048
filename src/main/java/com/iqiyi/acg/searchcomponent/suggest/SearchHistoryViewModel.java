/*
 * Holds up to ten search-history strings and binds them into a history row: it sets the header's
 * top margin and the flow layout's spacing and line limit, then rebuilds one inflated TextView
 * chip per non-empty entry. Each chip's click and its display are reported through the adapter
 * callback with a 1-based position, and the clear button forwards to onClickClearHistory. Pixel
 * sizes come from resources on the first bind and are kept in static fields that every instance
 * shares.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryViewModel extends AbsSearchViewModel {
    private List<String> mHistories = new ArrayList<>();

    /**
     * Static, so they are read once from the first bound view's resources and then reused by every
     * instance; a zero dp12 is the sign that they have not been read yet.
     */
    private static int topMargin;
    private static int dp12;
    private static int dp14;
    private static int dp16;
    private static int dp30;

    public SearchHistoryViewModel(List<String> histories) {
        super(0);
        // A null or empty list leaves mHistories empty, and bindViewHolder then hides the whole
        // row.
        if (CollectionUtils.isEmpty(histories)) {
            return;
        }
        // When the list has more than nine entries, subList(0, 10) is always in range: with 15
        // entries only indices 0 to 9 are kept. addAll copies the elements into this object's own
        // list, so later changes to the caller's list do not reach an instance that already
        // exists.
        if (histories.size() > 9) {
            this.mHistories.addAll(histories.subList(0, 10));
        } else {
            this.mHistories.addAll(histories);
        }
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder vh, int position, SearchAdapterCallback adapterCallback) {
        if (vh == null) {
            return;
        }

        if (dp12 == 0) {
            Resources resources = vh.itemView.getResources();
            dp12 = resources.getDimensionPixelSize(R.dimen.dp_12);
            dp14 = resources.getDimensionPixelSize(R.dimen.dp_14);
            dp16 = resources.getDimensionPixelSize(R.dimen.dp_16);
            dp30 = resources.getDimensionPixelSize(R.dimen.dp_30);
            topMargin = resources.getDimensionPixelSize(R.dimen.search_history_view_model_top_margin);
        }

        SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) vh;
        if (CollectionUtils.isEmpty(mHistories)) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            // The cast needs the header's parent to be a LinearLayout, because other LayoutParams
            // types throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.historyHeader.getLayoutParams();
            layoutParams.topMargin = topMargin;
            viewHolder.historyHeader.setLayoutParams(layoutParams);

            viewHolder.historyLayout.setMaxLine(3);
            viewHolder.historyLayout.setHorizontalSpacing(dp12);
            viewHolder.historyLayout.setVerticalSpacing(dp14);

            viewHolder.itemView.setVisibility(View.VISIBLE);

            // Old chips are removed before new ones are added, so binding the same holder again
            // does not duplicate entries.
            viewHolder.historyLayout.removeAllViews();

            viewHolder.clearHistoryView.setOnClickListener(view -> {
                if (adapterCallback != null) {
                    adapterCallback.onClickClearHistory();
                }
            });

            if (CollectionUtils.isEmpty(mHistories)) {
                return;
            }

            LayoutInflater layoutInflater = LayoutInflater.from(viewHolder.itemView.getContext());
            // For example, a list of ["a", "", "b"] gives count 3; "a" is reported as position 1
            // and "b" as position 3.
            int count = Math.min(10, mHistories.size());
            // top 10 history; the reported position counts skipped empty entries too
            for (int i = 0, j = 0; i < count; i++, j++) {
                final String history = mHistories.get(i);
                if (TextUtils.isEmpty(history)) {
                    continue;
                }

                TextView textView = (TextView) layoutInflater.inflate(R.layout.search_history_subitem_, viewHolder.historyLayout, false);
                textView.setText(history);
                // j is copied into a per-iteration local so the click lambda captures a fixed
                // value; the click report and the show report below use the same number.
                int clickPos = j;
                textView.setOnClickListener(view -> {
                    if (adapterCallback != null) {
                        adapterCallback.onClickHistory(history, clickPos + 1);
                    }
                });

                // This fires on every bind, so binding the row again reports each entry as shown
                // again.
                if (adapterCallback != null) {
                    adapterCallback.onShowHistory(history, j + 1);
                }

                viewHolder.historyLayout.addView(textView);
            }
        }
    }

    @Override
    public String toString() {
        return "SearchHistoryViewModel{" +
                "mHistories=" + mHistories +
                '}';
    }
}
