/*
 * Glide target that shows loaded images as a view's background instead of as an ImageView source.
 * Load start, failure and clear reset the tracked resource and show the given placeholder or error
 * drawable. A ready resource is either handed to Glide's transition, which uses getCurrentDrawable
 * and setDrawable as a ViewAdapter, or applied directly through the subclass's setResource.
 * Animated resources are tracked and started or stopped with the target's onStart and onStop. The
 * two nested subclasses apply a Drawable or a Bitmap.
 */
package org.velreren.basecore.imageloader.impl.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class BackgroundViewTarget<Z> extends ViewTarget<View, Z> implements Transition.ViewAdapter {
    /**
     * The current resource if it animates, otherwise null. It is replaced on every load event so
     * onStart and onStop act on what is shown.
     */
    @Nullable
    private Animatable animatable;

    public BackgroundViewTarget(View view) {
        super(view);
    }

    public BackgroundViewTarget(View view, boolean waitForLayout) {
        super(view, waitForLayout);
    }

    @Nullable
    @Override
    public Drawable getCurrentDrawable() {
        return view.getBackground();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older devices use the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Clears the tracked animatable before the placeholder goes up, so onStart does not
        // restart an image from an earlier request.
        setResourceInternal(null);
        if (placeholder != null) {
            setDrawable(placeholder);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResourceInternal(null);
        if (errorDrawable != null) {
            setDrawable(errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Unlike start and failure, the placeholder is set even when null, which removes the
        // background.
        setResourceInternal(null);
        // The released resource may go back to the pool, so the view must not keep showing it.
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // transition() returns true when it has applied the resource itself through setDrawable.
        // Only the animatable still needs updating then, otherwise the resource is set directly.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceInternal(resource);
        } else {
            maybeUpdateAnimatable(resource);
        }
    }

    @Override
    public void onStart() {
        // Glide calls onStart and onStop with its lifecycle, so an animated background pauses when
        // the host stops.
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    private void setResourceInternal(@Nullable Z resource) {
        // The animatable is updated before the subclass applies the resource, so a new animated
        // drawable is already running when it is shown.
        maybeUpdateAnimatable(resource);
        setResource(resource);
    }

    private void maybeUpdateAnimatable(@Nullable Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    /**
     * Applies the loaded resource as the view's background.
     *
     * @param resource The resource to display, may be null.
     */
    protected abstract void setResource(@Nullable Z resource);

    /**
     * For drawable background view.
     */
    public static class DrawableBackgroundViewTarget extends BackgroundViewTarget<Drawable> {

        public DrawableBackgroundViewTarget(View view) {
            super(view);
        }

        public DrawableBackgroundViewTarget(View view, boolean waitForLayout) {
            super(view, waitForLayout);
        }

        @Override
        protected void setResource(@Nullable Drawable resource) {
            // Null is ignored, so the placeholder or error drawable set earlier stays as the
            // background.
            if (resource == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(resource);
            } else {
                view.setBackgroundDrawable(resource);
            }
        }
    }

    /**
     * For bitmap background view.
     */
    public static class BitmapBackgroundViewTarget extends BackgroundViewTarget<Bitmap> {

        public BitmapBackgroundViewTarget(View view) {
            super(view);
        }

        public BitmapBackgroundViewTarget(View view, boolean waitForLayout) {
            super(view, waitForLayout);
        }

        @Override
        protected void setResource(@Nullable Bitmap resource) {
            if (resource == null) {
                return;
            }
            // Passing the view's Resources lets BitmapDrawable scale the bitmap for the screen
            // density.
            Drawable drawable = new BitmapDrawable(view.getContext().getResources(), resource);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }
}
