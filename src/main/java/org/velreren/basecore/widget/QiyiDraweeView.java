package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The app's image view: a Fresco drawee that plays animated images, takes a load listener, and
 * keeps the info of the image it shows.
 */
public class QiyiDraweeView extends SimpleDraweeView {
    private ImageInfo mImageInfo;
    private boolean mPressStateChange;
    private int mPressedOverlayColor;

    public QiyiDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context, null);
    }

    public QiyiDraweeView(Context context) {
        super(context);
        init(context, null);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reads the view's own attributes; the subclasses read theirs here.
     */
    protected void init(Context context, AttributeSet attrs) {
    }

    /**
     * Whether the view is covered with the pressed-state colour while it is pressed.
     */
    public void setEnablePressStateChange(boolean enable) {
        mPressStateChange = enable;
        invalidate();
    }

    public void setPressedStateOverlayColor(int color) {
        mPressedOverlayColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mPressStateChange) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPressStateChange && isPressed() && mPressedOverlayColor != 0) {
            canvas.drawColor(mPressedOverlayColor);
        }
    }

    /**
     * The info of the image shown, null until an image set through this view has loaded.
     */
    public ImageInfo getImageInfo() {
        return mImageInfo;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setImageURI(uri, callerContext, null, false);
    }

    public void setImageURI(Uri uri, ControllerListener<ImageInfo> listener) {
        setImageURI(uri, null, listener, false);
    }

    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener) {
        setImageURI(uri, callerContext, listener, false);
    }

    /**
     * Loads the image at uri; draweeRendEnable shows a progressive JPEG while it comes in.
     */
    public void setImageURI(Uri uri, Object callerContext, final ControllerListener<ImageInfo> listener,
            boolean draweeRendEnable) {
        mImageInfo = null;
        ImageRequest request = uri == null ? null
                : ImageRequestBuilder.newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(draweeRendEnable)
                        .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setCallerContext(callerContext)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object caller) {
                        if (listener != null) {
                            listener.onSubmit(id, caller);
                        }
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        mImageInfo = imageInfo;
                        if (listener != null) {
                            listener.onFinalImageSet(id, imageInfo, animatable);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        if (listener != null) {
                            listener.onIntermediateImageSet(id, imageInfo);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onFailure(id, throwable);
                        }
                    }

                    @Override
                    public void onRelease(String id) {
                        if (listener != null) {
                            listener.onRelease(id);
                        }
                    }
                })
                .setOldController(getController())
                .build();
        setController(controller);
    }
}
