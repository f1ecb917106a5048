package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Base of the image loaders (legacy, Glide, Fresco) that ImageLoader picks from: it keeps the
 * shared tracker and the pause state, and hands each load to the loader's own implementation.
 * Error codes given to listeners: -1 failed, -2 cancelled or no data, -3 decoded to nothing.
 */
public abstract class AbstractImageLoader {

    public enum ImageLoaderType {
        LEGACY_LOADER, GLIDE_LOADER, FRESCO_LOADER
    }

    /** Where a fetch may look: everywhere, the network and the caches, or the network alone. */
    public enum FetchLevel {
        FULL_FETCH, NETWORK_AND_CACHE, NETWORK_ONLY
    }

    public enum ImageType {
        JPG, PNG, GIF, CIRCLE
    }

    public interface ImageListener {
        void onSuccessResponse(Bitmap bitmap, String url);

        void onErrorResponse(int errorCode);
    }

    /** A listener that only cares about success. */
    public static abstract class SimpleImageListener implements ImageListener {
        @Override
        public void onErrorResponse(int errorCode) {
        }
    }

    /** A listener that also wants the cause of a failure (may be null). */
    public interface ImageMoreInfoListener extends ImageListener {
        void onErrorResponseWithThrowable(Throwable throwable);
    }

    /** Changes a fetched bitmap before it is handed on. */
    public interface BitmapProcessor {
        Bitmap process(Bitmap bitmap);
    }

    protected ImageLoaderTracker mImgLoaderTracker = new ImageLoaderTracker();
    protected volatile boolean mPauseWork;

    public void setImageLoaderTracker(ImageLoaderTracker tracker) {
        if (tracker != null) {
            mImgLoaderTracker = tracker;
        }
    }

    public synchronized void init(ImageLoaderConfig config) {
    }

    public void loadImage(Context context, ImageView view, String url, ImageListener listener,
                          boolean fullQuality, String localBackupPath) {
        if (context == null) {
            if (listener != null) {
                listener.onErrorResponse(-1);
            }
            return;
        }
        loadImageImpl(context, view, url, listener, fullQuality, localBackupPath);
    }

    /** Fetches the bitmap alone, with no view. */
    public void loadImage(Context context, String url, ImageListener listener, boolean fullQuality,
                          FetchLevel fetchLevel) {
        if (context == null) {
            if (listener != null) {
                listener.onErrorResponse(-1);
            }
            return;
        }
        fetchBitmapRawDataImpl(context, url, listener, fullQuality,
                fetchLevel != null ? fetchLevel : FetchLevel.FULL_FETCH);
    }

    protected void loadImageImpl(Context context, ImageView view, String url, ImageListener listener,
                                 boolean fullQuality, String localBackupPath) {
        loadImageImpl(context, view, url, listener, fullQuality);
    }

    /** Loaders that keep no local backup implement this form; this one cannot load. */
    protected void loadImageImpl(Context context, ImageView view, String url, ImageListener listener,
                                 boolean fullQuality) {
        if (listener != null) {
            listener.onErrorResponse(-1);
        }
    }

    protected abstract void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener,
                                                   boolean fullQuality, FetchLevel fetchLevel);

    /** Loads what the request names into its view, or fetches its bitmap when it has none. */
    protected void submitRequest(ImageRequest request) {
        if (request.getView() instanceof ImageView) {
            loadImage(request.getContext(), (ImageView) request.getView(), request.getUri(),
                    request.getImageListener(), request.isFullQuality(), request.getLocalBackUpFilePath());
        } else {
            loadImage(request.getContext(), request.getUri(), request.getImageListener(),
                    request.isFullQuality(), request.getFetchLevel());
        }
    }

    protected void setPauseNetwork(boolean pause) {
        mPauseWork = pause;
    }

    public boolean isPauseNetwork() {
        return mPauseWork;
    }
}
