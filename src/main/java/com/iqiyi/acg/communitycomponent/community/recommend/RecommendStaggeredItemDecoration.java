/*
 * Spaces a staggered-grid recommendation feed and paints a colour gradient behind it.
 * getItemOffsets skips adapter positions 0 and 1. For later items it either asks a wrapped
 * PopFeedItemView to set its own margins or writes margins straight into a LinearLayout child's
 * layout params, chosen by column and by whether the item is in the first row. onDraw paints a
 * vertical gradient band from the top of the item at position 2. setSpanCount must receive the
 * grid's column count for the first-row test to match the layout.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.feed.pop.PopFeedItemView;

public class RecommendStaggeredItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 推荐页渐变高度
     */
    private float gradientHeight;
    /**
     * 推荐页两侧间隔
     */
    private int sideMargin;
    /**
     * 推荐页内部两个瀑布流之间的间隔
     */
    private int innerSideMargin;
    /**
     * 推荐页每个瀑布流item底部间隔
     */
    private int bottomMargin;
    /**
     * 推荐页首行item顶部间隔
     */
    private int topMargin;
    /**
     * 推荐页渐变色
     */
    private int startColor;
    private int endColor;

    private LinearGradient gradient;
    private Paint paint;

    /**
     * 瀑布流列数
     */
    private int spanCount;

    public RecommendStaggeredItemDecoration(Context context) {
        this.gradientHeight = DisplayUtils.dpToPxSafe(context, 93.0F);
        this.topMargin = DisplayUtils.dpToPxSafe(context, 16.0F);
        this.sideMargin = DisplayUtils.dpToPxSafe(context, 16.0F);
        this.innerSideMargin = DisplayUtils.dpToPxSafe(context, 2.0F);
        this.bottomMargin = DisplayUtils.dpToPxSafe(context, 4.0F);
        this.startColor = context.getResources().getColor(R.color.recommend_page_start_color);
        this.endColor = context.getResources().getColor(R.color.recommend_page_end_color);
        this.paint = new Paint();

    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        // Positions 0 and 1 get no spacing, and RecyclerView.NO_POSITION (-1) for a view being
        // removed also stops here.
        if (position <= 1) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();
        // Even span indexes count as the left column, so in a two-column grid index 0 is left and
        // index 1 is right.
        boolean isLeft = spanIndex % 2 == 0;

        // Because positions 0 and 1 are skipped, with two columns positions 2 and 3 form the first
        // spaced row; with any other span count positions 2 to 4 do.
        boolean isTop = position < (spanCount == 2 ? 4 : 5);

        if (view instanceof FrameLayout && ((FrameLayout) view).getChildAt(0) instanceof PopFeedItemView) {
            ((PopFeedItemView) ((FrameLayout) view).getChildAt(0)).updateMargins(isTop, isLeft);
        } else if (!(view instanceof FrameLayout && ((FrameLayout) view).getChildAt(0).getTag() == "recommend_divider") && view instanceof LinearLayout) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            lp.topMargin = isTop ? topMargin : 0;
            // Outer edges get sideMargin and inner edges innerSideMargin, so two neighbouring
            // columns sit twice innerSideMargin apart, 4dp with the constructor values.
            lp.leftMargin = isLeft ? sideMargin : innerSideMargin;
            lp.rightMargin = isLeft ? innerSideMargin : sideMargin;
            lp.bottomMargin = bottomMargin;

        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        int adapterCount = parent.getAdapter().getItemCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Nothing is drawn unless the adapter holds more than three items and the item at position
        // 2 is currently laid out; findViewByPosition returns null once that item has scrolled
        // off.
        if (adapterCount > 3) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();

            if (layoutManager == null) {
                return;
            }
            View child = layoutManager.findViewByPosition(2);
            if (child == null) {
                return;
            }
            float gradientStart = child.getTop();
            float gradientEnd = gradientStart + gradientHeight;

            // Rebuilt on each draw because its start follows item 2 as it scrolls. It runs top to
            // bottom over gradientHeight pixels, is clamped beyond that, and spans the width
            // between the parent's paddings. Drawing in onDraw places it beneath the item views.
            gradient = new LinearGradient(0, gradientStart, 0, gradientEnd, startColor, endColor, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            c.drawRect(left, gradientStart, right, gradientEnd, paint);
        }
    }
}
