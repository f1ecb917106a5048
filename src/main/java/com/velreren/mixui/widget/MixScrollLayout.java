/*
 * Horizontal RecyclerView whose item width comes either from a percentage of the container width
 * or from a design width in pixels, whichever setter ran last. Unless the width is fixed, the
 * percentage passes through sizeSpec.scaleSmall and the pixel width through sizeSpec.scaleLarge.
 * The width is recomputed when an input, the fixed flag or the ratio changes, and the adapter, if
 * one is set, rebinds.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.mixui.widget.base.BaseMixRecyclerView;

/**
 * 自适应横向滚动视图
 */
public class MixScrollLayout extends BaseMixRecyclerView {
    private int originItemWidth;
    private int itemWidthRatio;
    /**
     * True after setItemWidthRatio and false after setOriginItemWidth.
     */
    private boolean widthByRatio;
    private boolean itemWidthFixed = false;
    private LinearLayoutManager layoutManager;

    public MixScrollLayout(Context context) {
        super(context);
    }

    public MixScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        super.onAspectRatioChanged(aspectRatio);
        updateItemWidth();
    }

    private void updateItemWidth() {
        if (!itemWidthFixed) {
            if (widthByRatio) {
                // Multiplying before dividing keeps precision: a container of 1000 with a scaled
                // ratio of 30 gives 300, whereas dividing first would give 0 for any ratio under
                // 100.
                itemWidth = getContainerWidth() * sizeSpec.scaleSmall(itemWidthRatio) / 100;
            } else {
                itemWidth = sizeSpec.scaleLarge(originItemWidth);
            }
        } else {
            if (widthByRatio) {
                // Fixed mode uses the raw inputs and skips sizeSpec.
                itemWidth = getContainerWidth() * itemWidthRatio / 100;
            } else {
                itemWidth = originItemWidth;
            }
        }
        // Before an adapter is set, only the itemWidth field changes.
        if (mixAdapter != null) {
            mixAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果一些场景需要固定item的大小，不需要根据屏幕尺寸缩放，那么设置为true即可
     */
    public void setItemWidthFixed(boolean itemWidthFixed) {
        this.itemWidthFixed = itemWidthFixed;
        updateItemWidth();
    }

    /**
     * 设置item的宽度占容器宽度的百分比
     */
    public void setItemWidthRatio(int ratio) {
        this.itemWidthRatio = ratio;
        this.widthByRatio = true;
        updateItemWidth();
    }

    /**
     * 设置左右padding
     */
    public void setLeftAndRightPadding(int padding) {
        // Top and bottom padding are forced to 0.
        super.setPadding(padding, 0, padding, 0);
    }

    /**
     * 设置原设计图中item的宽度
     */
    public void setOriginItemWidth(int width) {
        this.originItemWidth = width;
        widthByRatio = false;
        updateItemWidth();
    }

    @Override
    public void updateSizeSpec() {
        super.updateSizeSpec();

        // Lets items scroll into the side padding instead of being clipped at it.
        setClipToPadding(false);

        // Resets itemGap to 10dp in pixels each time this runs, discarding any earlier value.
        itemGap = DensityUtils.dip2px(getContext(), 10);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(HORIZONTAL);
        setLayoutManager(layoutManager);

        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int childPosition = parent.getChildAdapterPosition(view);
                // Only items after the first get a left gap, so the first sits flush with the
                // padding; NO_POSITION (-1) gets no gap either.
                if (childPosition > 0) {
                    outRect.set(itemGap, 0, 0, 0);
                }
            }
        });
    }

}
