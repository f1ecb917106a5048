/*
 * Lays out children like a FrameLayout, but when the fixFrameLayoutRatio attribute is nonzero it
 * forces its height to that ratio times the width it is offered.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FixRatioFrameLayout extends FrameLayout {
    /**
     * Height-to-width ratio; 0, the default when the attribute is missing, keeps normal
     * FrameLayout measuring.
     */
    private float ratio = 0;
    public FixRatioFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public FixRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public FixRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try{
            TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.FixRatioFrameLayout);
            ratio = typedArray.getFloat(R.styleable.FixRatioFrameLayout_fixFrameLayoutRatio,0);
            typedArray.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(ratio!=0){
            // Example: width 1080 with ratio 0.5625 gives 607.5, truncated to 607 and passed as an
            // EXACTLY height; the width spec is left unchanged.
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = (int) (ratio*widthSize);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }
}
