/*
 * Paints a horizontal gradient over the whole area of a swipe-back layout and fades the layout
 * while it is swiped. onLayout builds the gradient on demand from the current width and the
 * three-colour array, with stops at 0, 0.6 and 1. setLinearGradientColor replaces the colours,
 * drops the gradient and requests a layout, so the next layout builds a new one. The first build
 * also registers a single swipe listener that sets alpha from the swipe fraction and restores it
 * on reset.
 */
package com.iqiyi.danmaku.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;

public class CommentFrameLayout extends SwipeBackLayout {
    private LinearGradient gradient;
    /**
     * Must hold exactly three colours to match the three stops in updateGradient.
     */
    private int[] gradientColors = {0x050505, 0xE6050505, 0xE6050505};
    private Paint gradientPaint;
    private boolean swipeListenerAdded;

    public CommentFrameLayout(Context context) {
        super(context);
        initPaint();
    }

    public CommentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CommentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void updateGradient() {
        if (gradient != null) {
            return;
        }
        // The width is read here, so the gradient matches the width at the first layout after it
        // was cleared; later size changes keep the old gradient.
        gradient = new LinearGradient(0, 0, getWidth(), 0, gradientColors, new float[]{0, 0.6f, 1f}, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        // Stops a second listener being added when the gradient is rebuilt after a colour change.
        if (swipeListenerAdded) {
            return;
        }
        swipeListenerAdded = true;
        addSwipeListener(new SwipeListener() {
            @Override
            public void onSwipeProgress(float fractionAnchor, float fractionScreen) {
                // Example: fractionAnchor 0.25 gives alpha 0.75; a fraction above 1 clamps to 0
                // and a negative one clamps to 1.
                float alpha = 1f - fractionAnchor;
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                } else if (alpha < 0f) {
                    alpha = 0f;
                }
                setAlpha(alpha);
            }

            @Override
            public void onSwipeReset() {
                setAlpha(1f);
            }
        });
    }

    private void initPaint() {
        gradientPaint = new Paint();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the full view bounds with the gradient paint; before the first layout the paint
        // has no shader.
        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setMeasuredDimension(right - left, bottom - top);
        updateGradient();
    }

    public void setLinearGradientColor(int[] colors) {
        // Arrays of any other length are ignored, and the current colours and gradient stay.
        if (colors.length != 3) {
            return;
        }
        gradientColors = colors;
        gradient = null;
        requestLayout();
    }

}
