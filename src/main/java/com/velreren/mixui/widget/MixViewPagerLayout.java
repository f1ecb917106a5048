/*
 * ViewPager that centres pages at a capped width in wide containers and uses fixed side padding in
 * narrow ones. Clipping is turned off so neighbouring pages can draw into the padding.
 * applyPadding and setItemViewBound both branch on isWideContainer, so pager padding and page
 * width switch together. Adapters must be BaseMixPagerAdapter and are wrapped in
 * MixPagerAdapterProxy. Padding is recomputed on each ratio change, and on attach when the stored
 * ratio differs.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.screen.utils.ScreenSizeUtils;
import com.velreren.mixui.transform.AspectRatioListener;
import com.velreren.mixui.widget.adapter.BaseMixPagerAdapter;
import com.velreren.mixui.widget.adapter.MixPagerAdapterProxy;
import com.velreren.mixui.widget.base.MixPagerContainer;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.context.QyContext;

/**
 * 自适应的ViewPager
 * <p>
 * 容器足够宽时页面宽度固定为440DP并居中显示，否则左右各留16DP
 */
public class MixViewPagerLayout extends UltraViewPager implements AspectRatioListener, MixPagerContainer {
    /**
     * Pixel sizes computed once at class load from the application context's density.
     */
    private static final int maxContentWidth = DensityUtils.dip2px(QyContext.getAppContext(), 440);
    private static final int pageGap = DensityUtils.dip2px(QyContext.getAppContext(), 5);
    private static final int sidePadding = DensityUtils.dip2px(QyContext.getAppContext(), 16);
    /**
     * Page height to width, shared by all instances. The parameter of the same name in
     * onAspectRatioChanged shadows it and is a different value.
     */
    private static float aspectRatio = 9f / 16;

    protected float containerRatio;

    private boolean isWideContainer() {
        // Wide means the container is larger than 440dp plus a 5dp gap on each side, that is, more
        // than 450dp.
        return maxContentWidth + pageGap * 2 < getContainerWidth();
    }

    private void applyPadding() {
        if (isWideContainer()) {
            int containerWidth = getContainerWidth();
            if (containerWidth > 0) {
                // Example: a 600dp container gives 80dp on each side, centring a 440dp page.
                int paddingSize = (containerWidth - maxContentWidth) / 2;
                if (paddingSize > 0) {
                    setPadding(paddingSize, 0, paddingSize, 0);
                }
            }
        } else {
            setPadding(sidePadding, 0, sidePadding, 0);
        }
        // Both branches end by setting the same 5dp page margin.
        setPageMargin(pageGap);
    }

    protected void init() {
        // Keeps three pages on each side of the current one alive.
        setOffscreenPageLimit(3);
        setAutoMeasureHeight(true);
        setClipToPadding(false);
        setClipChildren(false);

        applyPadding();
    }

    public int getContainerWidth() {
        int width = ScreenSizeUtils.getContainerWidth(this);
        DebugLog.d("MixViewPagerLayout", "getContainerWidth():" + width);
        return width;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // containerRatio holds the ratio last applied; a mismatch at attach re-runs the padding
        // with the current ratio.
        if (containerRatio != ScreenSizeUtils.getAspectRatio(getContext())) {
            onAspectRatioChanged(ScreenSizeUtils.getAspectRatio(getContext()));
        }
    }

    public MixViewPagerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MixViewPagerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MixViewPagerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof BaseMixPagerAdapter) {
            ((BaseMixPagerAdapter) adapter).setMixPagerContainer(this);
            super.setAdapter(new MixPagerAdapterProxy((BaseMixPagerAdapter) adapter));
            setCurrentItem(5 * 10000);
        } else {
            throw new RuntimeException("MixViewPagerLayout需要使用BaseMixPagerAdapter");
        }
    }

    @Override
    @CallSuper
    public void onAspectRatioChanged(float aspectRatio) {
        // Subclasses must call through, or containerRatio and the padding go stale.
        this.containerRatio = aspectRatio;

        applyPadding();
    }

    public void setItemViewBound(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewPager.LayoutParams();
            view.setLayoutParams(layoutParams);
        }

        if (isWideContainer()) {
            layoutParams.width = maxContentWidth;
        } else {
            // Example: a 1080px container with 48px of side padding gives a width of 984 and a
            // height of (int)(984 * 0.5625) = 553.
            layoutParams.width = getContainerWidth() - sidePadding * 2;
        }
        layoutParams.height = (int) (layoutParams.width * aspectRatio);
        view.requestLayout();
    }
}
