/*
 * A Fresco SimpleDraweeView that makes sure Fresco is initialised before construction and loads
 * each URI through a new controller with resize limits, preview-frame decoding and auto-played
 * animations. A forwarding listener wraps the caller's listener. When the final image is
 * animatable, it starts the animation, keeps a weak reference to it, and registers the view as a
 * lifecycle observer on a LifecycleOwner context. Lifecycle events then start or stop the
 * animation, and detach or ON_DESTROY unregisters the view. InternalControllerListener keeps a
 * weak ImageInfo for getImageInfo and isClosed. While pressed, the view swaps its alpha, and each
 * draw lets sibling CanvasDrawer views paint onto its canvas.
 */
package com.velreren.qyui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.FloatRange;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.qytraffic.basewrapper.DebugUtil;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderLazyInitializer;

/**
 * <p>
 * About how to show gif image:
 * if you know the gif's url, just call setImageURI(uri, null),uri is gif's url.
 */
public class QyUiImageView extends SimpleDraweeView implements GenericLifecycleObserver {
    private static final String TAG = "StyleImageView";
    //当前图片是否为动图
    private boolean mAnimatable;
    /**
     * Written by InternalControllerListener.onFinalImageSet; held weakly, so it reads null once
     * the image is collected.
     */
    private WeakReference<ImageInfo> mImageInfoWeakReference;
    /**
     * Set when a final image is animatable and cleared when a later final image is not;
     * onStateChanged reads it.
     */
    private WeakReference<Animatable> mAnimatableWeakReference;
    private ViewOutlineProvider mViewOutlineProvider;
    /**
     * Passed as the inner listener by setImageURI(Uri, Object), so loads through that path record
     * their ImageInfo.
     */
    protected InternalControllerListener mInternalControllerListener;

    /**
     * Display metrics cached per instance; getResizeOption reloads them if they are missing or
     * report a zero dimension.
     */
    private DisplayMetrics sDm;
    /**
     * Mirrored from setMaxWidth and setMaxHeight for getResizeOption; they stay 0 until those
     * setters are called.
     */
    private int mMaxWidth;
    private int mMaxHeight;

    /**
     * Assigned only after super.setImageURI(String) returns, and cleared by clearUriString.
     */
    private String mUriString;
    //记录按压时的透明度, 如果在设置绘画时，由于需要按压的透明度，而修改默认透明度，通过记录，将该透明度放回
    private float mOriginalAlpha = 1.0f;

    /**
     * Single-state pattern matched against the current drawable state in drawableStateChanged.
     */
    int[] pressState = {android.R.attr.state_pressed};
    //设置按压时候的透明度
    private float mPressAlpha = 1.0f;

    public QyUiImageView(Context context) {
        this(context, null);
    }

    public QyUiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QyUiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(init(context), attrs, defStyle);
        this.initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QyUiImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(init(context), attrs, defStyleAttr, defStyleRes);
        this.initView();
    }


    /**
     * 绘制水印
     *
     * @param canvas
     */
    private void drawMarkDrawableList(final Canvas canvas) {
        // Each sibling (any child of the parent) that is a CanvasDrawer paints onto this view's
        // canvas after the image. Any exception from the parent lookup or a drawer is caught, so
        // the draw pass continues.
        try {
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = parent.getChildAt(i);
                    if (childAt instanceof CanvasDrawer) {
                        ((CanvasDrawer) childAt).draw(canvas);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A positive layout dimension is used as is. MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0 fall
     * back to the max dimension capped at the screen size. Example: lp.width = -1, mMaxWidth =
     * 4000 and widthPixels = 1080 give width 1080. With mMaxWidth never set, the result is 0.
     */
    private ResizeOptions getResizeOption() {
        ResizeOptions resizeOptions;
        ViewGroup.LayoutParams lp = getLayoutParams();

        // Reloaded here because the cached metrics may be unset or zero-sized when the view is
        // built.
        if (sDm == null || sDm.widthPixels == 0 || sDm.heightPixels == 0) {
            sDm = getResources().getDisplayMetrics();
        }

        int width, height;

        if (lp != null && lp.width > 0) {
            width = lp.width;
        } else {
            width = mMaxWidth > sDm.widthPixels ? sDm.widthPixels : mMaxWidth;
        }

        if (lp != null && lp.height > 0) {
            height = lp.height;
        } else {
            height = mMaxHeight > sDm.heightPixels ? sDm.heightPixels : mMaxHeight;
        }

        resizeOptions = new ResizeOptions(width, height);
        return resizeOptions;
    }

    /**
     * Runs after the super constructor, so a setImageURI call made by that constructor finds the
     * listener and metrics still unset.
     */
    private void initView() {
        mInternalControllerListener = onCreateInternalControllerListener();
        if (sDm == null) {
            sDm = getContext().getResources().getDisplayMetrics();
        }
    }

    private ScalingUtils.ScaleType transformScaleType(ImageView.ScaleType scaleType) {
        // A null type maps to CENTER_CROP, and so does any ImageView type without a case below,
        // such as MATRIX, through the default branch.
        if (scaleType == null) return ScalingUtils.ScaleType.CENTER_CROP;

        ScalingUtils.ScaleType rst;
        switch (scaleType) {
            case CENTER:
                rst = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                rst = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER_INSIDE:
                rst = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_CENTER:
                rst = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_END:
                rst = ScalingUtils.ScaleType.FIT_END;
                break;
            case FIT_START:
                rst = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_XY:
                rst = ScalingUtils.ScaleType.FIT_XY;
                break;
            default:
                rst = ScalingUtils.ScaleType.CENTER_CROP;
        }
        return rst;
    }

    public void clearUriString() {
        // Also clears mAnimatable, so a later onAttachedToWindow does not register a lifecycle
        // observer until a new animated image arrives.
        mUriString = null;
        mAnimatable = false;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        // On press, the alpha in effect is saved and replaced by mPressAlpha. On any non-pressed
        // state, the saved value is put back.
        if (StateSet.stateSetMatches(pressState, state)) {
            mOriginalAlpha = getAlpha();
            setAlpha(mPressAlpha);
        } else {
            setAlpha(mOriginalAlpha);
        }
    }

    /**
     * 只对fresco有用，对外层没有强引用，因此当bitmap被释放后，得到值为null.
     *
     * @return
     */
    public ImageInfo getImageInfo() {
        // Returns null before any final image has been set, or after the image has been collected.
        if (mImageInfoWeakReference != null) {
            return mImageInfoWeakReference.get();
        }
        return null;
    }

    /**
     * Gets image uri string.
     *
     * @return the image uri string
     */
    public String getImageUriString() {
        return mUriString;
    }

    public float getPressAlpha() {
        return mPressAlpha;
    }

    /**
     * Runs before SimpleDraweeView's own initialisation, which needs Fresco set up.
     */
    private static Context init(Context context) {
        ImageLoaderLazyInitializer.getLazyInitializer().checkInit();
        ImageLoader.initFresco(context);
        return context;
    }

    /**
     * 最后加载的图片不存在或已被关闭时返回true
     *
     * @return
     */
    public boolean isClosed() {
        // Also returns true when nothing has loaded, the info was collected, or the info is not a
        // CloseableImage.
        if (mImageInfoWeakReference != null) {
            ImageInfo imageInfo = mImageInfoWeakReference.get();
            if (imageInfo != null && imageInfo instanceof CloseableImage) {
                return ((CloseableImage) imageInfo).isClosed();
            }
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only when the last final image was animated and the context is a
        // LifecycleOwner, such as an activity.
        if (mAnimatable && getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    /**
     * Package-visible factory, called from initView, so subclasses can supply their own listener.
     */
    InternalControllerListener onCreateInternalControllerListener() {
        return new InternalControllerListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters whatever mAnimatable says, so a detached view stops reacting to lifecycle
        // events.
        if (getContext() instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) getContext()).getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the sibling drawers paint over the image.
        drawMarkDrawableList(canvas);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_RESUME restarts the animation, and every other event (ON_PAUSE, ON_STOP, ON_DESTROY
        // and so on) stops it. Nothing happens if the animatable has been collected.
        if (mAnimatableWeakReference != null) {
            Animatable animatable = mAnimatableWeakReference.get();
            if (animatable != null) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    animatable.start();
                } else {
                    animatable.stop();
                }
            }
        }
        // Removing the observer on destroy releases the lifecycle's reference to this view.
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageURI(String uriString) {
        super.setImageURI(uriString);
        mUriString = uriString;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Kept locally because getResizeOption needs these limits when the next request is built.
        super.setMaxHeight(maxHeight);
        mMaxHeight = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        mMaxWidth = maxWidth;
    }

    /**
     * 设置控件按住时的透明度
     * Sets press alpha.
     *
     * @param pressAlpha the press alpha
     */
    public void setPressAlpha(@FloatRange(from = 0, to = 1) float pressAlpha) {
        // Takes effect the next time drawableStateChanged sees the pressed state.
        mPressAlpha = pressAlpha;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        // The Fresco mapping is skipped while no hierarchy exists; then only ImageView's own scale
        // type is stored.
        if (hasHierarchy() && getHierarchy() != null) {
            getHierarchy().setActualImageScaleType(transformScaleType(scaleType));
        }
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setImageURI(uri, callerContext, mInternalControllerListener);
    }

    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> internalControllerListener) {
        setImageURI(uri, callerContext, internalControllerListener, false);
    }

    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> internalControllerListener, boolean isGuideViewEnable) {
        // Reset first, so that until the new final image arrives an attach does not register the
        // observer for the old animation.
        mAnimatable = false;
        // Each call builds a fresh forwarding listener that manages animation state, then
        // dispatches to the listener added below.
        ForwardingControllerListener controllerListener = new ForwardingControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // A non-null animatable marks the final image as animated.
                if (animatable != null) {
                    DebugUtil.getInstance().setFlag("fluency", "qyui-image-anim", true);
                    mAnimatable = true;
                    //Gif动图的判断条件
                    animatable.start();
                    mAnimatableWeakReference = new WeakReference<>(animatable);
                    // isAttachedToWindow needs API 19, hence the version check. If the view is not
                    // yet attached, onAttachedToWindow registers it later because mAnimatable is
                    // now true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getContext() instanceof LifecycleOwner && isAttachedToWindow()) {
                        ((LifecycleOwner) getContext()).getLifecycle().addObserver(QyUiImageView.this);
                    }
                } else {
                    mAnimatable = false;
                    if (mAnimatableWeakReference != null) {//非动图但是有动态引用，也需要释放
                        mAnimatableWeakReference = null;
                        if (getContext() instanceof LifecycleOwner) {
                            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(QyUiImageView.this);
                        }
                    }
                }
                // Forwarded after the animation handling, so the internal listener records
                // ImageInfo after the animation has started.
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };
        // A null listener is skipped, and then no ImageInfo is recorded for this load.
        if (internalControllerListener != null) {
            controllerListener.addListener(internalControllerListener);
        }
        // A null uri yields a null request. Resize limits come from getResizeOption at call time,
        // so layout params and max sizes must be set before this call. Progressive rendering
        // follows isGuideViewEnable.
        ImageRequest imageRequest = uri == null ? null : ImageRequestBuilder
                .newBuilderWithSource(uri).setResizeOptions(getResizeOption())
                .setProgressiveRenderingEnabled(isGuideViewEnable)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)// 预览帧
                        .build())
                .build();
        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setCallerContext(callerContext)
                        .setControllerListener(controllerListener);
        DebugUtil.getInstance().setFlag("fluency", "qyui-image-anim", true);
        // Reuses the current controller through setOldController. Auto-play is enabled on top of
        // the explicit start in onFinalImageSet.
        setController(controllerBuilder.setAutoPlayAnimations(true)
                .setOldController(getController())
                .build());
    }

    /**
     * Records the final ImageInfo weakly on the outer view and forwards each callback to an
     * optional delegate. With no delegate set, every callback except onFinalImageSet does nothing.
     */
    protected class InternalControllerListener implements ControllerListener<ImageInfo> {

        private ControllerListener mControllerListener;

        InternalControllerListener() {
        }

        public void onFailure(String id, Throwable throwable) {
            if (this.mControllerListener != null) {
                this.mControllerListener.onFailure(id, throwable);
            }

        }

        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Stored before forwarding, so the delegate can already read getImageInfo inside its
            // callback. A null imageInfo is stored as a reference to null.
            mImageInfoWeakReference = new WeakReference(imageInfo);
            if (this.mControllerListener != null) {
                this.mControllerListener.onFinalImageSet(id, imageInfo, animatable);
            }

        }

        public void onIntermediateImageFailed(String id, Throwable throwable) {
            if (this.mControllerListener != null) {
                this.mControllerListener.onIntermediateImageFailed(id, throwable);
            }

        }

        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            if (this.mControllerListener != null) {
                this.mControllerListener.onIntermediateImageSet(id, imageInfo);
            }

        }

        public void onRelease(String id) {
            if (this.mControllerListener != null) {
                this.mControllerListener.onRelease(id);
            }

        }

        public void onSubmit(String id, Object callerContext) {
            if (this.mControllerListener != null) {
                this.mControllerListener.onSubmit(id, callerContext);
            }

        }

        public void setControllerListener(ControllerListener mControllerListener) {
            this.mControllerListener = mControllerListener;
        }
    }

}
