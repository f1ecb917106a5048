package com.iqiyi.acg.basewidget.widget.loopbanner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * The current card at full size, its neighbours shrunk towards the middle: 85% at one card away,
 * in between while they slide.
 */
public class ScaleInTransformer implements ViewPager2.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - distance * (1f - MIN_SCALE);
        page.setPivotY(page.getHeight() / 2f);
        page.setPivotX(position < 0 ? page.getWidth() : position > 0 ? 0 : page.getWidth() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
