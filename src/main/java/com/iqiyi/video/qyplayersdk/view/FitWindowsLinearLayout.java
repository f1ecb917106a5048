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

/**
 * Turns system window insets into padding, only on the sides enabled by the
 * fitTop/fitBottom/fitLeft/fitRight attributes.
 */
public class FitWindowsLinearLayout extends LinearLayout implements FitWindowsViewGroup {
    private boolean fitBottom;
    private boolean fitLeft;
    private boolean fitRight;
    private boolean fitTop;
    private FitWindowsViewGroup.OnFitSystemWindowsListener onFitSystemWindowsListener;

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        // A registered listener replaces the padding step entirely. The insets still go to the
        // superclass either way.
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
        // Instances created in code have every side off, so insets change nothing unless a
        // listener is set.
        readAttributes(context, null);
    }

    public FitWindowsLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.FitWindowsLinearLayout);
            this.fitTop = typedArrayObtainStyledAttributes.getBoolean(R.styleable.FitWindowsLinearLayout_fitTop, false);
            this.fitBottom = typedArrayObtainStyledAttributes.getBoolean(R.styleable.FitWindowsLinearLayout_fitBottom, false);
            this.fitLeft = typedArrayObtainStyledAttributes.getBoolean(R.styleable.FitWindowsLinearLayout_fitLeft, false);
            this.fitRight = typedArrayObtainStyledAttributes.getBoolean(R.styleable.FitWindowsLinearLayout_fitRight, false);
            typedArrayObtainStyledAttributes.recycle();
        }
    }

    /**
     * Arguments are left, top, right, bottom. Disabled sides get 0. With no side enabled, padding
     * is left untouched and false is returned.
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
