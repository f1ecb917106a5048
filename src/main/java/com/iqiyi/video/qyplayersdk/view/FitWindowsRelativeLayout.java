/*
 * A RelativeLayout that pads itself by the system-window insets on the sides chosen in XML or
 * through setFitWindows and its one-side helpers. Every inset pass goes through applyPadding
 * before the RelativeLayout's own handling. Turning on any side asks the framework for a fresh
 * inset pass, so the new sides take effect without waiting for the next layout change.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.R;

public class FitWindowsRelativeLayout extends RelativeLayout {
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;
    private boolean fitTop;

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        applyPadding(rect.left, rect.top, rect.right, rect.bottom);
        return super.fitSystemWindows(rect);
    }

    /**
     * Replaces all four flags together. A new inset pass is requested through requestApplyInsets
     * on API level 20 and up, or requestFitSystemWindows on 16 to 19. Below 16, or when every flag
     * is false, nothing is requested and the current padding stays until the next pass.
     */
    public void setFitWindows(boolean left, boolean top, boolean right, boolean bottom) {
        this.fitLeft = left;
        this.fitTop = top;
        this.fitRight = right;
        this.fitBottom = bottom;
        if (left || top || right || bottom) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 20) {
                requestApplyInsets();
            } else if (sdkInt >= 16) {
                requestFitSystemWindows();
            }
        }
    }

    /**
     * Like the other one-side helpers, this clears the three other flags, so
     * setFitLeftWindows(true) after setFitTopWindows(true) leaves only the left side fitted.
     */
    public void setFitLeftWindows(boolean fit) {
        setFitWindows(fit, false, false, false);
    }

    public void setFitRightWindows(boolean fit) {
        setFitWindows(false, false, fit, false);
    }

    public void setFitLeftAndRightWindows(boolean left, boolean right) {
        setFitWindows(left, false, right, false);
    }

    public void setFitTopWindows(boolean fit) {
        setFitWindows(false, fit, false, false);
    }

    public void setFitBottomWindows(boolean fit) {
        setFitWindows(false, false, false, fit);
    }

    public FitWindowsRelativeLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FitWindowsRelativeLayout);
            this.fitTop = typedArray.getBoolean(R.styleable.FitWindowsRelativeLayout_fitTop, false);
            this.fitBottom = typedArray.getBoolean(R.styleable.FitWindowsRelativeLayout_fitBottom, false);
            this.fitLeft = typedArray.getBoolean(R.styleable.FitWindowsRelativeLayout_fitLeft, false);
            this.fitRight = typedArray.getBoolean(R.styleable.FitWindowsRelativeLayout_fitRight, false);
            typedArray.recycle();
        }
    }

    /**
     * Overwrites all four paddings and zeroes the sides that are not fitted; e.g. insets (48, 24,
     * 48, 0) with fitLeft and fitRight give padding (48, 0, 48, 0). Nothing changes while no flag
     * is set.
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
