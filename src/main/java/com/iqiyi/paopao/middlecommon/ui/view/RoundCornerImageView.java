/*
 * Draws the image through a bitmap shader clipped to a rounded rectangle instead of letting
 * ImageView draw it. Every way of setting an image turns it into a bitmap, and updateShader scales
 * that bitmap to cover the view. onSizeChanged rebuilds the shader because the scale depends on
 * the view size. onDraw then fills the view bounds with a round rectangle painted by that shader,
 * using radiusX and radiusY as the corner radii.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iqiyi.acg.R;

/**
 * 圆角ImageView
 */
public class RoundCornerImageView extends ImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final Matrix shaderMatrix = new Matrix();
    private final Paint paint = new Paint();

    private Bitmap bitmap;
    private BitmapShader shader;

    /**
     * Corner radii in pixels; the XML constructor replaces them with the attribute value, which
     * defaults to 6.
     */
    private float radiusX = 6.1f;
    private float radiusY = 6.1f;
    /**
     * ImageView's constructor can set an image before init() runs; updateShader then only records
     * pendingSetup, and init() performs the deferred update. Neither flag has an initializer, so a
     * value set during the superclass constructor is not reset afterwards.
     */
    private boolean pendingSetup;
    private boolean ready;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyle,
                0);
        radiusX = radiusY = attribute.getDimensionPixelSize(R.styleable.RoundCornerImageView_round_corner_image_view_radius, 6);
        attribute.recycle();

        init();
    }

    private void init() {
        // Center crop is set on the base ImageView, but onDraw does its own scaling through the
        // shader.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    /**
     * A BitmapDrawable's own bitmap is reused; any other drawable is drawn once into a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    private Bitmap convertToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        try {
            // preset the bitmap width and height for ColorDrawable, because the
            // drawable's intrinsic width and intrinsic height both are -1.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // A drawable with no intrinsic size reports -1, which createBitmap rejects with
                // the IllegalArgumentException handled below.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError or a drawable without a valid size gives a null bitmap, so nothing is drawn.
            bitmap = null;
        } catch (IllegalArgumentException e) {
            bitmap = null;
        }
        return bitmap;
    }

    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        } else if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale;
        // Taking the larger ratio makes the bitmap cover the whole view, anchored at the top-left
        // with no translation, so any overflow is cut at the right or bottom. Example: a 200x100
        // view and a 100x100 bitmap give max(2, 1) = 2, a 200x200 image whose lower half is
        // clipped. Before layout both view sizes are 0, so the scale is 0 until onSizeChanged
        // recomputes it.
        scale = Math.max((float) getWidth() / (float) bitmap.getWidth(), (float) getHeight() / (float) bitmap.getHeight());

        shaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);

        paint.setShader(shader);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Nothing is drawn without a drawable. super.onDraw is never called, so the shader round
    	// rectangle is the only output.
    	if(getDrawable() == null){
    		return;
    	}
    	Rect rect = new Rect(0,0,getWidth(),getHeight());//矩形
    	canvas.drawRoundRect(new RectF(rect), this.radiusX, this.radiusY, paint);
        
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = convertToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = convertToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = convertToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter goes on the shader paint, because the ImageView's own drawing is not used.
        paint.setColorFilter(cf);
        invalidate();
    }

    /**
     * The new radii are used on the next draw; this setter does not request a redraw itself.
     */
    public void setRadius(float radius){
    	this.radiusX = radius;
    	this.radiusY = radius;
    }
}
