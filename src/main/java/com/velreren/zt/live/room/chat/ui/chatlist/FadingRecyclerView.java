/*
 * RecyclerView that fades its content out at one edge by drawing into an offscreen layer and
 * masking it with a gradient. The fading attribute read at construction picks the edge,
 * onSizeChanged builds the shader from the current size and spanPixel, and draw applies it after
 * the list has drawn itself.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;

/**
 * 支持淡出的RecyclerView
 */
public class FadingRecyclerView extends RecyclerView {

    private Paint paint;

    private int spanPixel = 60; // 渐变区域的像素
    private int viewHeight;
    private int viewWidth;
    /**
     * 1 fades out toward the right edge; any other value fades in from the top edge.
     */
    int fadingMode = 0;

    public FadingRecyclerView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context ctx, AttributeSet attrs) {
        // Load attributes
        final TypedArray a = ctx.obtainStyledAttributes(
                attrs, R.styleable.FadingRecyclerView);

        fadingMode = a.getInt(R.styleable.FadingRecyclerView_fading, 0);
        a.recycle();

        // Without this the framework may skip draw(), and the gradient mask would never be
        // applied.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Takes effect only at the next onSizeChanged, because the shader is built there.
     */
    public void setSpanPixel(int pixel) {
        spanPixel = pixel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        if (fadingMode == 1) {
            // Gradient runs from mid-width to the right edge; width 400 and span 60 give stops 0,
            // 0.3 and 1, so content stays opaque up to x=260, then fades to clear at 400, and
            // CLAMP keeps the left half opaque.
            final LinearGradient shader = new LinearGradient(viewWidth * 0.5f, 0.0f, viewWidth, 0f, new int[]{0xFF000000, 0xFF000000, 0x00000000}, new float[]{0f, spanPixel / (viewWidth * 0.5f), 1f}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            // Gradient covers the top half; height 600 gives stops 0 and 60/300 = 0.2, so the list
            // is clear at the very top, opaque from y=60 down, and CLAMP keeps the rest opaque.
            final LinearGradient shader = new LinearGradient(0.0f, 0.0f, 0.0f, viewHeight / 2, new int[]{0x00000000, 0xFF000000, 0xFF000000}, new float[]{0f, spanPixel / (viewHeight / 2f), 1f}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines the DST_IN mask to this view's own pixels instead of
        // whatever lies behind it.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null,  Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        canvas.restore();
    }

}
