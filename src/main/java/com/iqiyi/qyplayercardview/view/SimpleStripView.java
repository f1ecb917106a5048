/*
 * Shows a bar whose width is a percentage of a maximum length read from XML attributes, on a fixed
 * background drawable. The width is forced in setLayoutParams, so every layout params object given
 * to the view is resized, including the one from inflation, and setPercent routes a new percent
 * through the same path.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;

public class SimpleStripView extends View {

    private int mMaxLength;
    private float currentPercent;

    public SimpleStripView(Context context) {
        this(context, null);
    }

    public SimpleStripView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleStripView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleStripView);
        mMaxLength = ta.getDimensionPixelSize(R.styleable.SimpleStripView_maxLength, 0);
        currentPercent = ta.getFloat(R.styleable.SimpleStripView_currentPercent, 0);
        ta.recycle();
        // Construction fails unless maxLength is positive and currentPercent lies in (0, 100];
        // setPercent does no such check.
        if (mMaxLength <= 0 || currentPercent <= 0 || currentPercent > 100 ) {
            throw new IllegalStateException("maxLength or currentPercent is invalid.");
        }
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_simple_strip_view));
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        // The caller's params object is changed in place, and the width is truncated to whole
        // pixels: maxLength 199 at 33 percent gives 65.67, stored as 65.
        params.width = (int) (mMaxLength * currentPercent / 100.0f);
        super.setLayoutParams(params);
    }

    public void setPercent(float percent) {
        this.currentPercent = percent;
        // getLayoutParams is null until the view has been given layout params, so this must only
        // run after that.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) (mMaxLength * currentPercent / 100.0f);
        setLayoutParams(layoutParams);
    }
}
