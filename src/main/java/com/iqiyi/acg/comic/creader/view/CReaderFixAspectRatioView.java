/*
 * Locks a view's height to about 20.27% of its width; for example, a 1080-pixel width gives a
 * height of 218. The height is computed on the first measure and then cached, so later width
 * changes do not alter it. While the computed value is 0, as with a zero width, it is recomputed
 * on the next measure.
 */
package com.iqiyi.acg.comic.creader.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class CReaderFixAspectRatioView extends View {

    private int fixedHeight = 0;
    public CReaderFixAspectRatioView(Context context) {
        this(context, null);
    }

    public CReaderFixAspectRatioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReaderFixAspectRatioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CReaderFixAspectRatioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The cache is filled only once it holds a non-zero value, so widths under 5 pixels keep
        // retrying.
        if (fixedHeight == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            fixedHeight = (int) (width * 0.2027d);
        }

        // The height is forced to EXACTLY, so the superclass uses the cached height whatever the
        // parent asked for. The width spec is passed through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
