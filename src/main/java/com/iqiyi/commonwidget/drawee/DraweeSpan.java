/*
 * An inline text image span that loads its picture through the Fresco pipeline and draws it
 * through a ForwardingDrawable. That drawable starts on the placeholder and switches to the
 * decoded image when a result arrives. attachToView binds the span to one view, cancels any
 * pending deferred release, and starts a load if none is active; scheduleRelease unbinds it and
 * queues release on the DeferredReleaser. release stops animations, drops caches, closes the image
 * reference and resets the load flag, so the next attach loads again. Load results are matched by
 * a key derived from the uri and are closed unless a load is still active. Instances are created
 * only through Builder.
 */
package com.iqiyi.commonwidget.drawee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawable.base.DrawableWithCaches;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.OrientedDrawable;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DraweeSpan extends DynamicDrawableSpan implements DeferredReleaser.Releasable {
    /**
     * The pipeline reference for the displayed image; the span closes it in release or when a
     * newer result replaces it.
     */
    private CloseableReference<CloseableImage> imageRef;
    private Drawable currentDrawable;
    /**
     * The drawable text layout always sees; only its inner drawable changes, between the
     * placeholder and the loaded image.
     */
    private final ForwardingDrawable forwardingDrawable;
    /**
     * At most one host view; attaching a different view while one is set throws.
     */
    private View attachedView;
    /**
     * Set by attachToView and cleared by release; scheduleRelease does nothing while it is false.
     */
    private boolean attached;
    private Drawable placeholder;
    private final DeferredReleaser releaser;
    /**
     * Size used for the forwarding drawable's bounds and for each bitmap drawable created from a
     * result.
     */
    private Point boundsSize = new Point();
    /**
     * Prevents a second load on reattach, and lets results that arrive after release be discarded.
     */
    private boolean loadStarted;
    private String uri;
    private boolean playAnimation = false;

    private void loadImage() {
        // For an empty uri, loadStarted stays false, so nothing loads and the placeholder remains.
        if (TextUtils.isEmpty(getUri())) {
            return;
        }
        loadStarted = true;
        final String key = getCacheKey();
        // Asks for a preview frame to be decoded, which createDrawable falls back to for animated
        // images.
        ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build();
        ImageRequest req = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(getUri()))
                .setImageDecodeOptions(decodeOptions)
                .build();

        ImagePipeline pipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchDecodedImage(req, null);
        dataSource.subscribe(
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        CloseableReference<CloseableImage> ref = dataSource.getResult();
                        // A null result counts as a failure and its source is closed. A non-null
                        // reference goes to onLoadResult, which either keeps it or closes it.
                        if (ref == null) {
                            onLoadFailure(key, new NullPointerException());
                            dataSource.close();
                        } else {
                            onLoadResult(key, ref);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        onLoadFailure(key, dataSource.getFailureCause());
                        dataSource.close();
                    }
                },
                UiThreadImmediateExecutorService.getInstance()
        );
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    private void setCurrentDrawable(Drawable drawable) {
        // A null drawable is ignored, so the forwarding drawable keeps what it shows, for example
        // the placeholder before any image has loaded.
        if (drawable == null) {
            return;
        }
        forwardingDrawable.setDrawable(drawable);
    }

    public void showPlaceholder() {
        setCurrentDrawable(placeholder);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // Nothing is drawn for null or empty text.
        if (TextUtils.isEmpty(text))
            return;

        // Byte-order-mark characters are stripped before indexing. start and end are moved back by
        // the ones stripped before them, and clamped to the shorter string.
        String text2 = text.toString();
        int removedBeforeStart = countMarks(text2, start);
        int removedBeforeEnd = countMarks(text2, end);
        text2 = text2.replace("\ufeff", "");
        text2 = text2.replace("\ufffe", "");
        start -= removedBeforeStart;
        end -= removedBeforeEnd;
        // If the span starts past the end of the stripped text, nothing is drawn.
        if (start >= text2.length()) {
            return;
        }
        if (end > text2.length()) {
            end = text2.length();
        }
        String sub = text2.subSequence(start, end).toString();
        // When the span's range holds only the ellipsis character, that text is drawn instead of
        // the image.
        if (TextUtils.equals("…", sub)) {
            canvas.drawText(text2, start, end, x, y, paint);
        } else {
            Drawable b = getDrawable();
            canvas.save();
            // By default the drawable's bottom sits on the line bottom; baseline alignment then
            // lifts it by the font descent.
            float transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetrics().descent;
            } else if (mVerticalAlignment == ALIGN_CENTER) {
                // Example for centre alignment: y 40, descent 10, ascent -30 and height 40 give
                // (80 + 10 - 30) / 2 - 20 = 10. With bottom 45, 10 + 40 exceeds it by 5, so the
                // image moves up to 5.
                transY = (y + y + paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2
                        - b.getBounds().height() / 2.0F;
                if (transY + b.getBounds().height() > bottom) {
                    transY -= (transY + b.getBounds().height() - bottom);
                }
            }
            canvas.translate(x, transY);
            try {
                // A failure while drawing the image is printed rather than thrown, so the rest of
                // the text still draws.
                b.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            canvas.restore();
        }
    }

    private static int countMarks(String text, int limit) {
        int count = 0;
        // Counts the two mark characters among the first limit chars, with limit capped at the
        // text length.
        for (int i = 0; i < Math.min(limit, text.length()); i++) {
            char c = text.charAt(i);
            if (c == '\ufeff' || c == '\ufffe') count++;
        }
        return count;
    }

    @Override
    public Drawable getDrawable() {
        // Always the same ForwardingDrawable, so the layout's drawable never changes while its
        // content does.
        return forwardingDrawable;
    }

    @Override
    public void release() {
        // Clearing loadStarted makes the next attachToView start a fresh load and discards any
        // result still in flight.
        attached = false;
        loadStarted = false;

        // remove any potential animations from the drawable and drop any caches
        if (null != this.currentDrawable) {
            if (this.currentDrawable instanceof Animatable) {
                ((Animatable) this.currentDrawable).stop();
            }
            releaseDrawable(this.currentDrawable);
        }
        this.currentDrawable = null;

        // remove any attachment to the view
        this.forwardingDrawable.setCallback(null);
        attachedView = null;

        // set placeholder
        showPlaceholder();

        // Close the image reference
        if (null != this.imageRef) {
            // The reference is closed after the drawable that used it has been released and
            // swapped for the placeholder.
            CloseableReference.closeSafely(this.imageRef);
            this.imageRef = null;
        }
    }

    private DraweeSpan(String uri, int verticalAlignment, Drawable placeholder, boolean animate) {
        // Private so that spans come only from Builder, which also sets the bounds size.
        super(verticalAlignment);
        this.uri = uri;
        this.playAnimation = animate;
        releaser = DeferredReleaser.getInstance();
        this.placeholder = placeholder;
        // The forwarding drawable shows the placeholder until a result is set.
        forwardingDrawable = new ForwardingDrawable(this.placeholder);
    }

    /**
     * Stops a running animation and drops any caches of the drawable.
     */
    private void releaseDrawable(@Nullable Drawable drawable) {
        // A null drawable fails both instanceof checks and is left alone.
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }

        if (drawable instanceof DrawableWithCaches) {
            DrawableWithCaches drawableWithCaches = (DrawableWithCaches) drawable;
            drawableWithCaches.dropCaches();
        }
    }


    public void scheduleRelease() {
        // Does nothing unless attachToView ran since the last release.
        if (!attached) {
            return;
        }
        //remove old animations
        if (playAnimation && currentDrawable instanceof Animatable) {
            ((Animatable) currentDrawable).stop();
        }
        //remove attachment
        forwardingDrawable.setCallback(null);
        // Clearing the view binding lets a later attachToView bind a view again. The deferred
        // release can still be cancelled if the span is reattached before it runs, as with a
        // temporary detach.
        attachedView = null;
        //set placeholder
        showPlaceholder();
        //this actually cleans up the picture
        releaser.scheduleDeferredRelease(this);
    }

    public void setBoundsSize(int x, int y) {
        boundsSize.set(x, y);
        // Bounds start at the origin; draw moves the canvas to the span's position.
        forwardingDrawable.setBounds(0, 0, boundsSize.x, boundsSize.y);
    }

    public void attachToView(@NonNull View view) {
        attached = true;
        // Reattaching to the same view skips rebinding.
        if (attachedView != view) {
            if (attachedView != null) {
                throw new IllegalStateException(
                        "has been attached to view:" + this.attachedView);
            } else {
                forwardingDrawable.setCallback(null);
                attachedView = view;
                // Restores the loaded image that scheduleRelease replaced with the placeholder; if
                // nothing has loaded yet, the placeholder stays.
                setCurrentDrawable(currentDrawable);
                forwardingDrawable.setCallback(attachedView);
            }
        }
        // Keeps the image when the span is reattached before the deferred release has run.
        releaser.cancelDeferredRelease(this);
        // Loads on first attach or after release; otherwise it restarts an animation that
        // scheduleRelease stopped.
        if (!loadStarted) {
            loadImage();
        } else if (playAnimation && currentDrawable instanceof Animatable) {
            ((Animatable) currentDrawable).start();
        }
    }

    protected String getCacheKey() {
        // The key is the uri's hashCode as a decimal string; for example the uri "a" gives "97".
        return String.valueOf(getUri().hashCode());
    }

    private void onLoadFailure(String id, Throwable throwable) {
        if (FLog.isLoggable(FLog.WARN)) {
            FLog.w(DraweeSpan.class, id + " load failure", throwable);
        }
        // A failure for the current key while loading re-applies the current drawable, which
        // leaves the placeholder if nothing loaded yet.
        if (getCacheKey().equals(id)) {
            if (loadStarted) {
                setCurrentDrawable(this.currentDrawable);
            }
        }

    }

    private void onLoadResult(String key, CloseableReference<CloseableImage> ref) {
        boolean same = TextUtils.equals(getCacheKey(), key);
        // Results for another key, or ones arriving after release, are closed here and not shown.
        if (!same || !loadStarted) {
            CloseableReference.closeSafely(ref);
            return;
        }

        Drawable drawable;
        try {
            drawable = createDrawable(ref);
        } catch (Exception ex) {
            CloseableReference.closeSafely(ref);
            onLoadFailure(key, ex);
            return;
        }
        try {
            // The old drawable and reference are released only when they differ from the new ones.
            if (null != this.currentDrawable && this.currentDrawable != drawable) {
                releaseDrawable(this.currentDrawable);
            }
            if (null != this.imageRef && this.imageRef != ref) {
                CloseableReference.closeSafely(this.imageRef);
            }
            setImageDrawable(drawable);
        } finally {
            // The reference is stored even if showing the drawable throws, so release can still
            // close it.
            this.imageRef = ref;
        }
    }

    public void setImageDrawable(Drawable newDrawable) {
        Drawable oldDrawable = this.currentDrawable;
        // Setting the same drawable again does nothing. A new Animatable drawable is started here
        // whatever playAnimation is.
        if (oldDrawable != newDrawable) {
            releaseDrawable(oldDrawable);
            setCurrentDrawable(newDrawable);
            if (newDrawable instanceof Animatable) {
                Animatable a = (Animatable) newDrawable;
                a.start();
            }
            this.currentDrawable = newDrawable;
        }
    }

    private Drawable createDrawable(CloseableReference<CloseableImage> ref) {
        if (null == ref || ref.get() == null) {
            throw new UnsupportedOperationException("Unrecognized image class: " + ref);
        } else {
            CloseableImage image = ref.get();
            if (image instanceof CloseableStaticBitmap) {
                CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                Drawable drawable = createBitmapDrawable(closeableStaticBitmap.getUnderlyingBitmap());
                // Rotation 0 or -1 uses the bitmap as it is; any other angle, for example 90,
                // wraps it in an OrientedDrawable.
                return closeableStaticBitmap.getRotationAngle() != 0 && closeableStaticBitmap.getRotationAngle() != -1
                        ? new OrientedDrawable(drawable, closeableStaticBitmap.getRotationAngle()) : drawable;
            } else if (image instanceof CloseableAnimatedImage) {
                Bitmap bitmap = null;
                if (playAnimation) {//若需播放动画，构造AnimatedDrawable
                    // The animated drawable factory is looked up with the context of attachedView.
                    DrawableFactory drawableFactory = ImagePipelineFactory.getInstance().getAnimatedDrawableFactory(attachedView.getContext());

                    // Without a factory, the code falls through to the static preview frame.
                    if (drawableFactory != null) {
                        return drawableFactory.createDrawable(image);
                    }
                }
                //否则返回预览帧
                AnimatedImageResult result = ((CloseableAnimatedImage) image).getImageResult();
                CloseableReference<Bitmap> bitmapReference = null;

                // A negative preview index means there is no decoded frame, so the result's
                // preview bitmap is tried next.
                int firstFrameIndex = result.getFrameForPreview();
                if (firstFrameIndex >= 0) {
                    bitmapReference = result.getDecodedFrame(firstFrameIndex);
                }

                if (bitmapReference == null) {
                    bitmapReference = result.getPreviewBitmap();
                }

                // The frame reference is closed in every case once the bitmap drawable has been
                // built from it.
                try {
                    if (bitmapReference != null && bitmapReference.get() != null) {
                        bitmap = bitmapReference.get();
                        return createBitmapDrawable(bitmap);
                    }
                } finally {
                    CloseableReference.closeSafely(bitmapReference);
                }
            }
            // Reached for image types other than static or animated, or when an animated image has
            // no usable frame.
            throw new UnsupportedOperationException("Unrecognized image class: " + image);
        }
    }

    protected BitmapDrawable createBitmapDrawable(Bitmap bitmap) {
        BitmapDrawable drawable;
        if (attachedView != null) {
            drawable = new BitmapDrawable(attachedView.getContext().getResources(), bitmap);
        } else {
            drawable = new BitmapDrawable(null, bitmap);
        }
        // Bounds are set from boundsSize, so the drawn size follows the span size and not the
        // bitmap's own size.
        drawable.setBounds(0, 0, boundsSize.x, boundsSize.y);
        return drawable;
    }

    public static class Builder {
        String uri;
        int alignment;
        /**
         * Defaults of 100 by 100, in pixels, apply when setSize is not called.
         */
        int width = 100;
        int height = 100;
        Drawable placeholder;
        boolean animate;

        public Builder(String uri) {
            // Alignment is always centre because Builder has no setter for it.
            alignment = ALIGN_CENTER;//默认居中
            this.uri = uri;
            // A null uri is rejected. An empty uri is accepted, but loadImage then returns early,
            // so only the placeholder shows.
            if (uri == null) {
                throw new NullPointerException("Attempt to create a DraweeSpan with null uri string!");
            }
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public DraweeSpan build() {
            if (placeholder == null) {
                // The default transparent placeholder gets the span size as its bounds; a
                // placeholder the caller passes in keeps its own bounds.
                placeholder = new ColorDrawable(Color.TRANSPARENT);
                placeholder.setBounds(0, 0, width, height);
            }
            DraweeSpan imageSpan = new DraweeSpan(uri, alignment, placeholder, animate);
            // Sizes the forwarding drawable, which is what text layout measures and draws.
            imageSpan.setBoundsSize(width, height);
            return imageSpan;
        }
    }
}
