/*
 * Trimming bar drawn over a background, with a thumb pinned to each edge and a vertical progress
 * indicator between them. onTouchEvent classifies each press as left thumb, right thumb, indicator
 * or idle, then reports that state, drag distances in raw screen pixels and the release to a
 * PageChangeCallback; the bar never moves the thumbs itself. The indicator follows the value from
 * setProgress, except while it is dragged, when indicatorX moves with the touch delta. Changing
 * the line flag also resets progress to 0 and redraws.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.R;

public class GifRangeSeekBar extends View {

    /**
     * Static, so every instance shares the same px value and each construction rewrites it.
     */
    public static int thumbWidth;

    protected int strokeWidth;
    protected int lineWidth;
    protected int indicatorWidth;

    /**
     * Touch state; STATE_NONE is the resting value restored on release, written there as the
     * literal 2.
     */
    protected int state = STATE_NONE;
    protected static final int STATE_LEFT = -1;
    protected static final int STATE_RIGHT = 1;
    protected static final int STATE_MIDDLE = 3;
    protected static final int STATE_NONE = 2;
    protected static final int STATE_IDLE = 0;

    /**
     * Fraction of the track between the thumbs: 0 at the inner edge of the left thumb, 1 at the
     * inner edge of the right one.
     */
    protected float progress = 0;

    protected String lineColor = "#8A61FF";

    protected Paint indicationPaint;    //时间指示器
    /**
     * Indicator X in view pixels; recomputed from progress on each draw except in STATE_MIDDLE.
     */
    public float indicatorX;

    //是否绘制指示线条的标志位
    //按下时置为false，抬起后置为true
    protected boolean needDrawIndicationLine = false;

    private PageChangeCallback rangeListener;
    protected Drawable leftThumb;
    protected Drawable leftArrow;
    protected Drawable rightThumb;
    protected Drawable rightArrow;

    /**
     * Upper bound, 10 dp, on how far the thumb hit areas are widened sideways.
     */
    private final int maxErrorOffset;

    /**
     * Position of the previous event, updated after every event and used as the base for the next
     * move delta.
     */
    private float downX;
    private float downRawX;

    public GifRangeSeekBar(Context context) {
        this(context, null);
    }

    public GifRangeSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifRangeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        thumbWidth = DisplayUtils.dpToPxSafe(context, 15);
        indicatorWidth = DisplayUtils.dpToPxSafe(context, 10);
        lineWidth = DisplayUtils.dpToPxSafe(context, 2);
        strokeWidth = DisplayUtils.dpToPxSafe(context, 5);

        leftThumb = getResources().getDrawable(R.drawable.gif_left_thumb);
        leftArrow = getResources().getDrawable(R.drawable.play_icon_arrow_left);
        rightThumb = getResources().getDrawable(R.drawable.gif_right_thumb);
        rightArrow = getResources().getDrawable(R.drawable.play_icon_arrow_right);
        maxErrorOffset = DisplayUtils.dpToPxSafe(context, 10);

        // Supplies the default background only when none was set; setBackground needs API 16, so
        // older devices use setBackgroundDrawable.
        if(getBackground() == null) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.gif_range_seekbar_bg));
            } else {
                setBackground(getResources().getDrawable(R.drawable.gif_range_seekbar_bg));
            }
        }
    }

    /**
     * The thumb fills the full height over x 0..thumbWidth; the arrow is a thumbWidth square
     * centered vertically on it. The right side mirrors this at the far edge.
     */
    private void drawLeftPart(Canvas canvas) {
        if(leftThumb != null) {
            leftThumb.setBounds(0, 0, thumbWidth, getMeasuredHeight());
            leftThumb.draw(canvas);
        }
        if(leftArrow != null) {
            leftArrow.setBounds(0, (getMeasuredHeight() - thumbWidth) / 2,
                    thumbWidth, (getMeasuredHeight() - thumbWidth) / 2 + thumbWidth);
            leftArrow.draw(canvas);
        }
    }

    private void drawRightPart(Canvas canvas) {
        if(rightThumb != null) {
            rightThumb.setBounds(getMeasuredWidth() - thumbWidth, 0, getMeasuredWidth(), getMeasuredHeight());
            rightThumb.draw(canvas);
        }
        if(rightArrow != null) {
            rightArrow.setBounds(getMeasuredWidth() - thumbWidth, (getMeasuredHeight() - thumbWidth) / 2,
                    getMeasuredWidth(), (getMeasuredHeight() - thumbWidth) / 2 + thumbWidth);
            rightArrow.draw(canvas);
        }
    }

    /**
     * Extra touch slack on each side: half the free width between the thumbs, capped at
     * maxErrorOffset and 0 when the thumbs overlap. Width 300 px, thumbWidth 45 and a 30 px cap
     * give (300 - 90) / 2 = 105, cut to 30.
     */
    private int getErrorOffset() {
        int offset = getMeasuredWidth() - thumbWidth * 2;
        if(offset < 0) {
            return 0;
        }
        offset = offset / 2;
        return Math.min(maxErrorOffset, offset);
    }

    protected void drawIndicationLines(Canvas canvas) {
        // Draws only while resting with the flag on, or while the indicator itself is dragged.
        if (!(state == STATE_NONE && needDrawIndicationLine) && state != STATE_MIDDLE)
            return;

        if (indicationPaint == null) {
            indicationPaint = new Paint();
            indicationPaint.setColor(Color.parseColor(lineColor));
            indicationPaint.setAntiAlias(true);
        }

        indicationPaint.setStrokeWidth(strokeWidth);
        if (state != STATE_MIDDLE) {
            // Width 300, thumbWidth 45 and progress 0.5 give 45 + 0.5 * 210 = 150.
            indicatorX = thumbWidth + progress * (getMeasuredWidth() - 2 * thumbWidth);
        }

        // Short cap at the top, thin vertical line, then a cap at the bottom, all centered on
        // indicatorX; the stroke is set back to thick for the next pass.
        canvas.drawLine(indicatorX - indicatorWidth / 2, 0, indicatorX + indicatorWidth / 2, 0, indicationPaint);
        indicationPaint.setStrokeWidth(lineWidth);

        canvas.drawLine(indicatorX, 0, indicatorX, getMeasuredHeight(), indicationPaint);
        indicationPaint.setStrokeWidth(strokeWidth);

        canvas.drawLine(indicatorX - indicatorWidth / 2, getMeasuredHeight(),
                indicatorX + indicatorWidth / 2, getMeasuredHeight(), indicationPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLeftPart(canvas);
        drawRightPart(canvas);
        drawIndicationLines(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Hit tests use the thumb bounds set in the last onDraw, widened by
                // getErrorOffset; the left thumb wins when both match.
                if (leftThumb != null && leftThumb.getBounds() != null
                        && expandRect(leftThumb.getBounds()).contains((int) event.getX(), (int) event.getY())) {
                    state = STATE_LEFT;
                } else if (rightThumb != null && rightThumb.getBounds() != null
                        && expandRect(rightThumb.getBounds()).contains((int) event.getX(), (int) event.getY())) {
                    state = STATE_RIGHT;
                } else if (Math.abs(event.getX() - (indicatorX + lineWidth)) > 30) {
                    state = STATE_IDLE;
                } else {   //指示点扩大范围
                    state = STATE_MIDDLE;
                }

                if (rangeListener != null) {
                    // Hides the resting indicator and resets progress before the listener hears
                    // the new state; without a listener neither happens.
                    setNeedDrawIndicationLine(false);
                    rangeListener.onPageScrollStateChanged(state);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Reports only with a listener, a nonzero previous position and a raw X change;
                // the delta is measured from the previous event, not from the press.
                if (state != STATE_NONE && downX != 0 && downRawX != 0 && rangeListener != null
                        && event.getRawX() - downRawX != 0) {
                    if (state == STATE_MIDDLE) {
                        // Uses view-relative X so the indicator follows the finger inside the
                        // view.
                        indicatorX += event.getX() - downX;
                    }
                    // The indicator stays visible only when it is what is being dragged.
                    setNeedDrawIndicationLine(state == STATE_MIDDLE);
                    rangeListener.onPageScrolled(state, event.getRawX() - downRawX);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (rangeListener != null) {
                    rangeListener.onPageSelected(state);
                }
                // Back to STATE_NONE after the listener has seen the final state.
                state = 2;
                setNeedDrawIndicationLine(true);

                break;
            default:
                break;
        }

        // Recorded after the switch so the next MOVE measures from this event.
        downX = event.getX();
        downRawX = event.getRawX();
        // Always consumes the gesture so the following MOVE and UP events arrive here.
        return true;
    }

    /**
     * Takes visible effect only while the resting indicator is enabled.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setIGifRangeSeekBar(PageChangeCallback listener) {
        rangeListener = listener;
    }

    /**
     * Also resets progress to 0, so a caller setting both must call setProgress afterwards.
     */
    public void setNeedDrawIndicationLine(boolean isNeed) {
        progress = 0;
        this.needDrawIndicationLine = isNeed;
        invalidate();
    }

    /**
     * Returns a copy widened left and right only; the height is unchanged.
     */
    private Rect expandRect(Rect rect) {
        if(rect != null) {
            return new Rect(rect.left - getErrorOffset(), rect.top, rect.right + getErrorOffset(), rect.bottom);
        }
        return rect;
    }
}
