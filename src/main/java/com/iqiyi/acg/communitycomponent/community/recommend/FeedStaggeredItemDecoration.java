/*
 * Spaces the items of a staggered grid and paints a white band that fades to transparent behind
 * the top of the first partial-span child being drawn. The constructor turns every dp size into
 * pixels once, and both callbacks then read those fields. getItemOffsets gives each item its
 * margins from its span index. onDraw scans the attached children in order and shades behind the
 * first one that does not span the full width. Full-span items get no margins and never receive
 * the gradient.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.content.Context;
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

import com.velreren.baselib.utils.ui.DensityUtils;
public class FeedStaggeredItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Horizontal and top margins in pixels, set once in the constructor from dp values.
     */
    private int leftOffset;
    private int rightOffset;
    private int topOffset;
    private int innerOffset;

    /**
     * Height in pixels of the gradient band. It stays 0 until initPaint runs from the constructor.
     */
    private int gradientHeight = 0;
    private Paint paint;
    /**
     * The first stop is opaque white and the second is white with zero alpha, so the band fades
     * downward.
     */
    private int[] gradientColors = new int[]{
            Color.parseColor("#FFFFFFFF"),
            Color.parseColor("#00FFFFFF")
    };

    /**
     * Every dimension is computed here, so the decoration holds pixel values for the context's
     * density at construction time.
     */
    public FeedStaggeredItemDecoration(Context context) {
        leftOffset = DensityUtils.dip2px(context, 10.0F);
        rightOffset = DensityUtils.dip2px(context, 10.0F);
        topOffset = DensityUtils.dip2px(context, 6.0F);
        innerOffset = DensityUtils.dip2px(context, 3.0F);
        initPaint(context);
    }

    private void initPaint(Context context) {
        gradientHeight = DensityUtils.dip2px(context, 128.0F);

        paint = new Paint();
        paint.setAntiAlias(true);
        // The Paint carries no colour of its own, because onDraw sets a shader before every draw.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast requires StaggeredGridLayoutManager; any other LayoutParams type throws
        // ClassCastException.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params == null) {
            return;
        }

        // Full-span rows such as headers get zero offsets and sit edge to edge.
        if (params.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Span 0 is treated as the left column and every other span as the right. Two
            // neighbouring cards get 3dp + 3dp = 6dp between them, which matches the 6dp top gap.
            // The bottom is 0 because the next item's top offset supplies the vertical spacing.
            boolean isLeft = params.getSpanIndex() == 0;
            if (isLeft) {
                outRect.set(leftOffset, topOffset, innerOffset, 0);
            } else {
                outRect.set(innerOffset, topOffset, rightOffset, 0);
            }
        }
    }

    // Draws a white-to-transparent gradient across the top of the first non-full-span item.
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            super.onDraw(c, parent, state);
            return;
        }

        int childCount = parent.getChildCount();
        if (childCount <= 0) {
            return;
        }

        // Children come in layout order, and the break below stops after the first partial-span
        // child, so at most one band is drawn per frame.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }

            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            if (params.isFullSpan()) {
                continue;
            }

            Rect rect = new Rect();
            // The bounds include the decoration offsets and margins, so rect.top is the top of the
            // 6dp gap above the card, not the card itself.
            parent.getDecoratedBoundsWithMargins(child, rect);

            // The gradient runs vertically from rect.top to rect.top + gradientHeight. CLAMP holds
            // the end colours beyond that range, although the rectangle drawn never goes past it.
            Shader shader = new LinearGradient(
                    0, rect.top, 0, rect.top + gradientHeight,
                    gradientColors, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // The band spans the full RecyclerView width, including the side margins. onDraw
            // paints beneath the item views, so the band shows through the gaps around the cards.
            c.drawRect(0, rect.top, parent.getMeasuredWidth(), rect.top + gradientHeight, paint);
            break;
        }
    }
}
