/*
 * Hosts an ImageView under a mask view so the user can pan, pinch-zoom and double-tap-zoom an
 * image behind a fixed crop rectangle, then cut that rectangle out as a bitmap. onLayout sizes
 * clipBorder from the padding and the width:height ratio attributes. Touches go through onTouch to
 * a double-tap detector, the scale detector and a drag that averages the pointer positions. Each
 * gesture edits the single imageMatrix, calls limitTranslation and pushes the matrix to the
 * ImageView. The setImage methods post fitToClipBorder, which also resets the zoom limits, and
 * getClipBitmap maps clipBorder back into bitmap pixels through the same matrix.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.commonwidget.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ClipImageView extends FrameLayout implements
        ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {
    private static final String TAG = ClipImageView.class.getSimpleName();
    private final Paint maskPaint;
    private final int clipWidthRatio;
    private final int clipHeightRatio;
    private final int clipPadding;
    private final int maskColor;
    private final boolean strokeEnabled;
    private final int strokeColor;
    private final int strokeWidth;
    private ImageView imageView;
    private boolean imageVisible;
    private ClipMaskView maskView;
    /**
     * These fixed starting bounds are replaced in fitToClipBorder by multiples of the fitted
     * scale.
     */
    private float maxScale = 4, doubleTapScale = 2;
    private float minScale = 1;
    /**
     * Scratch buffer reused by getScale; getClipBitmap and getClipMatrixValues allocate their own
     * arrays instead.
     */
    private final float[] matrixValues = new float[9];

    /**
     * isAnimating blocks new double taps while a ZoomAnimator runs; isDragging becomes true once
     * the averaged pointer movement reaches touchSlop.
     */
    private boolean isAnimating, isDragging;
    private int touchSlop;
    /**
     * Averaged pointer position that drag deltas are measured from; onTouch resets it whenever the
     * pointer count changes.
     */
    private float lastFocusX, lastFocusY;
    private int lastPointerCount; //记录最后的触摸点数量
    private ScaleGestureDetector scaleDetector = null;

    /**
     * The one matrix that every gesture mutates; it is pushed to imageView and passed by reference
     * to the listener.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Crop rectangle in this view's coordinates; it is recomputed on every layout and read by
     * ClipMaskView for drawing.
     */
    private Rect clipBorder = new Rect();

    private ClipListener clipImageListener;

    /* Limit the maximum width of the exported image */
    private int maxOutputWidth = 0;
    /**
     * Lets onMatrixInit fire only after the first image is set; later setImage calls still post a
     * fit but skip that callback.
     */
    private boolean needsInitialCallback = true;

    private GestureDetector gestureDetector;

    public ClipImageView(Context context) {
        this(context, null);
    }

    private Drawable getImageDrawable() {
        return imageView != null ? imageView.getDrawable() : null;
    }

    /**
     * @return (l, t, r, b) of the current crop border
     */
    public Rect getClipBorder() {
        // Returns the live rect rather than a copy, so a caller's edits change the crop until the
        // next layout overwrites them.
        return clipBorder;
    }


    /**
     * A fresh copy of the nine matrix entries, in the form setScaleMatrix(float[]) accepts for
     * restoring.
     */
    public float[] getClipMatrixValues() {
        float[] values = new float[9];//新建一个长度为9的数组
        imageMatrix.getValues(values);//将位移矩阵元素值放入数值中
        return values;
    }

    /**
     * @return the mapped border of the image
     */
    public RectF getMatrixRectF() {
        // Maps the drawable's intrinsic bounds through imageMatrix to get where the image sits on
        // screen; with no drawable it returns an empty rect at the origin.
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getImageDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * @return current actual matrix scale
     */
    public final float getScale() {
        // Reads only the x scale; every scaling this class applies uses equal x and y factors.
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public Matrix getScaleMatrix() {
        // Clamps the translation before handing out the matrix, so callers see a position that
        // limitTranslation accepts.
        limitTranslation();
        return imageMatrix;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();

        // The border spans the width minus clipPadding on each side, takes its height from the
        // ratio and is centred vertically; e.g. a 1080x1920 view with padding 40 and ratio 4:3
        // gives width 1000, height 1000*3/4 = 750, top (1920-750)/2 = 585 and bottom 1335.
        clipBorder.left = clipPadding;
        clipBorder.right = width - clipBorder.left;
        int clipHeight = clipBorder.width() * clipHeightRatio / clipWidthRatio;
        clipBorder.top = (height - clipHeight) / 2;
        clipBorder.bottom = clipBorder.top + clipHeight;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float factor = detector.getScaleFactor();
        if (imageView == null || imageView.getDrawable() == null) {
            return true;
        }
        // The gesture only applies while it moves toward a bound not yet reached, so pinching out
        // at maxScale or in at minScale does nothing.
        if ((scale < maxScale && factor > 1.0f) || (scale > minScale
                && factor < 1.0f)) {
            // Clamps the factor so the result lands exactly on the bound; e.g. scale 3.5 with max
            // 4 and factor 1.5 becomes 4/3.5 ≈ 1.143.
            if (factor * scale < minScale) {
                factor = minScale / scale;
            }
            if (factor * scale > maxScale) {
                factor = maxScale / scale;
            }
            // Scaling about the gesture focus keeps the point between the fingers fixed on screen.
            imageMatrix.postScale(factor, factor, detector.getFocusX(),
                    detector.getFocusY());
            limitTranslation();
            setImageMatrix(imageMatrix);
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    // 设置显示剪切范围
    private void limitTranslation() {
        // Makes one corrective shift per axis: when the mapped image is at least as large as the
        // border on that axis and an edge has moved inside the border, the image is pulled back
        // until that edge meets it; e.g. border left 40 and image left 60 gives x = -20. An axis
        // on which the image is smaller than the border is left alone.
        float x = 0f;
        float y = 0f;
        RectF mathrect = getMatrixRectF();
        float w = mathrect.width(); // 使用getScale()不行，有初始缩放
        if (w >= clipBorder.width()) {
            if (mathrect.left > clipBorder.left) {
                x = -mathrect.left + clipBorder.left;
            }
            if (mathrect.right < clipBorder.right) {
                x = clipBorder.right - mathrect.right;
            }
        }
        float h = mathrect.height();
        if (h >= clipBorder.height()) {
            if (mathrect.top > clipBorder.top) {
                y = -mathrect.top + clipBorder.top;
            }
            if (mathrect.bottom < clipBorder.bottom) {
                y = clipBorder.bottom - mathrect.bottom;
            }
        }
        imageMatrix.postTranslate(x, y);
    }

    private void scheduleCallback(final boolean fit) {
        // Deferred with post, so the fit and the first-image callback run on a later UI-thread
        // turn instead of during the setter call.
        post(new Runnable() {
            @Override
            public void run() {
                if (fit) {
                    fitToClipBorder();
                }
                if (needsInitialCallback && clipImageListener != null) {
                    clipImageListener.onMatrixInit(imageMatrix);
                }
                // Cleared even when no listener is set, so a listener attached later never
                // receives onMatrixInit.
                needsInitialCallback = false;
            }
        });
    }

    /**
     * onMatrixInit arrives once, after the first image is set; onMatrixChanged follows fits,
     * matrix restores, finished zoom animations and every lifted or cancelled touch.
     */
    public interface ClipListener {
        void onMatrixInit(Matrix matrix);

        void onMatrixChanged(Matrix matrix);
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        double distance = Math.sqrt(dx * dx + dy * dy);
        return distance >= touchSlop;
    }

    public void fitToClipBorder() {
        Drawable d = getImageDrawable();
        if (null == d) {
            return;
        }
        int dwidth = d.getIntrinsicWidth();
        int dheight = d.getIntrinsicHeight();
        int clipWidth = clipBorder.width();
        int clipHeight = clipBorder.height();
        int vwidth = getWidth();
        int vheight = getHeight();

        float scale;
        // A cross-multiplied aspect comparison: an image wider than the border is fitted by
        // height, otherwise by width, so the border is covered on both axes. E.g. a 3000x1500
        // image with a 1000x750 border gives 2,250,000 > 1,500,000, so scale = 750/1500 = 0.5 and
        // the image shows at 1500x750.
        if (dwidth * clipHeight > clipWidth * dheight) {
            scale = (float) clipHeight / (float) dheight;
        } else {
            scale = (float) clipWidth / (float) dwidth;
        }
        // Centres the scaled image in the whole view, which also centres it on the border because
        // the border is centred on both axes; adding 0.5 before the int cast rounds to whole
        // pixels.
        float dx = (vwidth - dwidth * scale) * 0.5f;
        float dy = (vheight - dheight * scale) * 0.5f;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((int) (dx + 0.5f),
                (int) (dy + 0.5f));
        setImageMatrix(imageMatrix);

        // The zoom limits scale with the fitted image: the floor is the fit, a double tap goes to
        // twice it and the ceiling is four times it.
        minScale = scale;
        doubleTapScale = 2 * scale;
        maxScale = 4 * scale;
        if (clipImageListener != null) {
            clipImageListener.onMatrixChanged(imageMatrix);
        }
    }

    public void setClipImageListener(ClipListener _clipImageListener) {
        clipImageListener = _clipImageListener;
    }

    /**
     * Like the other setImage methods, this sets the image and posts the fit and first-image
     * callback; passing false skips fitToClipBorder.
     */
    public void setImageBitmap(Bitmap bm, boolean fitToClipBorder) {
        if (imageView != null) {
            imageView.setImageBitmap(bm);
            scheduleCallback(fitToClipBorder);
        }
    }

    public void setImageDrawable(Drawable drawable, boolean fitToClipBorder) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            scheduleCallback(fitToClipBorder);
        }
    }

    public void setImageMatrix(Matrix matrix) {
        if (imageView != null) {
            imageView.setImageMatrix(matrix);
        }
    }

    public void setImageResource(int resourceId, boolean fitToClipBorder) {
        if (imageView != null) {
            imageView.setImageResource(resourceId);
            scheduleCallback(fitToClipBorder);
        }
    }

    public void setImageURI(Uri uri, boolean fitToClipBorder) {
        if (imageView != null) {
            imageView.setImageURI(uri);
            scheduleCallback(fitToClipBorder);
        }
    }

    public void setImageVisibility(boolean visible) {
        if (imageVisible ^ visible) {  //是否可见和需要实现的状态之间两者只有其一为true
            imageVisible = visible;
            // INVISIBLE rather than GONE keeps the image's layout space.
            imageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Loads the image through the image pipeline on an io thread with a forced static decode, and
     * delivers the bitmap on the main thread; non-positive sizes return without loading.
     */
    public void setLargeImageUri(Uri uri, final int width, final int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().
                        setForceStaticImage(true).build());
        // Shrinks the request so neither side exceeds 4000 pixels, using the smaller of the two
        // ratios; e.g. 8000x3000 gives ratio 0.5 and a 4000x1500 resize.
        float ratio = 1.0f;
        float target = 4000;
        if (width > target) {
            ratio = target / width;
        }
        if (height > target) {
            float temp = target / height;
            if (temp < ratio) {
                ratio = temp;
            }
        }
        if (ratio < 1.0f) {
            int w = (int) (width * ratio);
            int h = (int) (height * ratio);
            requestBuilder.setResizeOptions(new ResizeOptions(w, h, target));
        }

        ImageUtils.fetchBitmap(requestBuilder.build()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Bitmap value) {
                // Null or recycled bitmaps are dropped; a usable one is set and fitted to the
                // border.
                if (value != null && !value.isRecycled()) {
                    setImageBitmap(value, true);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setMaxOutputWidth(int maxOutputWidth) {
        this.maxOutputWidth = maxOutputWidth;
    }

    /**
     * Copies the given matrix into imageMatrix, clamps and displays it, then reports it through
     * onMatrixChanged, e.g. to restore values saved from getClipMatrixValues.
     */
    public void setScaleMatrix(Matrix newImageMatrix) {
        imageMatrix.set(newImageMatrix);
        limitTranslation();
        setImageMatrix(imageMatrix);
        if (clipImageListener != null) {
            clipImageListener.onMatrixChanged(imageMatrix);
        }
    }

    public void setScaleMatrix(float[] values) {
        if (values == null || values.length != 9) {
            return;
        }
        imageMatrix.setValues(values);
        limitTranslation();
        // Passes on to the Matrix overload for the copy, display and callback.
        setScaleMatrix(imageMatrix);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A double tap toggles the zoom about the tap point: below doubleTapScale it animates up
        // to that scale, otherwise down to minScale. isAnimating is set here and cleared by the
        // animator's last frame.
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (isAnimating) {
                            return true;
                        }

                        float x = e.getX();
                        float y = e.getY();
                        if (getScale() < doubleTapScale) {
                            postDelayed(new ZoomAnimator(doubleTapScale, x, y), 16);
                        } else {
                            postDelayed(new ZoomAnimator(minScale, x, y), 16);
                        }
                        isAnimating = true;
                        return true;
                    }
                });
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setOnTouchListener(this);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);

        // The attribute defaults are a 1:1 border, no padding, no stroke and a 1 dp stroke width.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClipImageView);
        clipWidthRatio = a.getInteger(R.styleable.ClipImageView_civWidth, 1);
        clipHeightRatio = a.getInteger(R.styleable.ClipImageView_civHeight, 1);
        clipPadding = a.getDimensionPixelSize(R.styleable.ClipImageView_civClipPadding, 0);
        a.getString(R.styleable.ClipImageView_civTipText);
        maskColor = a.getColor(R.styleable.ClipImageView_civMaskColor, 0xB2000000);
        strokeEnabled = a.getBoolean(R.styleable.ClipImageView_civStrokeEnable, false);
        strokeColor = a.getColor(R.styleable.ClipImageView_civStrokeColor, 0x4DFFFFFF);
        strokeWidth = DisplayUtils.dpToPxSafe(context, a.getInteger(R.styleable.ClipImageView_civStrokeWidth, 1));

        // The ImageView is added before the mask, so the mask draws on top of the image.
        imageView = new ImageView(context);
        imageView.setBackgroundResource(R.color.black);
        FrameLayout.LayoutParams vl = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, vl);
        imageVisible = true;

        maskView = new ClipMaskView(context);
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView, ll);

        maskPaint.setTextSize(a.getDimensionPixelSize(
                R.styleable.ClipImageView_civTipTextSize, 24));
        a.recycle();
        maskPaint.setDither(true);

    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // When the gesture detector reports that it handled the event, as on a double tap, scaling
        // and dragging skip it.
        boolean isDetect = gestureDetector.onTouchEvent(ev);
        if (isDetect) {
            return true;
        }
        scaleDetector.onTouchEvent(ev);

        // Dragging follows the average of all pointer positions, so a two-finger gesture pans by
        // the movement of its focus.
        float focusX = 0, focusY = 0;
        int pointerCount = ev.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            focusX += ev.getX(i);
            focusY += ev.getY(i);
        }
        focusX /= pointerCount;
        focusY /= pointerCount;

        // A change in finger count resets the baseline and the drag state, so adding or lifting a
        // finger does not make the image jump.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }

        lastPointerCount = pointerCount;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;

                if (!isDragging) {
                    isDragging = exceedsTouchSlop(dx, dy);
                }
                if (isDragging && getImageDrawable() != null) {
                    RectF rect = getMatrixRectF();
                    // 实现滑动
                    float x = rect.width() <= clipBorder.width() ? 0 : dx;
                    float y = rect.height() <= clipBorder.height() ? 0 : dy;
                    imageMatrix.postTranslate(x, y);
                    limitTranslation();
                    setImageMatrix(imageMatrix);
                }

                // Until a drag starts, the baseline stays put, so small moves add up to the slop.
                if (isDragging) {
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the next gesture start from a fresh baseline.
                lastPointerCount = 0;

                if (clipImageListener != null) {
                    AcgLog2.debug(TAG, "------------end of finger point-----------");
                    clipImageListener.onMatrixChanged(imageMatrix);
                }
        }

        return true;
    }

    /** The image inside the clip frame (getClipBitmap), as the image editor asks for it. */
    public Bitmap clipBitmap() {
        return getClipBitmap();
    }

    public Bitmap getClipBitmap() {
        Drawable d = getImageDrawable();
        if (d == null) {
            return null;
        }

        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);
        // Screen pixels per bitmap pixel: the matrix scale times the ratio of intrinsic to bitmap
        // width. The crop origin is the negated translation plus the border offset, divided by
        // this; e.g. scale 0.5 with equal widths, dx -200 and border left 40 gives x =
        // (200+40)/0.5 = 480.
        float scale = matrixValues[0] * d.getIntrinsicWidth() / bitmap.getWidth();
        float dx = matrixValues[2], dy = matrixValues[5];

        // An origin left of or above the bitmap is clamped to 0.
        float x = -dx;
        if ((x + clipBorder.left) / scale > 0.0f) {
            x = (x + clipBorder.left) / scale;
        } else {
            x = 0.0f;
        }
        float y = -dy;
        if ((y + clipBorder.top) / scale > 0.0f) {
            y = (y + clipBorder.top) / scale;
        } else {
            y = 0.0f;
        }
        float w = clipBorder.width() / scale;
        // Width and height are cut back so the region stays inside the bitmap.
        if (x + w > bitmap.getWidth()) {
            w = bitmap.getWidth() - x;
        }
        float h = clipBorder.height() / scale;
        if (y + h > bitmap.getHeight()) {
            h = bitmap.getHeight() - y;
        }
        Matrix matrix = null;
        // When maxOutputWidth is set and exceeded, createBitmap scales the crop down evenly to
        // that width; e.g. w 2000 with a limit of 1000 halves both sides.
        if (maxOutputWidth > 0 && w > maxOutputWidth) {
            float ratio = maxOutputWidth / w;
            matrix = new Matrix();
            matrix.setScale(ratio, ratio);
        }
        return Bitmap.createBitmap(bitmap, (int) x, (int) y,
                (int) w, (int) h, matrix, false);
    }

    /**
     * Paints four mask rectangles around clipBorder, leaving the border clear, and can stroke its
     * outline. It shares maskPaint with the outer view and sets the paint's colour and style on
     * each draw.
     */
    public class ClipMaskView extends View {
        public ClipMaskView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int width = getWidth();
            int height = getHeight();

            maskPaint.setColor(maskColor);
            maskPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width, clipBorder.top, maskPaint);
            canvas.drawRect(0, clipBorder.bottom, width, height, maskPaint);
            canvas.drawRect(0, clipBorder.top, clipBorder.left, clipBorder.bottom, maskPaint);
            canvas.drawRect(clipBorder.right, clipBorder.top, width, clipBorder.bottom, maskPaint);

            if (strokeEnabled) {
                maskPaint.setColor(strokeColor);
                maskPaint.setStrokeWidth(strokeWidth);
                maskPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(clipBorder.left, clipBorder.top, clipBorder.right, clipBorder.bottom, maskPaint);
            }
        }
    }

    /**
     * Steps the zoom by 7% per frame about the tap point and reposts itself every 16 ms until it
     * passes the target. One corrective factor then lands it exactly on the target; e.g. from 1
     * toward 2, eleven steps reach about 2.105, and a factor of 2/2.105 brings it back to 2.
     */
    private class ZoomAnimator implements Runnable {
        private float targetScale;
        private float px, py;
        private float zs;

        public ZoomAnimator(float target, float px, float py) {
            this.targetScale = target;
            this.px = px;
            this.py = py;

            // The direction is fixed when the animator is built, from the current scale.
            if (ClipImageView.this.getScale() < target) {
                zs = 1.07f;
            } else {
                zs = 0.93f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(zs, zs, px, py);
            limitTranslation();
            setImageMatrix(imageMatrix);
            float scale = ClipImageView.this.getScale();

            if ((zs > 1.0f && scale < targetScale) ||
                    (zs < 1.0f && targetScale < scale)) {
                postDelayed(this, 16);
            } else {
                float factor = targetScale / scale;
                imageMatrix.postScale(factor, factor, px, py);
                limitTranslation();
                setImageMatrix(imageMatrix);
                // isAnimating is only cleared here, and that lets the next double tap start.
                isAnimating = false;
                if (clipImageListener != null) {
                    clipImageListener.onMatrixChanged(imageMatrix);
                }
            }
        }
    }
}
