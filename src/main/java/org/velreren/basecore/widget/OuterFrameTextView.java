package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view drawn inside a frame: none, a rectangle or a rounded rectangle (ends fully round),
 * with a fill colour and a border of the given width (dp) and colour. The _PADDING types also give
 * the text room inside the frame.
 */
public class OuterFrameTextView extends AppCompatTextView {

    public enum Type {
        NON, RECT, ROUND, RECT_PADDING, ROUND_PADDING
    }

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private Type mType = Type.NON;
    private boolean mNeedOutFrame = true;
    private float mLineWidthDp = 1f;

    public OuterFrameTextView(Context context) {
        this(context, null);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public OuterFrameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(getCurrentTextColor());
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.TRANSPARENT);
    }

    public void setOuterFrameType(Type type) {
        mType = type == null ? Type.NON : type;
        if (mType == Type.RECT_PADDING || mType == Type.ROUND_PADDING) {
            int h = dp(6);
            int v = dp(2);
            setPadding(h, v, h, v);
        }
        invalidate();
    }

    public void setOuterFrameColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setOuterFrameBgColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    /** Border width in dp; 0 draws no border. */
    public void setlineWidth(float widthDp) {
        mLineWidthDp = Math.max(0f, widthDp);
        invalidate();
    }

    public void setNeedOutFrame(boolean needOutFrame) {
        mNeedOutFrame = needOutFrame;
        invalidate();
    }

    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNeedOutFrame && mType != Type.NON) {
            float stroke = mLineWidthDp * getResources().getDisplayMetrics().density;
            float half = stroke / 2f;
            mRect.set(half, half, getWidth() - half, getHeight() - half);
            boolean round = mType == Type.ROUND || mType == Type.ROUND_PADDING;
            float radius = round ? mRect.height() / 2f : 0f;
            if (mFillPaint.getColor() != 0) {
                canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
            }
            if (stroke > 0) {
                mBorderPaint.setStrokeWidth(stroke);
                canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
            }
        }
        super.onDraw(canvas);
    }
}
