/*
 * RecyclerView base that accepts only a BaseMixAdapter, registers itself as that adapter's
 * MixContainer, and exposes an item width for the adapter to read. It recomputes a ScaleStrategy
 * from the view's container width during construction and whenever the screen density changes, and
 * it checks for such a change each time it is attached to a window. Subclasses that override
 * updateSizeSpec or onAspectRatioChanged must call super.
 */
package com.velreren.mixui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.screen.utils.ScreenSizeUtils;
import com.velreren.mixui.transform.AspectRatioListener;
import com.velreren.mixui.transform.scale.ScaleStrategy;
import com.velreren.mixui.widget.adapter.BaseMixAdapter;

import com.iqiyi.pushsdk.log.DebugLog;

public abstract class BaseMixRecyclerView extends RecyclerView implements AspectRatioListener, MixContainer {
    protected BaseMixAdapter mixAdapter;
    protected int itemWidth, itemGap;
    protected ScaleStrategy sizeSpec;
    /**
     * Last density applied; it starts at 0f, so the first attach triggers onAspectRatioChanged
     * unless the reported density is also 0.
     */
    protected float density;

    public BaseMixRecyclerView(@NonNull Context context) {
        super(context);
        // updateSizeSpec runs inside the constructor, so a subclass override executes before that
        // subclass's own field initializers.
        updateSizeSpec();
    }

    public BaseMixRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateSizeSpec();
    }

    public BaseMixRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateSizeSpec();
    }

    @CallSuper
    protected void updateSizeSpec() {
        sizeSpec = ScreenSizeUtils.getScaleStrategy(getContainerWidth());
    }

    @CallSuper
    @Override
    public void onAspectRatioChanged(float density) {
        this.density = density;
        sizeSpec = ScreenSizeUtils.getScaleStrategy(getContainerWidth());
    }

    public int getContainerWidth() {
        int containerWidth = ScreenSizeUtils.getContainerWidth(this);
        DebugLog.d("BaseMixRecyclerView", "getContainerWidth():" + containerWidth);
        return containerWidth;
    }

    @Override
    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemGap(int itemGap) {
        this.itemGap = itemGap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (density != ScreenSizeUtils.getDensity(getContext())) {
            onAspectRatioChanged(ScreenSizeUtils.getDensity(getContext()));
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter instanceof BaseMixAdapter) {
            mixAdapter = (BaseMixAdapter) adapter;
            // The container is wired before super.setAdapter, so getMixItemWidth returns this
            // view's width once binding starts; a null or plain adapter throws instead.
            mixAdapter.setMixContainer(this);
            super.setAdapter(adapter);
        } else {
            throw new RuntimeException("需要使用BaseMixAdapter");
        }
    }
}
