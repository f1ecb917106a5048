/*
 * Shows a radio button that becomes checked on click and, while its tip visibility is
 * RED_TIP_VISIBLE, draws a red-dot bitmap inside a square whose side is twice the radius. The
 * constructor reads the size, offsets and color; onLayout places the square from those values and
 * the current width; onDraw paints the bitmap over the normal button.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.iqiyi.acg.R;

public class RedDotRadioButton extends RadioButton {
    public static final int RED_TIP_INVISIBLE = 0;
    public static final int RED_TIP_VISIBLE = 1;
    public static final int RED_TIP_GONE = 2;

    /**
     * Only RED_TIP_VISIBLE shows the dot, so INVISIBLE and the default GONE both draw nothing.
     */
    private int tipVisibility = RED_TIP_GONE;
    private float radius = 0;
    private float marginLeft = 0;
    private float marginTop = 0;
    private float marginBottom = 0;
    private float marginRight = 0;
    private int gravity = 0;
    private Paint paint = new Paint();
    public RedDotRadioButton(Context context) {
        this(context, null);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RedDotTextView);
            // attributes are read by their index in the RedDotTextView styleable
            tipVisibility = a.getInt(0, RED_TIP_GONE);
            radius = a.getDimension(1, 0);
            a.getDimension(2, 0);
            // Index 3 is the left offset, 4 the right, 5 the top and 6 the bottom. Absent
            // attributes fall back to 0, the color to red and gravity to 1.
            marginLeft = a.getDimension(3, 0);
            marginTop = a.getDimension(5, 0);
            marginBottom = a.getDimension(6, 0);
            marginRight = a.getDimension(4, 0);
            int color = a.getColor(7, Color.RED);
            gravity = a.getInt(8, 1);
            a.recycle();
            paint.setColor(color);
        } else {
            paint.setColor(Color.RED);
        }
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The click calls toggle(), and on a RadioButton that checks an unchecked button and
        // leaves a checked one checked.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RedDotRadioButton.this.toggle();
            }
        });
        // The bitmap is decoded once here and reused by every onDraw.
        mRedDotBM = BitmapFactory.decodeResource(getResources(), R.drawable.acg_red_dot);
        // The square stays empty until a layout pass with changed true sets it.
        mRedDotRect = new RectF(0, 0, 0, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipVisibility == RED_TIP_VISIBLE) {
            canvas.drawBitmap(mRedDotBM, null, mRedDotRect, paint);
        }
    }

    private Bitmap mRedDotBM;
    private RectF mRedDotRect;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The square starts marginLeft past the view's right edge and marginTop below its top.
            // For example, width 100, marginLeft 4, marginTop 2 and radius 5 give (104, 2, 114,
            // 12).
            mRedDotRect.set(marginLeft + getWidth() , marginTop, marginLeft + getWidth() + radius * 2, marginTop + radius * 2);
        }
    }

    /**
     * invalidate() schedules onDraw so that the new state shows.
     */
    public void setRedDotVisibility(int visibility) {
        this.tipVisibility = visibility;
        invalidate();
    }
}
