/*
 * Spaces and paints the backgrounds of bookshelf items in a RecyclerView. getItemOffsets gives
 * items horizontal insets that mirror between edge columns, for staggered and plain grid layouts,
 * and other layout managers get the default offsets. onDraw paints only in staggered grids: it
 * fills the decorated area of each item that is not full-span with a solid colour, except adapter
 * positions 1 and 2, which get a two-colour gradient band of the configured height on top. Both
 * paints are built once in the constructor and reused on every draw.
 */
package com.iqiyi.commonwidget.collection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class BookshelfItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Insets in pixels: leftSpacing goes on the outer side of the first and last columns and
     * rightSpacing on their inner side, as assigned in getItemOffsets.
     */
    private int leftSpacing = 0;
    private int rightSpacing = 0;
    private int topSpacing = 0;
    private int bottomSpacing = 0;
    private Paint fillPaint;
    private Paint dividerPaint;
    /**
     * Height of the gradient band at the top of positions 1 and 2; the rest of those items is
     * filled solid.
     */
    private int gradientHeight = 0;
    /**
     * Drawn top to bottom across gradientHeight, with the first colour at offset 0 and the second
     * at 1.
     */
    private int[] gradientColors = new int[]{ Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFF9F8FA") };
    private float[] gradientPositions = new float[]{ 0.0f, 1.0f };

    public BookshelfItemDecoration(int leftSpacing, int rightSpacing, int topSpacing, int bottomSpacing, int decorationHeight) {
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.gradientHeight = decorationHeight;
        initPaints();
    }

    private void initPaints() {
        this.fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // Its shader is replaced before each gradient draw, so its own colour is never used.
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        this.dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // Same colour as the gradient's end, so the band blends into the solid fill below it.
        dividerPaint.setColor(0xFFF9F8FA);
        dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // Full-span items get leftSpacing on both sides and no vertical spacing.
            if (layoutParams.isFullSpan()) {
                outRect.set(leftSpacing, 0, leftSpacing, 0);
            } else {
                // With leftSpacing 16 and rightSpacing 8 in two columns, the first column gets 16
                // on the outer edge and 8 inside, and the second gets 8 inside and 16 outside.
                // Neighbours end up 16 apart and the outer margins match.
                boolean isLeftSpanning = layoutParams.getSpanIndex() == 0;
                if (isLeftSpanning) {
                    outRect.set(leftSpacing, topSpacing, rightSpacing, bottomSpacing);
                } else {
                    outRect.set(rightSpacing, topSpacing, leftSpacing, bottomSpacing);
                }
            }
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
            int columnCount = layoutManager.getSpanCount();
            int columnIndex = layoutParams.getSpanIndex();
            // A one-column grid always takes this branch, because index 0 is checked before the
            // last-column test.
            if (columnIndex == 0) {
                //左边
                outRect.set(leftSpacing, topSpacing, rightSpacing, bottomSpacing);
            } else if (columnIndex == columnCount - 1) {
                // 右边
                outRect.set(rightSpacing, topSpacing, leftSpacing, bottomSpacing);
            } else {
                // 中间
                int itemSpacing = rightSpacing;
                // Middle columns get rightSpacing on both sides, matching the inner insets of the
                // edge columns.
                outRect.set(itemSpacing, topSpacing, itemSpacing, bottomSpacing);
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (parent.getChildCount() <= 0) {
                return;
            }
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)childView.getLayoutParams();
                // Items that are full-span are left unpainted and draw no background here.
                if (layoutParams.isFullSpan()) {
                    continue;
                }
                Rect itemBounds = new Rect();
                // The bounds include decoration insets and margins, so the fill also covers the
                // spacing set in getItemOffsets.
                parent.getDecoratedBoundsWithMargins(childView, itemBounds);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(childView);
                if (viewHolder == null) {
                    continue;
                }
                // With gradientHeight 40 and an item top at 200, pixels 200 to 240 fade between
                // the two gradient colours, and 240 down to the bottom is filled solid.
                if (viewHolder.getBindingAdapterPosition() == 1 || viewHolder.getBindingAdapterPosition() == 2) {
                    // A new shader is built for each item because its y coordinates are absolute
                    // canvas positions tied to that item's top.
                    LinearGradient shader = new LinearGradient(0, itemBounds.top, 0, itemBounds.top + gradientHeight, gradientColors, gradientPositions,Shader.TileMode.CLAMP);
                    fillPaint.setShader(shader);
                    c.drawRect(itemBounds.left, itemBounds.top,itemBounds.right, itemBounds.top + gradientHeight, fillPaint);
                    c.drawRect(itemBounds.left, itemBounds.top + gradientHeight,itemBounds.right, itemBounds.bottom, dividerPaint);
                } else {
                    c.drawRect(itemBounds.left, itemBounds.top, itemBounds.right, itemBounds.bottom, dividerPaint);
                }
            }
        } else {
            super.onDraw(c, parent, state);
        }
    }
}
