/*
 * Measures as a RelativeLayout, except that when a positive ratio is set, from the
 * keep_layout_ratio attribute or through setRatio, the height is forced to the offered width times
 * that ratio; a zero or negative ratio leaves measurement unchanged.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.velreren.basecore.utils.FloatUtils;
import org.velreren.widget.R;

public class KeepWidthRatioRelativeLayout extends RelativeLayout {
    private float mRatio = 0f;

    /**
     * This constructor reads no attributes, so the ratio stays 0 and the layout measures normally
     * until setRatio is called.
     */
    public KeepWidthRatioRelativeLayout(Context context) {
        super(context);
    }

    public KeepWidthRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeepWidthRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    protected void init(Context context, AttributeSet attrs){
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeepWidthRatioFrameLayout, 0, 0);
        try {
            mRatio = ta.getFloat(R.styleable.KeepWidthRatioFrameLayout_keep_layout_ratio, 0);
        }finally {
            ta.recycle();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specHeight = heightMeasureSpec;
        if(mRatio > 0){
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The height becomes EXACTLY width times ratio, truncated; for example, width 300 and
            // ratio 0.55 give 165.
            specHeight = MeasureSpec.makeMeasureSpec((int)(specWidth * mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, specHeight);
    }
    public void setRatio(float ratio) {
        // A new layout pass is requested only when the value differs according to
        // FloatUtils.floatsEqual, so setting the same ratio again does nothing.
        if(!FloatUtils.floatsEqual(mRatio , ratio )){
            this.mRatio = ratio;
            requestLayout();
        }
    }
}
