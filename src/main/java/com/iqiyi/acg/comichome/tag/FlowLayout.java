/*
 * Lays out children left to right and wraps them into rows, taking the children from a
 * RecyclerView adapter instead of from XML. Each measure pass removes every child, then creates
 * and binds a new view holder for each adapter position, measures its view and adds it back before
 * sizing itself. onLayout then places those children row by row from their measured sizes, margins
 * and the two spacings. The observer registered in setAdapter turns data changes into
 * requestLayout, which runs that rebuild again. Both passes cast each child's params to
 * MarginLayoutParams, which the generateLayoutParams overrides produce.
 */
package com.iqiyi.acg.comichome.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    //自动换行的布局，多行
    private RecyclerView.Adapter adapter;
    /**
     * Created once in the constructor, so setAdapter can register it on the new adapter and
     * unregister it from the old one.
     */
    private FlowAdapterObserver adapterObserver;
    /** Space between two children of a row, and between two rows (px). */
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapterObserver();
    }

    /**
     * A spacing change only requests layout; with an adapter set, the next measure pass rebuilds
     * every child using the new value.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    private void initAdapterObserver() {
        adapterObserver = new FlowAdapterObserver();
    }

    /**
     * 返回默认的参数
     *
     * @see android.view.ViewGroup.LayoutParams#LayoutParams(int, int)
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // All three overrides return MarginLayoutParams because onMeasure and onLayout cast each
        // child's params to that type.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    /**
     * 负责布局子控件
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {/*
     * layout的开始位置
     */
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        /**
         * 开始布局子view
         */
        int lineHeight = 0;
        int cCount = getChildCount();
        // Rows wrap against the width given to layout, minus the right padding.
        int width = getWidth();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            MarginLayoutParams mlp = (MarginLayoutParams) child
                    .getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            /**
             * 如果已经需要换行
             */

            if (childLeft + cw + mlp.leftMargin + mlp.rightMargin > width -  getPaddingRight()) {
                // Reached when the child plus its horizontal margins would end past the right
                // padding edge; the next row starts below the tallest child of the current row
                // plus verticalSpacing.
                childLeft = getPaddingLeft();
                childTop += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            /**
             * 已经换行，和没有换行，都执行
             */
            int cl = childLeft + mlp.leftMargin;
            int ct = childTop + mlp.topMargin;

            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct
                    + child.getMeasuredHeight());
            // The gap is added after each child, so the next wrap check already counts the spacing
            // in front of the next child.
            childLeft += cw + mlp.leftMargin + mlp.rightMargin + horizontalSpacing;
            // Row height is the tallest child including its vertical margins, and it sets where
            // the next row starts.
            lineHeight = Math.max(lineHeight, ch + mlp.topMargin + mlp.bottomMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no adapter, this falls back to the default View measuring, which sizes from the
        // specs alone and measures no children.
        if (adapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Children are rebuilt on every measure pass. Views from the last pass are dropped and a
        // new holder is created and bound for each position, so holders are never reused and the
        // cost grows with the item count.
        removeAllViews();
        List<Integer> childWidth = new ArrayList<>();
        int totalWidth = 0;
        int maxHeight = 0;
        int screenWidth = ScreenUtils.getScreenWidth();

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int dataCount = adapter.getItemCount();
        for (int i = 0; i < dataCount; i++) {
            final int type = adapter.getItemViewType(i);
            final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(this, type);
            // A null holder or a GONE item view is skipped completely: it adds no width entry and
            // is not added as a child.
            if (holder == null) continue;
            adapter.onBindViewHolder(holder, i);
            View child = holder.itemView;
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // horizontalSpacing is included in every stored width except the first, so the entries
            // in childWidth add up to the row width with gaps.
            int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + (childWidth.isEmpty() ? 0 : horizontalSpacing);
            int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            totalWidth = totalWidth + cWidth;
            maxHeight = Math.max(maxHeight, cHeight);
            // rowMaxHeight ends as the tallest child, margins included, across all items, and
            // maxHeightOf uses it as the height of every row.
            rowMaxHeight = maxHeight;
            childWidth.add(cWidth);
            addView(child);
        }
        // Width past the screen is treated as two rows. The target is max(screen, total / 2), and
        // children are summed until the sum passes it. Example: screen 1000, six children of 400
        // give a target of 1200. The sums run 400, 800, 1200, 1600, so the width is 1600. Height
        // reserves exactly two rows, unless the width is EXACTLY, when it reserves the rows that width wraps into.
        if (totalWidth > screenWidth) {//折行显示
            totalWidth = Math.max(screenWidth, totalWidth / 2);
            int realWidth = 0;
            for (int i = 0; i < childWidth.size(); i++) {
                realWidth = realWidth + childWidth.get(i);
                if (realWidth > totalWidth) {
                    break;
                }
            }
            totalWidth = realWidth;
            maxHeight = maxHeight * 2 + verticalSpacing;
        }
        // An exact width recomputes the height by replaying the wraps. Example: width 300, no
        // padding, spacing 10 and three children 100 wide give lefts of 0, 110 and 220. The third
        // would end at 320, so rows is 2. Because of the left > padding test, a lone child wider
        // than the row doesn't add an empty row.
        if (widthMode == MeasureSpec.EXACTLY && !childWidth.isEmpty()) {
            int rows = 1;
            int left = getPaddingLeft();
            for (int i = 0; i < childWidth.size(); i++) {
                // Subtracting the spacing included earlier recovers the child's own width; the gap
                // is added back after it.
                int w = childWidth.get(i) - (i == 0 ? 0 : horizontalSpacing);
                if (left > getPaddingLeft() && left + w > widthSize - getPaddingRight()) {
                    rows++;
                    left = getPaddingLeft();
                }
                left += w + horizontalSpacing;
            }
            int rowHeight = childWidth.size() > 0 ? maxHeightOf(rows) : 0;
            maxHeight = rowHeight;
        }
        // An EXACTLY spec wins on each axis. Otherwise padding is added to the content size, and
        // the spec's size limit is not applied.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : totalWidth + getPaddingLeft() + getPaddingRight()
                , (heightMode == MeasureSpec.EXACTLY) ? heightSize : maxHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Only one adapter is observed at a time: the old one is unregistered before the new one is
     * registered.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        this.adapter = adapter;
        this.adapter.registerAdapterDataObserver(adapterObserver);
        requestLayout();
    }

    private int rowMaxHeight;

    /**
     * Example: 2 rows with a rowMaxHeight of 60 and verticalSpacing 8 give 2*60 + 8 = 128.
     */
    private int maxHeightOf(int rows) {
        return rows * rowMaxHeight + (rows - 1) * verticalSpacing;
    }

    /**
     * Each callback ignores its range and payload and just requests layout, because the next
     * onMeasure rebuilds every child anyway.
     */
    private class FlowAdapterObserver extends RecyclerView.AdapterDataObserver {


        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            requestLayout();
        }


        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            requestLayout();
        }
    }
}
