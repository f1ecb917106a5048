/*
 * Reserves gaps between the cells of a RecyclerView grid and paints them with one solid color.
 * getItemOffsets gives each item its share of the column gap on its sides and a row gap below it.
 * onDrawOver then fills those gaps by moving a single ColorDrawable across the attached children,
 * first under each child and then to its right. Both paths take the column count from
 * getSpanCount3 and ask isLastRow whether the bottom gap applies. Instances come only from
 * Builder, which converts the row gap from dp and resolves the color before the private
 * constructor runs.
 */
package com.iqiyi.share.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 专用于表格布局只各行高度一致或者宽度一致的类型，不适用于只有某个item的宽度占满表格宽度的类型
 */

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * One drawable is shared by every strip, and it keeps the bounds of the previous strip, so
     * setBounds must come before each draw.
     */
    private Drawable divider;
    /**
     * Row gap in pixels: it is the bottom offset of each item and the height of each horizontal
     * strip, and it is also added to the bottom of each vertical strip.
     */
    private int spacing;
    /**
     * When false, the last row gets no bottom offset and no horizontal strip.
     */
    private boolean includeEdge;
    /**
     * Full width of the gap between two neighbouring columns, split between the right offset of
     * one item and the left offset of the next.
     */
    private int columnSpacing;

    /**
     * Drawing after the children puts the strips on top of item content, so they have to stay
     * inside the offset areas or they cover items.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        // isLastRow needs the adapter's total count, not the number of attached children, because
        // only part of the list may be attached.
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            //最后一行在不包含边缘间隔时不画
            if (isLastRow(parent, position, getSpanCount3(parent), itemCount) && !includeEdge) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            // The strip starts at the child's bottom margin edge and is spacing tall, so it
            // matches the bottom offset set in getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + spacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 画竖直分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The column test uses the adapter position and assumes item 0 is in the first column.
            // With spanCount 4, positions 3, 7 and 11 count as the last column and get no strip.
            final int position = parent.getChildViewHolder(child).getAdapterPosition();
            int spanCount = getSpanCount3(parent);
            if ((position + 1) % spanCount == 0) {//最后一列
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            // Adding spacing lets the vertical strip also cover the corner where it meets the
            // horizontal strip below.
            final int bottom = child.getBottom() + params.bottomMargin + spacing;
            final int left = child.getRight() + params.rightMargin;
            int right;
            // For the last attached child, right ends up equal to left, so the rectangle has zero
            // width and nothing is painted.
            if (i == childCount - 1) {
                //右侧最后一个不需要画
                right = left + columnSpacing - columnSpacing;
            } else {
                right = left + columnSpacing;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 在每个item的外面设置宽高，用于绘制分割线使用
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount3(parent);
        // Despite its name, this holds the adapter's item count, which isLastRow compares
        // positions against.
        int childCount = parent.getAdapter().getItemCount();

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // A negative layout position, such as RecyclerView.NO_POSITION, leaves outRect as it was
        // passed in.
        if (position < 0) return;

        //当前列数
        int column = position % spanCount;

        //设置左右间隔(相当于padding)
        outRect.left = columnSpacing * column / spanCount;
        // Together with the left share, this makes every inner gap equal columnSpacing and both
        // outer edges zero. With columnSpacing 30 and 3 columns, column 0 gets 0 and 20, column 1
        // gets 10 and 10, and column 2 gets 20 and 0, so each gap is 20 plus 10, which is 30.
        // Integer division can lose a pixel when columnSpacing is not a multiple of spanCount.
        outRect.right = columnSpacing - columnSpacing * (column + 1) / spanCount;
        // Rows are separated only by bottom offsets, so nothing is added above an item.
        outRect.top = 0;

        //设置下间隔

        if (isLastRow(parent, position, spanCount, childCount)) {
            //如果是最后一行，则根据是否包含边缘间隔来设置
            outRect.bottom = includeEdge ? spacing : 0;
        } else {
            outRect.bottom = spacing;
        }
    }

    /**
     * 获取列数
     */
    private int getSpanCount3(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // Returns -1 for any other layout manager, or when there is none.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 根据layoutManager的类型判断该位置是否在最后一行
     */
    private boolean isLastRow(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Grids use the count-based check, which treats every item as taking one span.
            return isLastRow(position, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return isLastRow(position, spanCount, childCount);
            } else {
                // In a horizontal staggered grid the spans run across, so this picks the item that
                // ends each span group. With spanCount 3, positions 2, 5 and 8 count as last.
                return (position + 1) % spanCount == 0;
            }
        }
        // Other layout managers never report a last row, so every item gets the full bottom
        // spacing.
        return false;
    }

    /**
     * 判断是否是最后一行的条目
     */
    private boolean isLastRow(int pos, int spanCount, int childCount) {
        // With 10 items in 3 columns the remainder is 1, so only position 9 is last. With 9 items
        // the remainder is 0, so positions 6 to 8 are last.
        int remainder = childCount % spanCount;
        if (remainder == 0) {
            return pos >= childCount - spanCount;
        }
        return pos >= childCount - remainder;
    }

    /**
     * Being private makes Builder the only way to create an instance, and each instance gets its
     * own ColorDrawable.
     */
    private GridItemDecoration(int spacing, int columnSpaceing, int color, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.columnSpacing = columnSpaceing;
        divider = new ColorDrawable(color);
    }

    /**
     * GridItemDecoration的构造类
     */
    public static class Builder {
        /**
         * setColorRes and setSpacing both resolve values through this context at the moment they
         * are called.
         */
        private Context context;
        private int spacing;
        private int columnSpacing;
        private boolean includeEdge;//是否包含边缘间隔
        private int color;

        public Builder(Context context) {
            this.context = context;
            // Defaults are: edge gap included, zero spacing and opaque white.
            this.includeEdge = true;
            this.spacing = 0;
            this.columnSpacing = 0;
            this.color = 0xFFFFFFFF;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder setColorRes(@ColorRes int colorId) {
            setColor(ContextCompat.getColor(context, colorId));
            return this;
        }

        public Builder setSpacing(float spacing) {
            // The argument is in dp and is converted to whole pixels once, here, using the
            // builder's context.
            this.spacing = DensityUtils.dp2px(context, spacing);
            return this;
        }

        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public GridItemDecoration build() {
            // Each call creates a fresh decoration from the builder's current values.
            return new GridItemDecoration(spacing, columnSpacing, color, includeEdge);
        }
    }

}
