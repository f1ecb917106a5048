/*
 * Grid RecyclerView whose column count comes from a design column count run through
 * sizeSpec.scaleStep, with item width sized to fill the container. Adapters must be BaseMixAdapter
 * and are wrapped in MixGridLayoutAdapterProxy, which is given the column count and rebinds on
 * each update. Spacing and padding follow the half-gap scheme: each item gets half of itemGap per
 * side, and padding shrinks by the same half. Every ratio change recomputes the columns.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.mixui.widget.adapter.BaseMixAdapter;
import com.velreren.mixui.widget.adapter.MixGridLayoutAdapterProxy;
import com.velreren.mixui.widget.base.BaseMixRecyclerView;

/**
 * 自适应网格
 * <p>
 * 列数会根据容器宽度按缩放策略变化
 */
public class MixGridLayout extends BaseMixRecyclerView {
    /**
     * Null until setAdapter runs. setHalfRow and updateColumns dereference it, so an adapter must
     * be set first.
     */
    protected MixGridLayoutAdapterProxy adapterProxy;
    private GridLayoutManager gridLayoutManager;
    private ItemDecoration itemDecoration;

    private int originColumn = 2;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public MixGridLayout(Context context) {
        super(context);
    }

    public MixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateSizeSpec() {
        super.updateSizeSpec();

        // Resets the design count to 2, so a setOriginColumn call made before this runs is lost.
        this.originColumn = 2;

        // Created with the design count; updateColumns later replaces the span count with the
        // scaled one.
        gridLayoutManager = new GridLayoutManager(getContext(), originColumn);
        setLayoutManager(gridLayoutManager);

        // item之间的间距外部可以传参感知，这里换成用item间距
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(itemGap / 2, itemGap / 2, itemGap / 2, itemGap / 2);
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Any other adapter, null included, throws instead of being wrapped.
        if (adapter instanceof BaseMixAdapter) {
            adapterProxy = new MixGridLayoutAdapterProxy((BaseMixAdapter) adapter);
            adapterProxy.setMixContainer(this);
            super.setAdapter(adapterProxy);
        } else {
            throw new RuntimeException("需要使用BaseMixAdapter");
        }
    }

    @Override
    public void addItemDecoration(@NonNull ItemDecoration decoration) {
        if (itemDecoration != null) {
            removeItemDecoration(itemDecoration);
        }
        itemDecoration = decoration;
        super.addItemDecoration(decoration);
    }

    public int getOriginColumn() {
        return originColumn;
    }

    /**
     * 包括最后不满整行时是否显示一半空间。
     * <p>
     * 适用于容器无法左右滑动
     * <p>
     * 例如：如设计图是2列显示，那么满足第二个item只显示一半就可以传递true
     */
    public void setHalfRow(boolean showHalfRow) {
        this.adapterProxy.setShowHalfRow(showHalfRow);
    }

    /**
     * @param itemGap item之间的间距
     */
    @Override
    public void setItemGap(int itemGap) {
        // Only padding is refreshed; the item width keeps the old gap until updateColumns runs
        // again.
        this.itemGap = itemGap;
        updatePadding();
    }

    /**
     * @param originColumn 原设计图的列数, 默认2列
     */
    public void setOriginColumn(int originColumn) {
        // Applied at once, which needs adapterProxy and gridLayoutManager to be in place already.
        this.originColumn = originColumn;
        updateColumns();
    }

    /**
     * @param padding 四边的padding
     */
    public void setPadding(int padding) {
        paddingLeft = paddingRight = paddingTop = paddingBottom = padding;
        updatePadding();
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        updatePadding();
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        updatePadding();
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        updatePadding();
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        updatePadding();
    }

    // android设置的padding会写死，但是内部会屏蔽itemGap，因此底层的padding值要缩小
    private void updatePadding() {
        super.setPadding(paddingLeft - itemGap / 2, paddingTop - itemGap / 2, paddingRight - itemGap / 2, paddingBottom - itemGap / 2);
    }

    public void updateColumns() {
        // Example: a width of 1000, paddings of 20 and 20, a gap of 10 and a step result of 4 give
        // (1000 - 40 - 30) / 4 = 232.5, truncated to 232 per item.
        int columnCount = sizeSpec.scaleStep(originColumn);
        // Subtracting gap * (n - 1) matches the layout: n items take n gaps of decoration, while
        // the applied padding is one gap short in total.
        setItemWidth((getContainerWidth() - paddingLeft - paddingRight - itemGap * (columnCount - 1)) / columnCount);
        gridLayoutManager.setSpanCount(columnCount);
        adapterProxy.setColumnCount(columnCount);
        // A full rebind lets the proxy and the items pick up the new count and width.
        adapterProxy.notifyDataSetChanged();
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        super.onAspectRatioChanged(aspectRatio);
        updateColumns();
    }
}
