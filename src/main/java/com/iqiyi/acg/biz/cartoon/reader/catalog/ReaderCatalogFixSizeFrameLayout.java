/*
 * A FrameLayout whose measured width is forced to five sixths of the screen's shorter side, while
 * the parent's height spec is passed through unchanged.
 */
package com.iqiyi.acg.biz.cartoon.reader.catalog;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.biz.cartoon.reader.ScreenMetrics;

public class ReaderCatalogFixSizeFrameLayout extends FrameLayout {
    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shorter of ScreenMetrics.screenHeight and screenWidth is used, so the width is the
        // same in portrait and landscape. On a 1080 by 1920 screen the width is 1080*5/6 = 900 px,
        // with integer division dropping any fraction. The parent's width mode is kept, so under
        // EXACTLY the width is exactly 900.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec((ScreenMetrics.screenHeight > ScreenMetrics.screenWidth?
                        ScreenMetrics.screenWidth*5/6:ScreenMetrics.screenHeight*5/6),
                MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
