/*
 * Displays a Fresco image that the user can pinch, pan and double-tap to zoom, drawing it through
 * the transform kept by a DefaultZoomableController. Touch events go first to a GestureDetector,
 * whose delegate handles taps and double taps, and then to the zoom controller, whose transform
 * changes trigger a redraw. Zooming is disabled whenever a new controller is installed and is
 * re-enabled only after the final image is set and the image and view bounds have been handed to
 * the zoom controller. Fresco is initialized lazily, once per process, when the first view is
 * built.
 */
package com.iqiyi.qyplayercardview.picturebrowse.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.imageloader.ImageLoader;

public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final Class<?> TAG = ZoomableDraweeView.class;
    /**
     * Attached to every AbstractDraweeController this view installs, so image arrival enables
     * zooming and controller release disables it.
     */
    private final ControllerListener mControllerListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String s, Object o, Animatable animatable) {
            onFinalImageSetInternal();
        }

        @Override
        public void onRelease(String s) {
            ZoomableDraweeView.this.onRelease();
        }
    };

    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();

    /**
     * Controller to swap in once the user zooms past the threshold in maybeSwitchToIntermediate;
     * it is cleared on the swap, so the swap happens at most once per setControllers call.
     */
    private DraweeController mIntermediateController;
    private DefaultZoomableController mZoomableController;

    private final ZoomableController.TransformListener mTransformListener =
            new ZoomableController.TransformListener() {
                @Override
                public void onTransformChanged(Matrix transform) {
                    ZoomableDraweeView.this.onTransformChanged(transform);
                }
            };

    private GestureDetector.SimpleOnGestureListener mTapListener;
    private final GestureDelegate mGestureDelegate = new GestureDelegate();
    private GestureDetector mGestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHierarchy(context, attrs);
        init();
    }

    /**
     * Uses the caller's hierarchy instead of building one, so the FIT_CENTER default from
     * inflateHierarchy does not apply here.
     */
    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
        init();
    }

    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();

        // FIT_CENTER places the whole image inside the view, and getActualImageBounds later
        // reports that placed rectangle to the zoom controller.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(resources)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        setHierarchy(hierarchy);
    }

    private void init() {
        // The transform listener must be attached before any touch, because redraws and the
        // intermediate-controller swap only happen through it.
        mZoomableController = DefaultZoomableController.newInstance();
        mZoomableController.setTransformListener(mTransformListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureDelegate);
        mGestureDelegate.setListener(new GestureDetector.SimpleOnGestureListener() {
            private PointF mFocusPoint = new PointF();
            private PointF mPivotPoint = new PointF();
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onDown(MotionEvent e) {
                mDownX = e.getX();
                mDownY = e.getY();
                // Both the focus and pivot points are set to the press position, so a later
                // double-tap zoom centres on the finger.
                mPivotPoint.set(e.getX(), e.getY());
                mFocusPoint.set(e.getX(), e.getY());
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onSingleTapConfirmed(e);
                }
                return true;
            }

            // Double tap resets a zoomed image, otherwise zooms in around the touch point
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    // For example, at scale 1.0 a double tap targets 2.0 around the touch point,
                    // while at 2.0 the next double tap returns to 1.0.
                    if (mZoomableController.getScaleFactor() > 1.0f) {
                        mZoomableController.zoomToPoint(
                                1.0f,
                                new PointF(),
                                new PointF(),
                                7, 300L, null);
                    } else {
                        mZoomableController.zoomToPoint(
                                1.0f + mZoomableController.getScaleFactor(),
                                mFocusPoint,
                                mPivotPoint,
                                7,
                                300L, null);
                    }
                }
                if (mTapListener != null) {
                    mTapListener.onDoubleTapEvent(e);
                }
                return true;
            }
        });
        // Checked here as well as inside initFresco, so views built after initialization skip the
        // synchronized call.
        if (!Fresco.hasBeenInitialized()) {
            initFresco(getContext());
        }
    }

    /**
     * Synchronized with an inner re-check, so concurrent first views initialize Fresco only once;
     * any failure is printed and swallowed, leaving Fresco uninitialized.
     */
    public static synchronized void initFresco(Context context) {
        try {
            if (!Fresco.hasBeenInitialized()) {
                // The application context is passed to Fresco so that the process-wide pipeline
                // does not hold this view's context.
                Context appContext = context.getApplicationContext();
                FLog.setMinimumLoggingLevel(DebugLog.isDebug() ?
                        FLog.VERBOSE : 8);
                Set<RequestListener> listeners = new HashSet<>();
                listeners.add(new RequestLoggingListener());
                com.facebook.imagepipeline.core.ImagePipelineConfig config = ImagePipelineConfig.newBuilder(appContext)
                        .setRequestListeners(listeners)
                        .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                        .setNetworkFetcher(new OkHttpNetworkFetcher(new OkHttpClient()))
                        .setDownsampleEnabled(true)
                        .build();
                Fresco.initialize(appContext, config);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Screen width cached across all instances; -1 means it has not been read yet.
     */
    private static int sScreenWidth = -1;

    /**
     * Wraps the caller's listener so load start and outcome are reported to the ImageLoader
     * tracker, animated images start playing, and the caller still receives the final-image and
     * failure callbacks when it is non-null.
     */
    public void setImageURI(final Uri uri, final ControllerListener controllerListener) {
        final WeakReference<ZoomableDraweeView> mRef = new WeakReference<>(this);
        final String imageUrl = String.valueOf(uri);
        BaseControllerListener requestEventForCloudUi = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                ImageLoader.sImageLoaderTracker.onLoadComplete(imageUrl, true, 512);
                if (anim != null) {
                    anim.start();
                }
                if (controllerListener != null) controllerListener.onFinalImageSet(id, imageInfo, anim);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                ImageLoader.sImageLoaderTracker.onLoadComplete(imageUrl, false, 512);
                if (controllerListener != null) controllerListener.onFailure(id, throwable);
            }
        };

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)

                .setResizeOptions(getResizeOption())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true).build())
                .build();
        // Passing the current controller as the old controller lets Fresco reuse it; setController
        // then routes the new one through setControllers, so zoom is disabled until the image
        // arrives.
        AbstractDraweeController controller = (AbstractDraweeController)
                ((PipelineDraweeControllerBuilder)
                        (Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)))
                        .setControllerListener(requestEventForCloudUi)
                        .setOldController(getController()).build();

        ImageLoader.sImageLoaderTracker.onLoadStart(imageUrl, 512);
        setController(controller);
    }

    /**
     * Only positive layout sizes are used, so MATCH_PARENT or WRAP_CONTENT fall back: with both
     * set to MATCH_PARENT on a 1080-pixel-wide screen the result is (1080, 1).
     */
    private ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : getScreenWidth();
        int height = params != null && params.height > 0 ? params.height : 1;
        return new ResizeOptions(width, height);
    }

    private int getScreenWidth() {
        // When reading the display metrics fails, the fallback of 720 is cached before the
        // debug-build rethrow, so later calls do not retry.
        if (sScreenWidth == -1) {
            try {
                sScreenWidth = getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
                sScreenWidth = 720;
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }

        return sScreenWidth;
    }

    protected void getImageBounds(RectF outBounds) {
        getHierarchy().getActualImageBounds(outBounds);
    }

    protected void getViewBounds(RectF outBounds) {
        outBounds.set(0, 0, getWidth(), getHeight());
    }

    /**
     * The argument must be a DefaultZoomableController because it is cast to one; the old
     * controller's listener is removed first so it no longer triggers redraws of this view.
     */
    public void setZoomableController(ZoomableController zoomableController) {
        Preconditions.checkNotNull(zoomableController);
        mZoomableController.setTransformListener((ZoomableController.TransformListener) null);
        mZoomableController = (DefaultZoomableController) zoomableController;
        mZoomableController.setTransformListener(mTransformListener);
    }

    public ZoomableController getZoomableController() {
        return mZoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListener = tapListener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        mGestureDetector.setIsLongpressEnabled(enabled);
    }

    @Override
    public void setController(@Nullable DraweeController draweeController) {
        setControllers(draweeController, null);
    }

    /**
     * Detaching everything first removes this view's listener from the old controller, and zooming
     * stays disabled until onFinalImageSetInternal runs for the new image.
     */
    public void setControllers(
            @Nullable DraweeController controller,
            @Nullable DraweeController intermediateController) {
        setControllersInternal(null, null);
        mZoomableController.setEnabled(false);
        setControllersInternal(controller, intermediateController);
    }

    private void setControllersInternal(
            @Nullable DraweeController controller,
            @Nullable DraweeController intermediateController) {
        // Listener moves from the current controller to the new one, so only the installed
        // controller reports final-image and release events.
        removeListener(getController());
        addListener(controller);
        mIntermediateController = intermediateController;
        super.setController(controller);
    }

    private void maybeSwitchToIntermediate() {
        // Triggered on every transform change; once the scale passes 1.1 the intermediate
        // controller is installed, and since setControllersInternal clears the field, this fires
        // once.
        if (mIntermediateController != null && mZoomableController.getScaleFactor() > 1.1f) {
            setControllersInternal(mIntermediateController, null);
        }
    }

    private void removeListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).removeControllerListener(mControllerListener);
        }
    }

    private void addListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(mControllerListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The zoom transform is applied only for the superclass draw and then undone, so the
        // canvas state after this method is unchanged.
        int saveCount = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the gesture detector reports as handled never reaches the zoom controller.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (mZoomableController.onTouchEvent(event)) {
            // While zoomed or panned, the parent is asked not to intercept so drags move the
            // image; at the identity transform the parent may take gestures again.
            if (!mZoomableController.isIdentity()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        FLog.v(TAG, "onLayout: view %x", this.hashCode());
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are recomputed after every layout because the view size, and with it the fitted
        // image rectangle, can change.
        updateZoomableControllerBounds();
    }

    private void onFinalImageSetInternal() {
        FLog.v(TAG, "onFinalImageSet: view %x", this.hashCode());
        // Runs only on the first final image after a controller change, since zooming is
        // re-enabled here and stays enabled until the next setControllers or release.
        if (!mZoomableController.isEnabled()) {
            updateZoomableControllerBounds();
            mZoomableController.setEnabled(true);
        }
    }

    private void onRelease() {
        FLog.v(TAG, "onRelease: view %x", this.hashCode());
        mZoomableController.setEnabled(false);
    }

    protected void onTransformChanged(final Matrix transform) {
        FLog.v(TAG, "onTransformChanged: view %x, transform: %s", this.hashCode(), transform);
        // Called through the transform listener on each change, so the intermediate swap and the
        // redraw follow every gesture step.
        maybeSwitchToIntermediate();
        invalidate();
    }

    protected void updateZoomableControllerBounds() {
        // Image bounds are the FIT_CENTER rectangle inside the view, while view bounds run from
        // the origin to the current width and height.
        getImageBounds(mImageBounds);
        getViewBounds(mViewBounds);

        mZoomableController.setImageBounds(mImageBounds);
        mZoomableController.setViewBounds(mViewBounds);
        FLog.v(TAG,
                "updateZoomableControllerBounds: view %x, view bounds: %s, image bounds: %s",
                this.hashCode(),
                mViewBounds,
                mImageBounds);
    }

}
