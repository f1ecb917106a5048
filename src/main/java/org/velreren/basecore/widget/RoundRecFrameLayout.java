/*
 * Clips the layout's drawing to a rounded rectangle. Content is drawn into an offscreen layer, and
 * then a cached opaque rounded-rect mask is composited with DST_IN, which clears the corners. The
 * draw() and dispatchDraw() methods share mHaveSaveLayer: while draw() holds a layer, dispatchDraw
 * only draws children. When dispatchDraw runs without draw(), it saves and masks a layer of its
 * own.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.widget.R;

public class RoundRecFrameLayout extends FrameLayout {
    private Paint mPaint;
    /**
     * This is the default corner radius, which a radius attribute replaces.
     */
    private float mRadius = DensityUtils.dp2px(10.0F);
    private Bitmap mMaskBitmap;
    private boolean mHaveSaveLayer;

    public RoundRecFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundRecFrameLayout,
                defStyleAttr, 0);
        // Checking hasValue keeps the 10dp default when the attribute is absent.
        if(ta.hasValue(R.styleable.RoundRecFrameLayout_radius)){
            mRadius = ta.getDimension(R.styleable.RoundRecFrameLayout_radius, DensityUtils.dp2px(10.0F));
        }
        ta.recycle();
        init();
    }

    /**
     * DST_IN keeps drawn pixels only where the mask is opaque, so the corners become transparent.
     * The mask is built at the current size and reused until the size changes.
     */
    private void clipCanvas(Canvas canvas) {
        // Bitmap.createBitmap rejects zero dimensions, so an unmeasured view draws without a mask.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mMaskBitmap == null || mMaskBitmap.getWidth() != getWidth()
                || mMaskBitmap.getHeight() != getHeight()) {
            createMaskBitmap();
        }
        mPaint.setAntiAlias(true);
        // The shared paint gets the DST_IN mode on each call; it is used for nothing else.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
    }

    private Bitmap createMaskBitmap() {
        // A resize replaces the cached mask with a new bitmap of the current size.
        mMaskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(mMaskBitmap);
        // The radius is capped at half the shorter side of this size. For example, an 80x60 view
        // with radius 40 is drawn with 30.
        float radius = Math.min(Math.min(getWidth(), getHeight()) * 0.5f, mRadius);
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        localPaint.setStyle(Paint.Style.FILL);
        // Only the mask's alpha matters to DST_IN; the color itself is irrelevant.
        localPaint.setColor(Color.parseColor("#ffffff"));
        localCanvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, localPaint);
        return mMaskBitmap;
    }

    private void init(){
        mPaint = new Paint();
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(mHaveSaveLayer) {
            super.dispatchDraw(canvas);
        }else{
            // The layer bounds match the view size, and restoreToCount composites the masked
            // children back onto the canvas.
            int count = canvas.saveLayer (0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            clipCanvas(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // This is set before super.draw(), which calls dispatchDraw, and cleared right after it.
        mHaveSaveLayer = true;
        int count = canvas.saveLayer (0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The flag is cleared before masking, so a later direct dispatchDraw saves its own layer
        // again.
        mHaveSaveLayer = false;
        clipCanvas(canvas);
        canvas.restoreToCount(count);
    }
}
