/*
 * Draws the slide shadow drawable as its background and implements SlideListener like CReaderRoot.
 * It derives a progress value from the offset, the measured width and a 50dp shadowOffset.
 */
package com.iqiyi.acg.comic.creader.root;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.acg.comic.R;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 阅读器侧滑阴影
 */
public class CReaderRootShadow extends View implements SlideListener {
    private int shadowOffset;

    private int contentWidth = 0;

    private void initDimens(Context context){
        DensityUtils.dip2px(context, 34);

        shadowOffset = DensityUtils.dip2px(context, 50);

        this.setBackgroundResource(R.drawable.creader_root_slide_shadow);
    }


    /**
     * Uses the same pivot as CReaderRoot: right edge and vertical centre.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        setPivotX(contentWidth);
        setPivotY(measuredHeight / 2.0f);
    }


    public CReaderRootShadow(Context context) {
        this(context, null);
    }

    public CReaderRootShadow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReaderRootShadow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CReaderRootShadow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDimens(context);
    }

    /**
     * Example at density 3 with width 1080: shadowOffset is 150, so the divisor is 930, offset
     * -465 gives 0.5 and offset 0 gives 1.
     */
    @Override
    public void onSlide(int offset) {
        float progress = Math.abs(offset * 1.0f / (contentWidth - shadowOffset) + 1);
    }
}
