/*
 * A text view on top of StaticLayoutTextView that dispatches taps and long presses on
 * ClickableSpans. onTouchEvent remembers the latest touch point. performClick and performLongClick
 * map that point through the text layout to a character offset and hand the first span there to
 * performSpanClick or performSpanLongClick. On API 17–23, onMeasure trims trailing line spacing
 * below the last line. While end truncation is enabled, each setText posts a
 * TextViewEllipsisOptimizer pass. setOptimizedEllipsisText clears the flag around its own setText
 * so it does not post again.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velreren.qytraffic.basewrapper.DebugUtil;

import org.jetbrains.annotations.Nullable;

/**
 * 自定义TextView
 * 支持SpannableString中ClickableSpan的点击事件
 */
public class QyUiTextView extends StaticLayoutTextView implements TextViewEllipsisOptimizer.EllipsisListener {

    private static final String TAG = "QyUiTextView";

    /**
     * Created with the view. The posted runnable checks it for null before use.
     */
    private TextViewEllipsisOptimizer mTextViewEllipsisOptimizer = new TextViewEllipsisOptimizer();
    private boolean mEndTruncateVisible = false;
    /**
     * View-local coordinates of the most recent touch event, read when a click or long click
     * fires.
     */
    private PointF lastPoint = new PointF();
    /**
     * Reused by calculateSurplusSpacing so measuring allocates no Rect.
     */
    private Rect mRect = new Rect();

    public QyUiTextView(Context context) {
        this(context, null);
    }

    public QyUiTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The touch point goes to layout space by subtracting total padding and adding scroll.
     * Example: x = 50, totalPaddingLeft = 10, scrollX = 0 give x2 = 40. The line and horizontal
     * offset follow, then the spans over the empty range [off, off]. Only SpannedString and
     * SpannableString are checked; other text gives null. Errors are rethrown in debug builds.
     */
    private ClickableSpan getSpan(PointF point) {
        if (point == null) return null;
        ClickableSpan[] spans = null;
        try {
            if (getText() instanceof SpannedString
                    || getText() instanceof SpannableString) {
                int x1 = 0;
                int y1 = 0;
                int x = (int) point.x;
                int y = (int) point.y;
                int x2 = x - this.getTotalPaddingLeft();
                int y2 = y - this.getTotalPaddingTop();
                x2 += this.getScrollX();
                y2 += this.getScrollY();
                Layout layout = getTextLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(y2);
                    int off = layout.getOffsetForHorizontal(line, (float) x2);
                    if (getText() != null) {
                        x1 = off;
                        y1 = off;
                        if (off <= getText().length()) {
                            if (getText() instanceof SpannedString) {
                                spans = ((SpannedString) getText()).getSpans(x1, y1, ClickableSpan.class);
                            } else {
                                spans = ((SpannableString) getText()).getSpans(x1, y1, ClickableSpan.class);
                            }
                            if (spans == null || spans.length == 0) return null;

                            return spans[0];
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugUtil.isDebug()) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Posted to the view's queue, so the pass runs after the current setText call returns.
     */
    private void optimizedEllipsisText() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mTextViewEllipsisOptimizer == null) return;
                mTextViewEllipsisOptimizer.optimize(QyUiTextView.this, "", 0);
            }
        });
    }

    /**
     * A span that implements SpanClickListener decides; false lets performClick fall through to
     * the normal click. A plain span gets onClick and the click counts as consumed.
     */
    private boolean performSpanClick(TextView textView, ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof SpanClickListener) {
                return ((SpanClickListener) clickableSpan).onSpanClick(textView);
            }
            clickableSpan.onClick(textView);
            return true;
        }
        return false;
    }

    /**
     * A plain span gets onClick, not a long-click callback, and the long press counts as consumed.
     */
    private boolean performSpanLongClick(TextView textView, ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof SpanLongClickListener) {
                return ((SpanLongClickListener) clickableSpan).onSpanLongClick(textView);
            }
            clickableSpan.onClick(textView);
            return true;
        }
        return false;
    }

    /**
     * 计算最后一行行间距的剩余空间
     *
     * @return
     */
    public int calculateSurplusSpacing() {
        int result = 0;
        mRect.setEmpty();
        int currentLine = getLineCount();
        currentLine -= 1;
        if (currentLine >= 0) {
            Layout layout = getTextLayout();
            if (layout == null) return result;

            int bottom0 = getLineBounds(currentLine, mRect);

            if (getMeasuredHeight() == layout.getHeight()) {
                result = mRect.bottom - (bottom0 + layout.getPaint().getFontMetricsInt().descent);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 在API 17~23上，去掉最后一行多出的行间距
     *
     * @param widthMeasureSpec  Constraints imposed by the parent
     * @param heightMeasureSpec Constraints imposed by the parent
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Runs only with positive extra spacing, since that is the only case that adds
                // space below the last line.
                float lineSpaceExtra = getLineSpacingExtra();
                if (lineSpaceExtra > 0) {
                    int height = getMeasuredHeight();
                    int surplusSpacing = calculateSurplusSpacing();
                    if (surplusSpacing > 0) {
                        setMeasuredDimension(getMeasuredWidth(), height - surplusSpacing);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugUtil.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Updated on every event, so after a tap it holds the up position that performClick then
        // uses.
        lastPoint.set(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (performSpanClick(this, getSpan(lastPoint))) return true;

        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // A failure is rethrown in debug builds; otherwise it is printed and the long press
        // reports false.
        try {
            if (performSpanLongClick(this, getSpan(lastPoint))) return true;

            return super.performLongClick();
        } catch (Exception e) {
            if (DebugUtil.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }

    public void setEndTruncateVisible(boolean endTruncateVisible) {
        mEndTruncateVisible = endTruncateVisible;
        // Enabling starts a pass on the current text at once. Disabling leaves any
        // already-shortened text in place.
        if (endTruncateVisible) {
            optimizedEllipsisText();
        }
    }

    @Override
    public void setOptimizedEllipsisText(@Nullable CharSequence ellipsisText) {
        // super.setText reaches setText(CharSequence, BufferType) below, so the flag is cleared to
        // stop a new pass being posted. It is left true afterwards.
        mEndTruncateVisible = false;
        super.setText(ellipsisText);
        mEndTruncateVisible = true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Each text change made while truncation is enabled queues one more optimizer pass.
        if (mEndTruncateVisible) {
            optimizedEllipsisText();
        }
    }

    /**
     * Implemented by a ClickableSpan to decide whether a tap on it is consumed.
     */
    public interface SpanClickListener {
        /**
         * onSpanClick
         *
         * @param view TextView
         * @return true 消耗事件 false 将事件抛给QyUiTextView.onClick
         */
        boolean onSpanClick(View view);
    }

    /**
     * The long-press counterpart, read by performSpanLongClick.
     */
    public interface SpanLongClickListener {
        /**
         * onSpanLongClick
         *
         * @param view TextView
         * @return true 消耗事件 false 将事件抛给QyUiTextView.onLongClick
         */
        boolean onSpanLongClick(View view);
    }
}
