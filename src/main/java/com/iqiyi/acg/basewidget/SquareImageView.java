/*
 * Image view kept square by forcing one dimension to an exact size taken from the other
 * dimension's spec. The useWidth XML attribute picks which side leads; without it, the height
 * drives the width.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.acg.publicresources.R;

public class SquareImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Read in the two- and three-argument constructors; the one-argument constructor leaves it
     * false.
     */
    private boolean useWidth = false;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only useWidth is read, defaulting to false, and the TypedArray is recycled once it has
        // been read.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        useWidth = typedArray.getBoolean(R.styleable.SquareImageView_useWidth, false);

        typedArray.recycle();
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView,
                defStyleAttr, 0);
        useWidth = typedArray.getBoolean(R.styleable.SquareImageView_useWidth, false);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useWidth) {
            // Height becomes exactly the width spec's size whatever that spec's mode; e.g. width
            // AT_MOST 300 gives height EXACTLY 300, while the width itself may measure smaller.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
        } else {
            // Mirror case: the width becomes exactly the height spec's size, so a height of 120
            // yields a 120-wide view.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
