/*
 * Shows the more-items list as a two-column grid for every business type. Type 8 picks the video
 * skeleton and passes 2 to the adapter. Every other type uses the picture-text skeleton and passes
 * 1. Column spacing is added once the base onCreate has built the list.
 */
package com.iqiyi.acg.album.more;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.more.adapter.BaseMoreAdapter;
import com.iqiyi.acg.album.more.adapter.GridMoreAdapter;
import com.iqiyi.commonwidget.common.FixedMarginItemOffsetDecoration;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;

public class GridMoreActivity extends MoreActivity{
    public static int spanCount = 2;
    @Override
    protected BaseMoreAdapter getAdapter() {
        return new GridMoreAdapter(this, business == 8 ? 2 : 1);
    }
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Uses spanCount, the same value the item decoration below is built with, so columns and
        // spacing match.
        return new GridLayoutManagerWorkaround(this, spanCount);
    }

    @Override
    protected int getSkeletonItemLayout() {
        // Called by the base class's showSkeleton during onCreate, after business has been read
        // from the intent.
        if(business == 8) {
            return R.layout.skeleton_grid_activity_more_item_video;
        }else {
            return R.layout.skeleton_grid_activity_more_item_ptext;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recyclerView is only assigned inside super.onCreate, so this must follow it. The padding
        // and per-item margin set the gaps at the edges and between columns.
        int itemMargin = getResources().getDimensionPixelSize(R.dimen.ugc_ptext_recycler_margin);
        FixedMarginItemOffsetDecoration offsetDecoration = new FixedMarginItemOffsetDecoration(spanCount, getResources()
                .getDimensionPixelSize(R.dimen.ugc_ptext_item_margin), 0);
        recyclerView.addItemDecoration(offsetDecoration);
        recyclerView.setPadding(itemMargin, recyclerView.getPaddingTop(), itemMargin, recyclerView.getPaddingBottom());
    }
}
