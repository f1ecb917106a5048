/*
 * Centers every child in a box of fixed width and height set through setFixedSize, regardless of
 * the layout's own size. setFixedSize stores the size and requests layout. onMeasure then measures
 * each child to exactly that size, while the layout itself takes the size its parent offers, and
 * onLayout places all children on the same centered rectangle.
 */
package com.iqiyi.pay.wallet.scan.ui.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.basepay.log.DbLog;

public class FixedSizeLayout extends ViewGroup {
    private static final String TAG = FixedSizeLayout.class.getSimpleName();
    private int fixedWidth;
    private int fixedHeight;

    public FixedSizeLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FixedSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setFixedSize(int fixedWidth, int fixedHeight) {
        DbLog.i(TAG, "SetFixedSize: w: " + fixedWidth + ", h: " + fixedHeight);
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured only when both fixed dimensions are nonzero; otherwise this method
        // leaves them unmeasured.
        if(fixedHeight != 0 && fixedWidth != 0) {
            int cc = this.getChildCount();
            int memw, memh;
            for(int i = 0; i < cc; ++i) {
                View  child = getChildAt(i);
                memw = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
                memh = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
                child.measure(memw, memh);
            }
        }

        // The layout's own size ignores the fixed size and follows the parent's measure spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DbLog.i(TAG, "onLayout: l: " + l + ", t: " + t + "t " + r + ", b: " + b);
        int width = 0;
        int height = 0;
        // A fixed dimension of zero or less falls back to this layout's measured size.
        if(fixedWidth > 0) {
            width = fixedWidth;
        }
        else {
            width = getMeasuredWidth();
        }

        if(fixedHeight > 0) {
            height = fixedHeight;
        }
        else {
            height = getMeasuredHeight();
        }

        int cl, ct, cr, cb;

        cl = 0;
        ct = 0;
        // Each offset reduces to half the leftover space. In a 1080 by 1920 layout with a fixed
        // 1080 by 1440 box, ct is 240 and cl is 0, so children get 0, 240, 1080, 1680. A box
        // larger than the layout gives negative offsets and overflows evenly on both sides.
        ct += ((b - t) - (height - ct)) / 2;
        cl += ((r - l) - (width - cl)) / 2;
        cr = cl + width;
        cb = ct + height;

        DbLog.i(TAG, "for children: l: " + cl + ", t: " + ct + ", r: " + cr + ", b: " + cb);

        int cc = this.getChildCount();
        for(int i = 0; i < cc; ++i) {
            getChildAt(i).layout(cl, ct, cr, cb);
        }
    }
}
