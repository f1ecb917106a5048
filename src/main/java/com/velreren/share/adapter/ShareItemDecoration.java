/*
 * Gives each share row an inset by its adapter position. In a straight row the gaps go to the
 * right of items; in a grid the first column gets spacing on both sides and the last column none
 * at the sides. getItemOffsets picks the row mode when spanCount is 0 and the grid mode otherwise.
 * Every case puts bottomSpacing underneath.
 */
package com.velreren.share.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.share.utils.ShareUtils;

import org.velreren.context.QyContext;

/**
 * 分享列表item Decoration
 */
public class ShareItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 0;
    private int spacing = DensityUtils.dip2px(20.0F);
    private int bottomSpacing = 0;
    private int itemCount = 0;

    public ShareItemDecoration() {
        this(DensityUtils.dip2px(20.0F),0,0);
    }

    /**
     * @param spacing      分隔间距
     * @param bottomSpacing 距离底部距离
     * @param spanCount    分享图标个数 >0时按宫格布局，==0时水平布局
     */
    public ShareItemDecoration(int spacing, int bottomSpacing, int spanCount) {
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
        this.spanCount = spanCount;
        ShareUtils.prepare(QyContext.getAppContext());
    }

    /**
     * Leaves spanCount and bottomSpacing at 0, so it always uses the row mode with no bottom gap,
     * and it does not call ShareUtils.prepare.
     */
    public ShareItemDecoration(int spacing, int itemCount) {
        this.spacing = spacing;
        this.itemCount = itemCount;
    }

    private void applyLinearOffsets(@NonNull Rect outRect,
                                    @NonNull View view,
                                    @NonNull RecyclerView parent,
                                    @NonNull RecyclerView.State state) {
        // With a known item count the last item gets no right gap; without one the first item also
        // gets a left gap. Example: itemCount 5 gives position 4 a zero inset.
        if (itemCount != 0) {
            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                outRect.set(0, 0, 0, bottomSpacing);
            } else {
                outRect.set(0, 0, spacing, bottomSpacing);
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(spacing, 0, spacing, bottomSpacing);
            } else {
                outRect.set(0, 0, spacing, bottomSpacing);
            }
        }
    }

    private void applyGridOffsets(@NonNull Rect outRect,
                                  @NonNull View view,
                                  @NonNull RecyclerView parent,
                                  @NonNull RecyclerView.State state) {
        // The column is position modulo spanCount. With spanCount 4, position 4 is column 0 (left
        // and right spacing), 5 and 6 get right spacing, and 7 is the last column (bottom only).
        // With spanCount 1 every item takes this first branch, and a position of -1 falls to the
        // last branch.
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.set(spacing, 0, spacing, bottomSpacing);
        } else if (parent.getChildAdapterPosition(view) % spanCount == spanCount - 1) {
            outRect.set(0, 0, 0, bottomSpacing);
        } else {
            outRect.set(0, 0, spacing, bottomSpacing);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (spanCount == 0) {
            applyLinearOffsets(outRect, view, parent, state);
        } else {
            applyGridOffsets(outRect, view, parent, state);
        }
    }
}
