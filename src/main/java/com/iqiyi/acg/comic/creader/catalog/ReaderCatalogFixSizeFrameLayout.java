/*
 * A FrameLayout that measures its width as four fifths of ReaderConfigure.screenWidth, keeping the
 * parent's width mode, while the height spec passes through unchanged.
 */
package com.iqiyi.acg.comic.creader.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.creader.ReaderConfigure;

public class ReaderCatalogFixSizeFrameLayout extends FrameLayout {
    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Multiplying before dividing keeps precision: a screenWidth of 1080 gives 864, and 1081
        // gives 4324 / 5 = 864, whatever width the parent offered.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(ReaderConfigure.screenWidth * 4 / 5, View.MeasureSpec.getMode(widthMeasureSpec)), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(heightMeasureSpec)));
    }

    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderCatalogFixSizeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
