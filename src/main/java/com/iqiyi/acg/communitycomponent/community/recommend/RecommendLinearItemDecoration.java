/*
 * Adds bottom spacing only below items of view types 44 and 45 in a RecyclerView driven by a
 * LinearLayoutManager; every other item gets a bottom offset of 0.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecommendLinearItemDecoration extends RecyclerView.ItemDecoration {

    private int normalSpacing = 0;
    private int specialSpacing = 0;

    /**
     * A negative normal spacing leaves both values unchanged. The special spacing is not
     * range-checked, and both default to 0.
     */
    public void setSpacing(int normalSpacing, int specialSpacing) {
        if (normalSpacing < 0) {
            return;
        }
        this.normalSpacing = normalSpacing;
        this.specialSpacing = specialSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || parent.getAdapter() == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(position);
        // For example, a type 44 row followed by a type 21 row gets specialSpacing below it, while
        // a type 44 row that is the last in the list gets normalSpacing.
        if (viewType == 44 || viewType == 45) {
            int nextPosition = position + 1;
            // 下一项类型为21时使用特殊的底部间距
            if (nextPosition < parent.getAdapter().getItemCount() && parent.getAdapter().getItemViewType(nextPosition) == 21) {
                outRect.bottom = specialSpacing;
            } else {
                outRect.bottom = normalSpacing;
            }
        } else {
            outRect.bottom = 0;
        }
    }
}
