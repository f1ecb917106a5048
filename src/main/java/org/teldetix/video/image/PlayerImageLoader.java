package org.teldetix.video.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;

import org.teldetix.video.image.listener.ImageCallback;

/**
 * Loads the images of PlayerDraweView through Fresco: it sets the view's placeholder, failure
 * image and rounding, loads the url and tells the callback how the load ended. A view asked to
 * retry loads a failed url once more before the failure is told.
 */
public class PlayerImageLoader {

    private static volatile PlayerImageLoader sInstance;

    private PlayerImageLoader() {
    }

    public static PlayerImageLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PlayerImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new PlayerImageLoader();
                }
            }
        }
        return sInstance;
    }

    public void loadImage(PlayerDraweView view, String url, ImageCallback callback) {
        load(view, url, callback, false);
    }

    public void loadImage(PlayerDraweView view, String url, ImageCallback callback, boolean isCircle,
                          int defaultDrawable, boolean isRetry) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (defaultDrawable != 0) {
            hierarchy.setPlaceholderImage(defaultDrawable);
        }
        if (isCircle) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        }
        load(view, url, callback, isRetry);
    }

    /**
     * The extra parameters are read by their type: an ImageCallback, the placeholder and then the
     * failure Drawable, a placeholder resource id (Integer), a circle flag (Boolean) and the corner
     * radii (float[]).
     */
    public void loadImage(PlayerDraweView view, String url, Object... params) {
        ImageCallback callback = null;
        Drawable loading = null;
        Drawable error = null;
        if (params != null) {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            for (Object param : params) {
                if (param instanceof ImageCallback) {
                    callback = (ImageCallback) param;
                } else if (param instanceof Drawable) {
                    if (loading == null) {
                        loading = (Drawable) param;
                    } else {
                        error = (Drawable) param;
                    }
                } else if (param instanceof Integer && (Integer) param != 0) {
                    hierarchy.setPlaceholderImage((Integer) param);
                } else if (Boolean.TRUE.equals(param)) {
                    hierarchy.setRoundingParams(RoundingParams.asCircle());
                } else if (param instanceof float[]) {
                    hierarchy.setRoundingParams(RoundingParams.fromCornersRadii((float[]) param));
                }
            }
        }
        loadImage(view, url, callback, loading, error);
    }

    public void loadImage(PlayerDraweView view, String url, Drawable loadingDrawable, Drawable errorDrawable) {
        loadImage(view, url, null, loadingDrawable, errorDrawable);
    }

    public void loadImage(PlayerDraweView view, String url, ImageCallback callback, Drawable loadingDrawable,
                          Drawable errorDrawable) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (loadingDrawable != null) {
            hierarchy.setPlaceholderImage(loadingDrawable);
        }
        if (errorDrawable != null) {
            hierarchy.setFailureImage(errorDrawable);
        }
        load(view, url, callback, false);
    }

    public void loadImage(PlayerDraweView view, String url, ImageCallback callback, float[] radii) {
        if (radii != null) {
            view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(radii));
        }
        load(view, url, callback, false);
    }

    private void load(final PlayerDraweView view, final String url, final ImageCallback callback,
                      final boolean retry) {
        view.setImageURI(Uri.parse(url), new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (callback == null) {
                    return;
                }
                Bitmap bitmap = imageInfo instanceof CloseableStaticBitmap
                        ? ((CloseableStaticBitmap) imageInfo).getUnderlyingBitmap() : null;
                int width = imageInfo != null ? imageInfo.getWidth() : 0;
                int height = imageInfo != null ? imageInfo.getHeight() : 0;
                callback.onSuccess(bitmap, width, height, url);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (retry) {
                    load(view, url, callback, false);
                } else if (callback != null) {
                    callback.onFailure(-1, url);
                }
            }
        });
    }
}
