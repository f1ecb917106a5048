/*
 * Shrinks ViewPager pages as they leave the centre, pivoting each on a point past its inner edge
 * so side cards shrink toward the centred one.
 */
package com.iqiyi.acg.comichome.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        int pageWidth = (int) (page.getWidth() * 0.6f);

        // Both branches equal 1 - 0.14 * |position|: 1.0 when centred, about 0.86 one page away.
        float scaleFactor = position < 0 ? 1 + 0.13999999f * position : 1 - 0.13999999f * position;

        if (position < 0) {
            page.setPivotX(page.getWidth() + pageWidth);
            page.setPivotY(page.getHeight() / 1.6f);
        } else {
            page.setPivotX(0 - pageWidth);
            page.setPivotY(page.getHeight() / 1.6f);
        }
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

    }
}
