/*
 * Shows text with an optional filled circle drawn in one corner. The constructor loads the radius,
 * per-side offsets, color and corner code into fields and the paint; onDraw paints the circle
 * after the text when it is enabled; and setRedDotVisibility stores the state and requests a
 * redraw.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class RedDotTextView extends TextView {
    public static final int RED_TIP_INVISIBLE = 0;
    public static final int RED_TIP_VISIBLE = 1;
    public static final int RED_TIP_GONE = 2;

    private int tipVisibility = RED_TIP_GONE;
    private float radius = 0;
    private float marginLeft = 0;
    private float marginTop = 0;
    private float marginBottom = 0;
    private float marginRight = 0;
    /**
     * The corner code is 0 for top-left, 1 for top-right, 2 for bottom-left, and 3 or any other
     * value for bottom-right. Without attributes it stays 0 and the radius stays 0.
     */
    private int gravity = 0;
    private Paint paint = new Paint();
    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RedDotTextView);
            // attributes are read by their index in the RedDotTextView styleable
            tipVisibility = a.getInt(0, RED_TIP_GONE);
            radius = a.getDimension(1, 0);
            a.getDimension(2, 0);
            // Index 3 is the left offset, 4 the right, 5 the top and 6 the bottom. Gravity falls
            // back to 1, top-right, when its attribute is absent.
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
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipVisibility == RED_TIP_VISIBLE) {

            // The center sits one radius plus the matching offsets in from the chosen corner. For
            // example, gravity 1, width 200, radius 6, marginRight 4 and marginTop 2 give a center
            // of (190, 8).
            switch (gravity) {
                case 0:
                    canvas.drawCircle(radius + marginLeft, radius + marginTop, radius, paint);
                    break;
                case 1:
                    canvas.drawCircle(getWidth() - radius - marginRight, radius + marginTop, radius, paint);
                    break;
                case 2:
                    canvas.drawCircle(radius + marginLeft, getHeight() - radius - marginBottom, radius, paint);
                    break;
                case 3:
                    canvas.drawCircle(getWidth() - radius - marginRight, getHeight() - radius - marginBottom, radius, paint);
                    break;
                default:
                    canvas.drawCircle(getWidth() - radius - marginRight, getHeight() - radius - marginBottom, radius, paint);
                    break;
            }
        }
    }

    /**
     * Only RED_TIP_VISIBLE draws the circle, and invalidate() brings the change to the next frame.
     */
    public void setRedDotVisibility(int visibility) {
        this.tipVisibility = visibility;
        invalidate();
    }
}
