/*
 * A FrameLayout that rounds its four corners by drawing itself and its children into an offscreen
 * layer and then masking that layer with a rounded rectangle in DST_IN mode. draw() opens the
 * layer and sets mHaveSaveLayer so the nested dispatchDraw does not open a second one;
 * dispatchDraw opens its own layer only when it is reached without draw(). The mask bitmap is
 * cached and rebuilt whenever the view's size changes.
 */
package com.iqiyi.acg.biz.cartoon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;

import org.velreren.basecore.uiutils.UIUtils;
/**
 * 圆角FrameLayout
 * 给FrameLayout四个角加上圆角
 */
public class RoundRecFrameLayout extends FrameLayout {
    private Paint mPaint;
    private Bitmap mMaskBitmap;
    /**
     * Corner radius in pixels, 10dp unless attribute index 0 of the RoundRecFrameLayout styleable
     * gives a value.
     */
    private float mRadius = UIUtils.dip2px(10);
    private boolean mHaveSaveLayer;

    public RoundRecFrameLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Delegates with defStyleAttr 0 so the attributes are read; the single-argument constructor
     * keeps the default radius.
     */
    public RoundRecFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundRecFrameLayout, defStyleAttr, 0);
        if (ta.hasValue(0)) {
            mRadius = ta.getDimension(0, UIUtils.dip2px(10));
        }
        ta.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint();
        // Below API 18 the view is drawn with a software layer.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Set before super.draw so the dispatchDraw it triggers draws children straight into this
        // layer.
        mHaveSaveLayer = true;
        int savedFlag = canvas.saveLayer(0F, 0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        mHaveSaveLayer = false;
        int layerSave = savedFlag;
        // The mask is applied after all content is drawn, and restoring the layer composites the
        // rounded result onto the canvas.
        clipCanvas(canvas);
        canvas.restoreToCount(layerSave);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mHaveSaveLayer) {
            super.dispatchDraw(canvas);
            return;
        }
        // This is reached when dispatchDraw runs without draw(), since draw() clears the flag.
        int layerSave = canvas.saveLayer(0F, 0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        clipCanvas(canvas);
        canvas.restoreToCount(layerSave);
    }

    private void clipCanvas(Canvas canvas) {
        // The mask is built at the view's current size and reused until the size changes.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mMaskBitmap == null || mMaskBitmap.getWidth() != getWidth()
                || mMaskBitmap.getHeight() != getHeight()) {
            mMaskBitmap = createMaskBitmap();
        }
        mPaint.setAntiAlias(true);
        // DST_IN keeps drawn pixels only where the mask is opaque, so the corners outside the
        // rounded rectangle become transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mMaskBitmap, 0F, 0F, mPaint);
    }

    private Bitmap createMaskBitmap() {
        Bitmap maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        // The radius is clamped to half the shorter side of this size: 300x80 with radius 50
        // is drawn with 40.
        float radius = Math.min(Math.min(getWidth(), getHeight()) * 0.5F, mRadius);
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // Opaque fill; under DST_IN only the mask's alpha matters.
        maskPaint.setColor(Color.parseColor("#ffffff"));
        // 绘制圆角
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, maskPaint);
        return maskBitmap;
    }
}
