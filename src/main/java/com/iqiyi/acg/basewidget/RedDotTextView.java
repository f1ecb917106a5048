/*
 * Text view that, when its width limit is below its height limit, measures with the height spec in
 * both dimensions so a short label renders as a circle; otherwise the width follows its own spec.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import org.jetbrains.annotations.NotNull;

public class RedDotTextView extends androidx.appcompat.widget.AppCompatTextView {
    public RedDotTextView(@NonNull @NotNull Context context) {
        super(context);
    }

    public RedDotTextView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotTextView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度小于高度时，宽高按高度保持一致显示圆形，否则保持原始宽度，自适应长度显示
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width < height) {
            // The whole spec, mode included, is copied; e.g. width 20 and height 30, both EXACTLY,
            // become exactly 30 each.
            widthMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
