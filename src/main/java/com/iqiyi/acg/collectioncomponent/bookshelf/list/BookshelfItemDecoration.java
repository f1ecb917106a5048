/*
 * Spaces and paints the cells of a RecyclerView laid out by a StaggeredGridLayoutManager, treating
 * even and odd span indices as left and right columns. getItemOffsets adds outer and inner
 * horizontal gaps plus a top gap. onDraw fills each non-full-span cell's decorated area, gaps
 * included, with a light background, and gives cells at adapter positions 1 and 2 a gradient band
 * at the top. Other layout managers get the base class behaviour.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class BookshelfItemDecoration extends RecyclerView.ItemDecoration {
    private int outerSpacing = 0;
    private int innerSpacing = 0;
    private int topSpacing = 0;
    private int shadowHeight = 0;

    private Paint gradientPaint;
    private Paint backgroundPaint;
    /**
     * The gradient fades from white to the same colour backgroundPaint uses, so the band blends
     * into the flat fill drawn beneath it.
     */
    private int[] gradientColors = {Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFF9F8FA")};
    private float[] gradientPositions = {0f, 1f};

    public BookshelfItemDecoration(int outerSpacing, int innerSpacing, int topSpacing, int shadowHeight) {
        this.outerSpacing = outerSpacing;
        this.innerSpacing = innerSpacing;
        this.topSpacing = topSpacing;
        this.shadowHeight = shadowHeight;
        initPaints();
    }

    private void initPaints() {
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xFFF9F8FA);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams != null){
                if (layoutParams.isFullSpan()){
                    // Full-span rows get only the outer gap on both sides and no top gap.
                    outRect.set(outerSpacing, 0, outerSpacing, 0);
                }else{
                    // An even span index is the left column, with the outer gap on the left and
                    // the inner gap on the right; odd is the mirror. For example, outer 16, inner
                    // 8 and top 12 give an even cell (16,12,8,0) and an odd one (8,12,16,0), so
                    // neighbours sit 16 apart in the middle.
                    if ((layoutParams.getSpanIndex() % 2) == 0){
                        outRect.set(outerSpacing, topSpacing, innerSpacing, 0);
                    }else{
                        outRect.set(innerSpacing, topSpacing, outerSpacing, 0);
                    }
                }
                return;
            }
        }
        // Reached for other layout managers or for views without params; the base call sets all
        // offsets to zero.
        super.getItemOffsets(outRect, view, parent, state);
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager){
            if (parent.getChildCount() <= 0) {
                return;
            }

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View v = parent.getChildAt(i);
                // Full-span cells are skipped, so only grid cells receive a background.
                if (v == null || ((StaggeredGridLayoutManager.LayoutParams)v.getLayoutParams()).isFullSpan()){
                    continue;
                }
                final Rect rect = new Rect();
                // The bounds include decoration offsets and margins, so the fill also covers the
                // gaps around each cell.
                parent.getDecoratedBoundsWithMargins(v,rect);
                RecyclerView.ViewHolder vh = parent.getChildViewHolder(v);
                if (vh != null) {
                    if (vh.getBindingAdapterPosition() != 1 && vh.getBindingAdapterPosition() != 2) {
                        c.drawRect(rect.left, rect.top, rect.right, rect.bottom, backgroundPaint);
                    } else {
                        // Items at positions 1 and 2 get a gradient strip at their top
                        LinearGradient gradient = new LinearGradient(0, rect.top, 0, rect.top + shadowHeight,
                                gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                        // The band is exactly shadowHeight tall and the rest of the cell gets the
                        // flat background. For example, with top 100 and shadowHeight 20, the
                        // gradient covers 100 to 120 and the background covers 120 to the bottom.
                        gradientPaint.setShader(gradient);
                        c.drawRect(rect.left, rect.top, rect.right, rect.top + shadowHeight, gradientPaint);
                        c.drawRect(rect.left, rect.top + shadowHeight, rect.right, rect.bottom, backgroundPaint);
                    }
                }
            }
        }else{
            super.onDraw(c,parent,state);
        }
    }
}
