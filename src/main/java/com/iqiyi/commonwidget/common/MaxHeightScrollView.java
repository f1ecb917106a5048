/*
 * ScrollView whose measured height is capped at maxHeight, 203 dp when built through the one- or
 * two-argument constructor.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = 0;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Set after chaining, so a view built directly with the three-argument constructor keeps
        // maxHeight 0 and measures like a plain ScrollView.
        maxHeight = DisplayUtils.dpToPxSafe(context, 203);
        AcgLog2.verboseObject((Object) ("onMeasure.maxHeight=>" + maxHeight));
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(maxHeight > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            switch (heightMode) {
                case MeasureSpec.AT_MOST:
                    // AT_MOST and EXACTLY keep their mode with the size cut to maxHeight; an 800
                    // px offer with a 609 px cap becomes 609, while a 400 px offer stays 400.
                    heightMeasureSpec =
                            MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec =
                            MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    // An unconstrained parent gets an upper bound of maxHeight, so content may be
                    // shorter but never taller.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;

                default:break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
