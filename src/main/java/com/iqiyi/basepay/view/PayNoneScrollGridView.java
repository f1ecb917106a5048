package com.iqiyi.basepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that does not scroll on its own: it is as tall as all its rows, so a page that scrolls
 * can hold it.
 */
public class PayNoneScrollGridView extends GridView {

    public PayNoneScrollGridView(Context context) {
        super(context);
    }

    public PayNoneScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayNoneScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
