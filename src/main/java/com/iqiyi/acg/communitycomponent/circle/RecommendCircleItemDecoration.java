/*
 * Gives the horizontal recommended-circle list a left inset on its first item and a right inset on
 * its last item, with zero on every other side. Both inset sizes are converted from dp to pixels
 * once, when the decoration is created.
 */
package com.iqiyi.acg.communitycomponent.circle;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * 推荐圈子列表的item的padding
 * firstItem left: 4dp
 * lastItem right: 7dp;
 */
public class RecommendCircleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The first item gets 4dp and the last item gets 7dp; both are stored in pixels, converted
     * through the app context.
     */
    private int firstItemOffset = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 4.0F);
    private int lastItemOffset = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 7.0F);

    public RecommendCircleItemDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This is the index of the last adapter item. For example, with 5 items count is 4, so
        // only position 4 gets the right inset. With a single item, position 0 gets both insets.
        int count = state.getItemCount() -1;
        int position = parent.getChildLayoutPosition(view);
        // Only the left and right sides are set, and the call overwrites whatever the superclass
        // put in outRect.
        outRect.set(position == 0 ? firstItemOffset : 0
                , 0
                , position == count ? lastItemOffset : 0
                , 0);
    }
}
