/*
 * A ViewPager that keeps a single listener registered through this method and draws the page
 * aligned with the viewport last, so it overlaps its neighbours. GalleryTransformer shrinks pages
 * as they move off centre and reports the scale to a listener stored in the page's tag.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.math.BigDecimal;

public class GalleryView extends ViewPager {
    protected OnPageChangeListener mPageChangeListener;

    public GalleryView(Context context) {
        super(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces the listener added by the previous call instead of adding another one.
        removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = listener;
        super.addOnPageChangeListener(listener);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        setChildrenDrawingOrderEnabled(true);
        int center = -1;
        int scrollX = getScrollX(); //这个是第一个显示绘制的开始坐标
        for (int j = 0; j < childCount; j++) {
            int left = getChildAt(j).getLeft();
            if (Math.abs(BigDecimal.valueOf(left).add(BigDecimal.valueOf(-scrollX)).
                    divide(BigDecimal.valueOf(getClientWidthNew()), 10, BigDecimal.ROUND_HALF_UP).floatValue()) < 0.1f) {
                center = j;
            }
        }
        // The centre child is one whose left edge lies within a tenth of the client width of
        // scrollX; without such a child the default order applies.
        if (center < 0) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // With 4 children and centre 1, the order is 0, 3, 2, 1: children after the centre are
        // drawn in reverse and the centre is drawn last.
        if (i == childCount - 1) {
            return center;
        } else if (i >= center) {
            return childCount - 1 - (i - center);
        }
        return i;
    }

    int getClientWidthNew() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public static class GalleryTransformer implements ViewPager.PageTransformer {
        private float sBuffer = 0.2f;

        public GalleryTransformer(float buffer) {
            // Values outside the range 0 to 1 keep the default of 0.2.
            if (buffer > 0 && buffer < 1) {
                sBuffer = buffer;
            }
        }

        public float getBuffer() {
            return sBuffer;
        }

        @Override
        public void transformPage(View page, float position) {
            if (Math.abs(position) > 1f) {
                return;
            }
            // The scale is 1 minus the distance, with the distance capped at sBuffer: with 0.2,
            // position 0.1 gives 0.9 and position 0.5 gives 0.8. Pages more than one page width
            // away are left unchanged.
            float buffer = position;
            if (Math.abs(position) > sBuffer) {
                buffer = position > 0 ? sBuffer : -sBuffer;
            }
            float factor;
            if (position < 0) {
                factor = BigDecimal.valueOf(1).add(BigDecimal.valueOf(buffer)).floatValue();
            } else {
                factor = BigDecimal.valueOf(1).add(BigDecimal.valueOf(-1 * buffer)).floatValue();
            }
            page.setScaleY(factor);
            page.setScaleX(factor);
            Object tag = page.getTag();
            if (tag instanceof GalleryTransformerListener) {
                ((GalleryTransformerListener) tag).onTransformPage(factor, sBuffer);
            }
        }
    }

    public interface GalleryTransformerListener {
        void onTransformPage(float factor, float sBuffer);
    }
}
