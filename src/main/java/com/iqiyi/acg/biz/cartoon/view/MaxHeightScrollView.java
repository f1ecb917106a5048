/*
 * Limits a ScrollView's height by rewriting the height measure spec before ordinary ScrollView
 * measurement. Only the two-argument constructor sets the 203dp cap, and the one-argument
 * constructor also reaches it. Building through the three-argument constructor alone leaves
 * maxHeight at 0, so no cap applies.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = 0;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.maxHeight = DensityUtils.dip2px(context, 203.0F);
        LogUtils.debug("onMeasure.maxHeight=>" + maxHeight);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Caps the measured height at maxHeight
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);

            switch(MeasureSpec.getMode(heightMeasureSpec)) {
                case MeasureSpec.UNSPECIFIED:
                    // An unbounded parent becomes AT_MOST maxHeight, so taller content stops at
                    // the cap and scrolls inside it.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.AT_MOST:
                    // Keeps the smaller bound: a parent allowing AT_MOST 800px with a 400px cap
                    // yields AT_MOST 400px. EXACTLY specs are cut the same way but keep their
                    // mode.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
