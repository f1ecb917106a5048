/*
 * A LinearLayout that turns system-window insets into its own padding on the sides chosen by the
 * fitTop, fitBottom, fitLeft and fitRight XML attributes. When a listener is registered through
 * the FitWindowsViewGroup interface, the insets go to that listener instead and no padding is set.
 * The flags are read only at construction and have no setter, so a layout built without attributes
 * fits no side.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FitWindowsViewGroup;

import com.iqiyi.video.qyplayersdk.R;

public class FitWindowsLinearLayout extends LinearLayout implements FitWindowsViewGroup {
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;
    private boolean fitTop;
    private FitWindowsViewGroup.OnFitSystemWindowsListener onFitSystemWindowsListener;

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        // A registered listener replaces the padding step entirely; either way the insets still
        // reach the LinearLayout's own handling.
        if (this.onFitSystemWindowsListener != null) {
            this.onFitSystemWindowsListener.onFitSystemWindows(rect);
        } else {
            applyPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
        return super.fitSystemWindows(rect);
    }

    @Override
    public void setOnFitSystemWindowsListener(FitWindowsViewGroup.OnFitSystemWindowsListener onFitSystemWindowsListener) {
        this.onFitSystemWindowsListener = onFitSystemWindowsListener;
    }

    public FitWindowsLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FitWindowsLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        if (attributeSet != null) {
            // The TypedArray is recycled right after the four reads, and every flag defaults to
            // false.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FitWindowsLinearLayout);
            this.fitTop = typedArray.getBoolean(R.styleable.FitWindowsLinearLayout_fitTop, false);
            this.fitBottom = typedArray.getBoolean(R.styleable.FitWindowsLinearLayout_fitBottom, false);
            this.fitLeft = typedArray.getBoolean(R.styleable.FitWindowsLinearLayout_fitLeft, false);
            this.fitRight = typedArray.getBoolean(R.styleable.FitWindowsLinearLayout_fitRight, false);
            typedArray.recycle();
        }
    }

    /**
     * Sets all four paddings at once, so any side that is not fitted becomes 0 and loses padding
     * given in XML; e.g. insets (0, 60, 0, 120) with only fitTop give padding (0, 60, 0, 0). When
     * no side is fitted, the existing padding is left as it is.
     */
    private boolean applyPadding(int left, int top, int right, int bottom) {
        int paddingTop = this.fitTop ? top : 0;
        int paddingBottom = this.fitBottom ? bottom : 0;
        int paddingLeft = this.fitLeft ? left : 0;
        int paddingRight = this.fitRight ? right : 0;
        boolean fitsAnySide = this.fitLeft || this.fitTop || this.fitRight || this.fitBottom;
        if (fitsAnySide) {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        return fitsAnySide;
    }
}
