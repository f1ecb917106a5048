/*
 * Page indicator that draws a row of circles in dotColor and one circle in dotSelectedColor over
 * them at the current page position. That position may be fractional, so the selected dot can
 * slide between dots. Count, size, spacing and colors come from XML attributes and can be changed
 * through setters, each of which redraws. setViewPager takes the count from the pager's adapter
 * and installs a listener that feeds the position, either continuously while scrolling or once per
 * selected page. The five appearance values are saved to and restored from a Bundle.
 */
package com.iqiyi.commonwidget.feed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.publicresources.R;

public class DotIndicator extends View {
    private int dotCount;
    private float dotSize;
    private float dotInterval;
    @ColorInt
    private int dotColor;
    @ColorInt
    private int dotSelectedColor;

    private Paint paint;
    /**
     * Written only by the ViewPager listener; currentPosition plus positionOffset is the selected
     * dot's index, so 1 plus 0.25 sits a quarter of the way from dot 1 to dot 2.
     */
    private int currentPosition;
    private float positionOffset;

    public DotIndicator(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    public DotIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs, 0, 0);
    }

    public DotIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public DotIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The cast truncates toward zero, so 4 dp at density 2.625 gives 10 px, not 10.5.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @ColorInt
    public int getDotColor() {
        return dotColor;
    }

    public int getDotCount() {
        return dotCount;
    }

    public float getDotInterval() {
        return dotInterval;
    }

    @ColorInt
    public int getDotSelectedColor() {
        return dotSelectedColor;
    }

    public float getDotSize() {
        return dotSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a zero or negative count nothing is drawn, not even the selected dot.
        if (dotCount <= 0) {
            return;
        }

        // Dots start at the top-left padding corner, and each step advances by dotSize +
        // dotInterval.
        float currentX = getPaddingLeft();
        float currentY = getPaddingTop();

        float radius = dotSize / 2;
        paint.setColor(dotColor);
        for (int i = 0; i < dotCount; i++) {
            canvas.drawCircle(currentX + radius, currentY + radius, radius, paint);
            currentX += dotSize + dotInterval;
        }

        currentX = getPaddingLeft();
        // 0 - (count - 1)
        currentX += (currentPosition + positionOffset) * (dotSize + dotInterval);
        // Example: dotSize 8, dotInterval 4, position 2 and offset 0.5 put the selected center at
        // paddingLeft + 2.5 × 12 + 4 = paddingLeft + 34.
        currentX += radius;
        currentY = getPaddingTop();
        currentY += radius;

        paint.setColor(dotSelectedColor);
        // Drawn after the row, so it covers the dot beneath it.
        canvas.drawCircle(currentX, currentY, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightMeasure = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Content width is n dots and n−1 gaps, so 3 dots of 8 with gaps of 4 give 32; 0 dots give
        // −4, which the next line clamps to 0.
        int width = (int) (dotSize * dotCount + dotInterval * (dotCount - 1));
        width = Math.max(0, width);

        int height = (int) dotSize;
        height = Math.max(0, height);

        // Only AT_MOST is replaced with content size plus padding; EXACTLY and UNSPECIFIED keep
        // the size carried by the spec.
        if (widthMode == MeasureSpec.AT_MOST) {
            widthMeasure = getPaddingLeft() + width + getPaddingRight();
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightMeasure = getPaddingTop() + height + getPaddingBottom();
        }

        setMeasuredDimension(widthMeasure, heightMeasure);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle did not come from onSaveInstanceState here, so it goes
        // straight to the parent.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }

        Bundle bundle = (Bundle) state;
        dotCount = bundle.getInt("dot_count");
        dotSize = bundle.getFloat("dot_size");
        dotInterval = bundle.getFloat("dot_interval");
        dotColor = bundle.getInt("dot_color");
        dotSelectedColor = bundle.getInt("dot_selected_color");

        // The parent's own state is nested under "saved_instance" and must be unwrapped before it
        // is passed to View.
        super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("dot_count", dotCount);
        bundle.putFloat("dot_size", dotSize);
        bundle.putFloat("dot_interval", dotInterval);
        bundle.putInt("dot_color", dotColor);
        bundle.putInt("dot_selected_color", dotSelectedColor);

        return bundle;
    }

    public void setDotColor(@ColorInt int dotColor) {
        this.dotColor = dotColor;
        invalidate();
    }

    /**
     * Negative counts are stored as given; onDraw then draws nothing and onMeasure clamps the
     * width to 0.
     */
    public void setDotCount(@IntRange(from = 0) int dotCount) {
        this.dotCount = dotCount;
        invalidate();
    }

    public void setDotInterval(@FloatRange(from = 0F) float dotInterval) {
        this.dotInterval = dotInterval;
        invalidate();
    }

    public void setDotSelectedColor(@ColorInt int dotSelectedColor) {
        this.dotSelectedColor = dotSelectedColor;
        invalidate();
    }

    public void setDotSize(@FloatRange(from = 0F) float dotSize) {
        this.dotSize = dotSize;
        invalidate();
    }

    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Defaults are a count of 0, 4 dp for size and interval, and fixed ARGB values for the two
        // colors.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,  R.styleable.DotIndicator, defStyleAttr, defStyleRes);
        try {
            dotCount = typedArray.getInteger(R.styleable.DotIndicator_dot_count, 0);
            // getDimensionPixelSize rounds to whole pixels, so size and interval read from
            // attributes are always integral.
            dotInterval = typedArray.getDimensionPixelSize(R.styleable.DotIndicator_dot_interval, dpToPx(4));
            dotSize = typedArray.getDimensionPixelSize(R.styleable.DotIndicator_dot_size, dpToPx(4));
            dotColor = typedArray.getColor(R.styleable.DotIndicator_dot_color, 0xFFFFFFFF);
            dotSelectedColor = typedArray.getColor(R.styleable.DotIndicator_dot_selected_color, 0xFF0000FF);
        } finally {
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        // In the layout editor, a zero count would show an empty view, so four dots are drawn as a
        // preview.
        if (isInEditMode() && dotCount == 0) {
            dotCount = 4;
        }
    }

    public void setViewPager(final ViewPager viewPager, final boolean updateOnScroll) {
        if (viewPager == null) {
            return;
        }

        // The count is read once here; later adapter changes need a call to setDotCount.
        if (viewPager.getAdapter() != null) {
            setDotCount(viewPager.getAdapter().getCount());
        }

        // Every call adds another listener. Depending on updateOnScroll, exactly one of
        // onPageScrolled and onPageSelected updates the position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!updateOnScroll) {
                    return;
                }

                currentPosition = position;
                DotIndicator.this.positionOffset = positionOffset;
                // postInvalidate queues the redraw through the view's message loop instead of
                // invalidating directly.
                postInvalidate();
            }

            @Override
            public void onPageSelected(int i) {
                if (updateOnScroll) {
                    return;
                }

                currentPosition = i;
                // With updateOnScroll off the indicator jumps from dot to dot, so the offset is
                // reset to 0.
                positionOffset = 0F;
                postInvalidate();
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
    }
}
