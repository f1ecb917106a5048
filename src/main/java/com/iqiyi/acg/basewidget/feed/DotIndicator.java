/*
 * Draws a horizontal row of equal circular dots and one highlighted dot that follows a ViewPager.
 * init reads size, spacing, count and colours from XML attributes, and onMeasure turns them into a
 * wrap_content size. onDraw paints every dot in the base colour, then paints the highlight at
 * currentPosition plus mOffset. setViewPager takes the dot count from the pager's adapter and
 * registers a listener that updates those two fields and requests a redraw. The appearance fields,
 * but not the position, go through the saved instance state Bundle.
 */
package com.iqiyi.acg.basewidget.feed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.iqiyi.acg.publicresources.R;

public class DotIndicator extends View {
    private int dotCount;
    private float dotSize;
    private float dotInterval;
    /**
     * Page index the highlight starts from; written only by the pager listener registered in
     * setViewPager.
     */
    private int currentPosition;

    @ColorInt
    private int dotColor;
    @ColorInt
    private int dotSelectedColor;
    private Paint mPaint;
    /**
     * Fraction of the way from currentPosition toward the next page, so the highlight can sit
     * between two dots.
     */
    private float mOffset;

    public DotIndicator(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public DotIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public DotIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DotIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Missing attributes fall back to 0 dots, 4dp spacing, 4dp size, white dots and a blue
     * highlight; getDimensionPixelSize rounds sizes to whole pixels.
     */
    private void init(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.DotIndicator, defStyleAttr, defStyleRes);

        try {
            dotCount = typedArray.getInteger(R.styleable.DotIndicator_dot_count, 0);
            dotInterval = typedArray.getDimensionPixelSize(R.styleable.DotIndicator_dot_interval,
                    dpToPx(4));
            dotSize = typedArray.getDimensionPixelSize(R.styleable.DotIndicator_dot_size,
                    dpToPx(4));
            dotColor = typedArray.getColor(R.styleable.DotIndicator_dot_color, Color.WHITE);
            dotSelectedColor = typedArray.getColor(R.styleable.DotIndicator_dot_selected_color, Color.BLUE);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Gives the layout editor preview four dots when no count is set, so the view is not blank
        // there.
        if (isInEditMode() && dotCount == 0) {
            dotCount = 4;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Dots plus the gaps between them, for example 4 dots of 8px with 4px gaps gives 4*8 + 4*3
        // = 44; with 0 dots the formula gives minus one gap, which the next line clamps to 0.
        int contentWidth = (int) (dotSize * dotCount + dotInterval * (dotCount - 1));
        contentWidth = Math.max(0, contentWidth);

        int contentHeight = (int) dotSize;
        contentHeight = Math.max(0, contentHeight);

        // Only AT_MOST (wrap_content) is replaced by padding plus content; EXACTLY and UNSPECIFIED
        // keep the size from the spec.
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = getPaddingLeft() + contentWidth + getPaddingRight();
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = getPaddingTop() + contentHeight + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotCount > 0) {
            float cx = getPaddingLeft();
            float cy = getPaddingTop();
            float radius = dotSize / 2f;
            mPaint.setColor(dotColor);
            // Each circle's centre is one radius right of and below its slot's top-left corner,
            // and slots advance by size plus spacing.
            for (int i = 0; i < dotCount; i++) {
                canvas.drawCircle(cx + radius, cy + radius, radius, mPaint);
                cx += dotInterval + dotSize;
            }
            // With padding 0, size 8, spacing 4, position 1 and offset 0.5, cx = 1.5 * 12 + 4 =
            // 22, halfway between the centres of dot 1 (16) and dot 2 (28).
            cx = (currentPosition + mOffset) * (dotInterval + dotSize) + getPaddingLeft() + radius;
            // The highlight is drawn after the base dots so it covers the dot beneath it.
            mPaint.setColor(dotSelectedColor);
            canvas.drawCircle(cx, cy + radius, radius, mPaint);
        }

    }

    /**
     * The superclass state is nested under "saved_instance", and onRestoreInstanceState reads it
     * back under the same key.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("saved_instance", super.onSaveInstanceState());
        state.putInt("dot_count", dotCount);
        state.putFloat("dot_size", dotSize);
        state.putFloat("dot_interval", dotInterval);
        state.putInt("dot_color", dotColor);
        state.putInt("dot_selected_color", dotSelectedColor);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; any other Parcelable is handed to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            dotCount = bundle.getInt("dot_count");
            dotSize = bundle.getFloat("dot_size");
            dotInterval = bundle.getFloat("dot_interval");
            dotColor = bundle.getInt("dot_color");
            dotSelectedColor = bundle.getInt("dot_selected_color");
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public int getDotCount() {
        return dotCount;
    }

    /**
     * Each setter stores the value and calls invalidate, which schedules onDraw; none of them
     * calls requestLayout.
     */
    public void setDotCount(@IntRange(from = 0) int dotCount) {
        this.dotCount = dotCount;
        invalidate();
    }

    public float getDotInterval() {
        return dotInterval;
    }

    public void setDotInterval(@FloatRange(from = 0) float dotInterval) {
        this.dotInterval = dotInterval;
        invalidate();
    }

    public float getDotSize() {
        return dotSize;
    }

    public void setDotSize(@FloatRange(from = 0) float dotSize) {
        this.dotSize = dotSize;
        invalidate();
    }

    @ColorInt
    public int getDotColor() {
        return dotColor;
    }

    public void setDotColor(@ColorInt int dotColor) {
        this.dotColor = dotColor;
        invalidate();
    }

    @ColorInt
    public int getDotSelectedColor() {
        return dotSelectedColor;
    }

    public void setDotSelectedColor(@ColorInt int dotSelectedColor) {
        this.dotSelectedColor = dotSelectedColor;
        invalidate();
    }

    /**
     * A null pager is ignored. The dot count is read once, from the adapter at call time.
     * updateOnScroll picks the mode: true moves the highlight continuously during scrolls, false
     * moves it only when a page is selected.
     */
    public void setViewPager(ViewPager viewPager, final boolean updateOnScroll) {
        if (viewPager == null) {
            return;
        }
        if (viewPager.getAdapter() != null) {
            setDotCount(viewPager.getAdapter().getCount());
        }
        // Each call adds one more listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (updateOnScroll) {
                    currentPosition = position;
                    mOffset = positionOffset;
                    // postInvalidate requests a redraw without needing to be on the UI thread.
                    postInvalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (!updateOnScroll) {
                    currentPosition = position;
                    // The offset is reset so the highlight lands exactly on the selected dot.
                    mOffset = 0;
                    postInvalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Multiplies by the display density and truncates, so 4dp at density 2.0 gives 8.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

}
