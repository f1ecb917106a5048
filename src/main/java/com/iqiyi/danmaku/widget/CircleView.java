/*
 * Draws a round color swatch. onDraw paints a filled inner circle, adds an outline ring when the
 * view is selected, and centers a disable icon on top when disabled. The fill is a solid color
 * when one color is set and a top-to-bottom gradient when several are set. Each setter triggers a
 * redraw.
 */
package com.iqiyi.danmaku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.ColorInt;

import com.iqiyi.danmaku.R;
import com.velreren.baselib.utils.ui.DensityUtils;
/**
 *
 * 弹幕选色面板圆球view
 */
public class CircleView extends View {
    @ColorInt
    private int[] colors = {0xffffffff}; // 填充色
    private int color = 0xff00ff10; // 选中圆环颜色
    private int strokeWidth = DensityUtils.dip2px(1.0F);
    /**
     * Gap between the outer ring and the fill, so the fill sits inside the ring.
     */
    private int padding = DensityUtils.dip2px(3.0F);
    /**
     * Own flag returned by the overridden isEnabled; onDraw reads it only to decide whether to
     * overlay the disable icon.
     */
    private boolean enabled = true;
    /**
     * Decoded lazily on the first disabled draw, then reused for later draws.
     */
    private Bitmap bitmap;

    public CircleView(Context context) {
        super(context);
    }

    private void drawSelectedRing(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        // The stroke is centered on the path, so the radius loses half the stroke to keep the ring
        // inside the bounds. Width 60 and stroke 3 give 30 - 1 = 29 with integer division.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2 ,
                getWidth() / 2  - strokeWidth / 2, paint);
    }

    private void drawFill(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if (colors.length == 1) {
            paint.setColor(colors[0]);
        } else {
            paint.setShader(new LinearGradient(
                    0,
                    0,
                    0,
                    getHeight(),
                    colors,
                    null,
                    Shader.TileMode.CLAMP));
        }

        // The fill radius also subtracts padding, so width 60, padding 9 and stroke 3 give 30 - 9
        // - 1 = 20, leaving a gap inside the ring.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                getWidth() / 2  - padding - strokeWidth / 2, paint);
    }

    private void drawDisableIcon(Canvas canvas) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dmk_color_disable);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Centers the bitmap by offsetting it by half the leftover space on each axis; an icon
        // wider than the view gets a negative offset.
        canvas.drawBitmap(bitmap, (getWidth() - width) / 2, (getHeight() - height) / 2, paint);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill goes first so the ring and icon are painted over it.
        drawFill(canvas);
        if (isSelected()) {
            drawSelectedRing(canvas);
        }
        if (!isEnabled()) {
            drawDisableIcon(canvas);
        }
    }

    public void setColor(@ColorInt int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A repeated value returns early, so no redundant redraw is requested.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;

        invalidate();
    }

    public void setColor(@ColorInt int color) {
        // Wraps the color in a one-element array so drawFill takes its solid-color path.
        setColor(new int[]{color});
    }
}
