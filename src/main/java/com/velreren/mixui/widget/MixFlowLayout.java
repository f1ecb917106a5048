/*
 * RecyclerView that places items with FlowLayoutManager and spaces them with itemGap. Each item
 * gets half the gap on all four sides, so neighbours end up one full gap apart. The stored padding
 * is reduced by that same half gap before it reaches the view, which keeps the outer margin equal
 * to what the caller set.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.mixui.widget.base.BaseMixRecyclerView;
import com.velreren.mixui.widget.layout.FlowLayoutManager;

/**
 * 自适应流式布局
 */
public class MixFlowLayout extends BaseMixRecyclerView {
    /**
     * Requested paddings before the half-gap offset is taken off; every setter re-applies all
     * four.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private ItemDecoration itemDecoration;
    private FlowLayoutManager layoutManager;

    public MixFlowLayout(@NonNull Context context) {
        super(context);
    }

    public MixFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MixFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateSizeSpec() {
        super.updateSizeSpec();

        layoutManager = new FlowLayoutManager();
        setLayoutManager(layoutManager);

        // itemGap is read on each getItemOffsets call, not captured here.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(itemGap / 2, itemGap / 2, itemGap / 2, itemGap / 2);
            }
        });
    }

    @Override
    public void addItemDecoration(@NonNull ItemDecoration decoration) {
        // Only one decoration is tracked. The previous one is removed first, so repeated
        // updateSizeSpec calls don't stack offsets.
        if (itemDecoration != null) {
            removeItemDecoration(itemDecoration);
        }
        itemDecoration = decoration;
        super.addItemDecoration(decoration);
    }

    /**
     * An overload taking one value, not View's four-argument setPadding, which this class still
     * calls through super.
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
        // Example: a padding of 16 and an itemGap of 10 give 11 on the view; the edge item's own
        // 5-pixel offset brings the visible margin back to 16.
        super.setPadding(paddingLeft - itemGap / 2, paddingTop - itemGap / 2, paddingRight - itemGap / 2, paddingBottom - itemGap / 2);
    }
}
