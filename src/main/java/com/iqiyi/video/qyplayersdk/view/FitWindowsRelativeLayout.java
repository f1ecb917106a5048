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

/**
 * Same inset-to-padding behaviour without a listener. The sides can also be changed at runtime.
 */
public class FitWindowsRelativeLayout extends RelativeLayout {
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;
    private boolean fitTop;

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        // Padding is applied before the superclass sees the insets.
        applyPadding(rect.left, rect.top, rect.right, rect.bottom);
        return super.fitSystemWindows(rect);
    }

    /**
     * Order is left, top, right, bottom. Each call overwrites all four flags, so
     * setFitTopWindows(true) clears the other three. Turning every side off requests nothing and
     * keeps the last padding.
     */
    public void setFitWindows(boolean z, boolean z2, boolean z3, boolean z4) {
        this.fitLeft = z;
        this.fitTop = z2;
        this.fitRight = z3;
        this.fitBottom = z4;
        if (z || z2 || z3 || z4) {
            int sdkInt = Build.VERSION.SDK_INT;
            // API 20 and up use requestApplyInsets, API 16 to 19 use requestFitSystemWindows, and
            // lower levels request nothing.
            if (sdkInt >= 20) {
                requestApplyInsets();
            } else if (sdkInt >= 16) {
                requestFitSystemWindows();
            }
        }
    }

    public void setFitLeftWindows(boolean z) {
        setFitWindows(z, false, false, false);
    }

    public void setFitRightWindows(boolean z) {
        setFitWindows(false, false, z, false);
    }

    public void setFitLeftAndRightWindows(boolean z, boolean z2) {
        setFitWindows(z, false, z2, false);
    }

    public void setFitTopWindows(boolean z) {
        setFitWindows(false, z, false, false);
    }

    public void setFitBottomWindows(boolean z) {
        setFitWindows(false, false, false, z);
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
            TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.FitWindowsRelativeLayout);
            this.fitTop = typedArrayObtainStyledAttributes.getBoolean(R.styleable.FitWindowsRelativeLayout_fitTop, false);
            this.fitBottom = typedArrayObtainStyledAttributes.getBoolean(R.styleable.FitWindowsRelativeLayout_fitBottom, false);
            this.fitLeft = typedArrayObtainStyledAttributes.getBoolean(R.styleable.FitWindowsRelativeLayout_fitLeft, false);
            this.fitRight = typedArrayObtainStyledAttributes.getBoolean(R.styleable.FitWindowsRelativeLayout_fitRight, false);
            typedArrayObtainStyledAttributes.recycle();
        }
    }

    /**
     * Arguments are left, top, right, bottom. Disabled sides get 0, and with no side enabled the
     * existing padding is kept.
     */
    private boolean applyPadding(int i, int i2, int i3, int i4) {
        int i5 = this.fitTop ? i2 : 0;
        int i6 = this.fitBottom ? i4 : 0;
        int i7 = this.fitLeft ? i : 0;
        int i8 = this.fitRight ? i3 : 0;
        boolean z = this.fitLeft || this.fitTop || this.fitRight || this.fitBottom;
        if (z) {
            setPadding(i7, i5, i8, i6);
        }
        return z;
    }
}
