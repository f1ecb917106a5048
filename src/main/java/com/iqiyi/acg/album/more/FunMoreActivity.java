/*
 * Shows the more-items list in one of two layouts, picked by the business type from the intent.
 * Type 101 gives a two-column grid and any other type a single-column list. The adapter, the
 * layout manager and the grid spacing all branch on isGridMode. The presenter reads the card id
 * from the intent and adds each item's collection state, and the list refreshes again on every
 * resume.
 */
package com.iqiyi.acg.album.more;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.more.adapter.BaseMoreAdapter;
import com.iqiyi.acg.album.more.adapter.FunMoreAdapter;
import com.iqiyi.commonwidget.common.FixedMarginItemOffsetDecoration;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

public class FunMoreActivity extends MoreActivity{
    /**
     * Column count for the item decoration only. The adapter and the grid layout manager pass a
     * literal 2, so all three must change together.
     */
    public static int spanCount = 2;
    @Override
    protected BaseMoreAdapter getAdapter() {
        if(isGridMode()) {
            return new FunMoreAdapter(this, 2);
        }else {
            return new FunMoreAdapter(this, 1);
        }
    }
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        if(isGridMode()) {
            return new GridLayoutManagerWorkaround(this, 2);
        }else {
            return new LinearLayoutManagerWorkaround(this);
        }
    }
    // Business type 101 shows the items as a two-column grid.
    public boolean isGridMode() {
        return business == 101;
    }

    @Override
    public MorePresenter getPresenter() {
        // Stays 0 when the extra is missing or not a number, because parseLong throws and the
        // catch keeps the default.
        long resourceId = 0;
        try {
            resourceId = Long.parseLong(getIntent().getStringExtra("more_card_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        FunMorePresenter presenter = new FunMorePresenter(this, resourceId);
        presenter.setFunMode(isGridMode());
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which assigns recyclerView and has already set the grid
        // layout manager. Side padding plus per-item margins space the two columns.
        if(isGridMode()) {
            int itemMargin = getResources().getDimensionPixelSize(R.dimen.ugc_ptext_recycler_margin);
            FixedMarginItemOffsetDecoration offsetDecoration = new FixedMarginItemOffsetDecoration(spanCount, getResources()
                    .getDimensionPixelSize(R.dimen.ugc_ptext_item_margin), 0);
            recyclerView.addItemDecoration(offsetDecoration);
            recyclerView.setPadding(itemMargin, recyclerView.getPaddingTop(), itemMargin, recyclerView.getPaddingBottom());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate has started a
        // refresh. The presenter drops this call while that first request is still running.
        onRefresh();
    }
}
