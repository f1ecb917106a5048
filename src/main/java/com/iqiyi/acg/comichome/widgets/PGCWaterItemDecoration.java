/*
 * Decorates a staggered-grid feed that has two parts: the "body", which is the first
 * getBodyCount() positions of a BaseHomeCardViewAdapter, and the grid items after it.
 * getItemOffsets gives body items a top-only inset based on view type. It sends later positions to
 * applyGridOffsets, which sets side margins and column gaps from each item's span index. onDraw
 * paints a white rectangle behind every visible body child, then a white-to-light-grey gradient
 * over the gap above the first grid item. Margins and gaps come from card data through
 * applyCardSpacing or the setters. spanCount is refreshed in getItemOffsets and read by the grid
 * and row helpers.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.comichome.adapter.BaseHomeCardViewAdapter;
import com.iqiyi.acg.comichome.smart.ScaleUtils;
import com.iqiyi.acg.comichome.smart.bean.BodyBean;
import com.iqiyi.acg.comichome.smart.bean.CardBean;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class PGCWaterItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Copied from the StaggeredGridLayoutManager on every getItemOffsets call, so applyGridOffsets
     * and isBodyItem see the current span count.
     */
    protected int spanCount;
    /**
     * 20 dp added below each body child's background so the white fill also covers the gap under
     * it.
     */
    private int separatorHeight;
    /**
     * Captured once at construction; every drawn rectangle spans x from 0 to this width.
     */
    private int screenWidth;
    private Drawable colorDrawable;
    private Context context;
    private int leftMargin, rightMargin;
    /**
     * columnGap is half the card's horizontal interval and is put on the inner side of each
     * neighbouring column, so two columns are separated by the full interval.
     */
    private int columnGap, topGap, bottomGap;
    /**
     * Starts at 14 dp; it is the top inset of the first grid row and also how far the header
     * gradient reaches above that row.
     */
    private int firstRowTopGap;

    private Drawable gradientDrawable;

    public PGCWaterItemDecoration(Context context) {
        this.context = context;
        separatorHeight = DisplayUtils.dpToPxSafe(context, 20);
        screenWidth = DisplayUtils.getScreenWidth(this.context);
        firstRowTopGap = DisplayUtils.dpToPxSafe(this.context, 14);

        initDrawables();
    }

    /**
     * The gradient runs top to bottom, from white to #f8f8f8.
     */
    private void initDrawables() {
        colorDrawable = new ColorDrawable(Color.WHITE);

        gradientDrawable = new ColorDrawable(Color.WHITE);

        int[] colors = new int[2];
        colors[0] = Color.parseColor("#ffffff");
        colors[1] = Color.parseColor("#f8f8f8");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColors(colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        this.gradientDrawable = gradientDrawable;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition;
        RecyclerView.Adapter adapter;
        int itemViewType = -1;
        // NO_POSITION marks a view being removed or not yet bound, so it gets no offset.
        itemPosition = parent.getChildLayoutPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        adapter = parent.getAdapter();
        if (null != adapter) {
            itemViewType = adapter.getItemViewType(itemPosition);
        }
        // This cast requires a StaggeredGridLayoutManager; any other layout manager throws
        // ClassCastException here.
        spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Position 0 gets no inset only when it is a body item; with an empty body, position 0
        // counts as a grid item and falls through.
        if (itemPosition == 0 && !isFooterPosition(adapter, itemPosition)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (itemViewType == -1) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10), 0, 0);
        } else if (318 == itemViewType) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 8), 0, 0);
        } else if (322 == itemViewType) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10), 0, 0);
        } else if (isFooterPosition(adapter, itemPosition)) {
            applyGridOffsets(outRect, parent, view);
        } else {
            // This line is reached only for body items past position 0, so itemPosition - 1 is
            // never negative.
            int typeBelow = adapter.getItemViewType(itemPosition - 1);
            if (318 == typeBelow) {
                outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10), 0, 0);
            } else {
                outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10), 0, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The backgrounds are drawn first and the gradient after, so the gradient is painted over
        // them where they overlap.
        super.onDraw(c, parent, state);
        drawVerticalSeparators(parent, c);
        drawHeaderSeparator(parent,c);
    }

    public void setColumnGap(int columnGap) {
        this.columnGap = columnGap;
    }

    public void setFirstRowTopGap(int firstRowTopGap) {
        this.firstRowTopGap = firstRowTopGap;
    }

    public void setBottomGap(int bottomGap) {
        this.bottomGap = bottomGap;
    }

    /**
     * Walks the attached children in child order and fills a full-width white rectangle from each
     * body child's top margin to its bottom margin plus separatorHeight. For example, a child at
     * 100..300 px with no margins and a 60 px separator gets the rectangle 100..360.
     */
    protected void drawVerticalSeparators(@NonNull RecyclerView parent, Canvas canvas) {
        final int childCount = parent.getChildCount();
        View child;
        int top, bottom;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        StaggeredGridLayoutManager.LayoutParams lp;
        if (null == layoutManager) {
            return;
        }
        int bodyCount = getBodyCount2(parent.getAdapter());
        int childIndex;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            childIndex = layoutManager.getPosition(child);
            lp = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();

            // This uses break, not continue: it assumes children are ordered by position, so the
            // first non-body child ends the walk.
            if (childIndex >= bodyCount) {
                break;
            }
            top = child.getTop() - lp.topMargin;
            bottom = child.getBottom() + lp.bottomMargin + separatorHeight;

            colorDrawable.setBounds(0, top, screenWidth, bottom);
            colorDrawable.draw(canvas);
        }
    }

    /**
     * With a bodyCount of 3, positions 0 to 2 return false and positions 3 and above return true.
     * An empty body makes every position count as a footer, and a different adapter type makes
     * none of them count.
     */
    protected boolean isFooterPosition(RecyclerView.Adapter adapter, int position) {
        if (!(adapter instanceof BaseHomeCardViewAdapter)) {
            return false;
        }
        BaseHomeCardViewAdapter adapter1 = (BaseHomeCardViewAdapter) adapter;
        if (adapter1.getBodyCount() == 0) {
            return true;
        }
        return adapter1.getBodyCount() - 1 < position;
    }

    /**
     * Returns 0 for other adapters; the separator loop then draws nothing, and the header gradient
     * targets position 0.
     */
    private int getBodyCount2(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof BaseHomeCardViewAdapter)) {
            return 0;
        }
        BaseHomeCardViewAdapter adapter1 = (BaseHomeCardViewAdapter) adapter;
        return adapter1.getBodyCount();
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }
    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * 设置基础的左右偏移和列间距
     */
    protected void applyGridOffsets(Rect outRect, RecyclerView parent, View view) {
        // The span index is turned into a 1-based count from the right. With a spanCount of 2,
        // index 0 becomes 2 (the left column: leftMargin, then columnGap), and index 1 becomes 1
        // (the right column: columnGap, then rightMargin). With 3 spans, index 1 becomes 2 and is
        // treated as a middle column with columnGap on both sides.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = lp.getSpanIndex();
        boolean fullSpan = lp.isFullSpan();
        // 整数<1-spanCount>
        int spanIndexWithSize = spanCount - spanIndex;
        // Full-span items and single-column grids both get the outer margins on both sides.
        if (fullSpan) {
            //全屏展示
            outRect.left = leftMargin;
            outRect.right = rightMargin;
        } else if (spanCount == 1) {
            //全屏展示
            outRect.left = leftMargin;
            outRect.right = rightMargin;
        } else if (spanIndexWithSize == spanCount) {
            // 左
            outRect.left = leftMargin;
            outRect.right = columnGap;
        } else if (spanIndexWithSize == 1) {
            // 右
            outRect.left = columnGap;
            outRect.right = rightMargin;
        } else {
            // 中间
            outRect.right = outRect.left = columnGap;
        }
        // The first grid row uses firstRowTopGap and later rows use topGap; every grid item gets
        // bottomGap.
        if (isBodyItem(parent,view)) {
            outRect.top = firstRowTopGap;

        } else {
            outRect.top = topGap;
        }
        outRect.bottom = bottomGap;
    }

    /*检测是否为第1行的item*/
    private boolean isBodyItem(@NonNull RecyclerView parent, @NonNull View view) {
        // Returns true when the adapter position minus bodyCount falls in [0, spanCount). For
        // example, with a bodyCount of 4 and 2 spans, positions 4 and 5 return true.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (null == layoutManager) {
            return false;
        }
        int bodyCount = getBodyCount2(parent.getAdapter());
        int childIndex = layoutManager.getPosition(view) - bodyCount;
        if ((childIndex >= 0) && (childIndex < spanCount)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the view at position bodyCount, which is the first grid item, and draws nothing when
     * that view is not attached. The gradient runs from the gap above that item down to its
     * vertical middle. For example, with top 500, height 400 and a 42 px gap, it spans 458..700.
     */
    protected void drawHeaderSeparator(RecyclerView parent, Canvas canvas){
        RecyclerView.Adapter adapter = parent.getAdapter();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager==null){
            return;
        }
        int bodyCount = getBodyCount2(adapter);

        View view = layoutManager.findViewByPosition(bodyCount);
        if(view==null){return;}

        int bottom = (view.getBottom()-(view.getHeight()/2));
        int top;

        if(isBodyItem(parent,view)){
            top = (view.getTop() - firstRowTopGap);
        }else{
            top = (view.getTop() - topGap);
        }

        gradientDrawable.setBounds(0,top,screenWidth,bottom);
        gradientDrawable.draw(canvas);
    }

    /**
     * 根据卡片数据设置间距
     */
    public void applyCardSpacing(SmartCardResult smartCardResult) {
        // Only the first card's body is read. A null result, an empty card list, a null card or a
        // null body leave the current values unchanged. Each value is scaled with
        // ScaleUtils.scaleByScreen and cut down to an int. The x interval is halved before
        // scaling, so an interval of 20 gives 10 on each inner side before scaling.
        if(smartCardResult==null){return ;}
        if(CollectionUtils.isEmpty(smartCardResult.getCards())){
            return;
        }
        CardBean pgcCardBean = (CardBean) smartCardResult.getCards().get(0);
        if (pgcCardBean == null) {
            return;
        }
        BodyBean bodyBean = pgcCardBean.getBody();
        if (bodyBean == null) {
            return;
        }
        setLeftMargin((int) ScaleUtils.scaleByScreen(bodyBean.getMarginLeft()));
        setRightMargin((int) ScaleUtils.scaleByScreen(bodyBean.getMarginRight()));
        setColumnGap((int) ScaleUtils.scaleByScreen(bodyBean.getxInterval()/2));
        setBottomGap((int) ScaleUtils.scaleByScreen(bodyBean.getyInterval()));
    }
}
