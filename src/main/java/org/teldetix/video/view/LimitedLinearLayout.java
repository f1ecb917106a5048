/*
 * Caps the size a LinearLayout is offered. onMeasure shrinks the size in each incoming measure
 * spec to the configured maximum and then lets LinearLayout measure as usual. The limits come from
 * the maxWidth and maxHeight XML attributes at construction, default to Integer.MAX_VALUE (no
 * cap), and can be changed later through setters that trigger a new layout.
 */
package org.teldetix.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import org.velreren.widget.R;

/**
 * LinearLayout whose measured size is limited by a configurable max width and max height
 */
public class LimitedLinearLayout extends LinearLayout {

    /**
     * Both limits are in pixels. Integer.MAX_VALUE leaves that dimension uncapped.
     */
    private int maxHeight;
    private int maxWidth;

    public LimitedLinearLayout(Context context) {
        this(context, null);
    }


    public LimitedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // attrs is null when the one-argument constructor is used; the Integer.MAX_VALUE defaults
        // then apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitedLinearLayout);
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.LimitedLinearLayout_maxHeight, Integer.MAX_VALUE);
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.LimitedLinearLayout_maxWidth, Integer.MAX_VALUE);
        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // call.
        typedArray.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // For example, AT_MOST 800 with maxWidth 500 becomes AT_MOST 500, and EXACTLY 800 becomes
        // EXACTLY 500, so the view is then exactly 500 wide.
        desiredWidth = Math.min(desiredWidth, maxWidth);
        desiredHeight = Math.min(desiredHeight, maxHeight);
        //do not change the spec mode.
        int finalWidthSpec = View.MeasureSpec.makeMeasureSpec(desiredWidth, widthSpecMode);
        int finalHeightSpec = View.MeasureSpec.makeMeasureSpec(desiredHeight, heightSpecMode);
        super.onMeasure(finalWidthSpec, finalHeightSpec);
    }

    /**
     * The value is taken as pixels, matching what getDimensionPixelSize stores. requestLayout
     * makes the new cap take effect on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }
}
