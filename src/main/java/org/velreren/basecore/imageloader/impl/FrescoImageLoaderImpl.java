/*
 * Loads images through the Fresco pipeline, or downloads them with OkHttp, and hands the result to
 * an ImageView, an ImageListener, or both. loadImageImpl turns a plain local file path into a file
 * URI and registers the task with mImgLoaderTracker. It then sends a SimpleDraweeView with no
 * listener to a Drawee controller, and every other request to a bitmap data subscriber that uses
 * the shared mImageCache. fetchBitmapRawDataImpl either downloads and decodes the bytes itself,
 * posting the result to the main thread, or reuses loadImage with no view. Resize limits come from
 * the view's layout or, without a view, from the display metrics.
 */
package org.velreren.basecore.imageloader.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtil;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageDownloader;
import org.velreren.basecore.imageloader.ImageMemoryCache;

public class FrescoImageLoaderImpl extends AbstractImageLoader {
    private static final String TAG = "FrescoImageLoaderImpl";
    private static final String QYDRAWEEVIEW_CLASS_NAME =
        "org.velreren.basecore.widget.QiyiDraweeView";
    /**
     * Lazily resolved custom drawee view class shared by all instances; it stays null if the
     * lookup fails.
     */
    private static Class<?> sDraweeViewClazz;
    private final ImageDownloader mImageDownloader;
    private final Handler mHandler;
    /**
     * Display size of the whole system, read once when the class loads; it caps resize dimensions.
     */
    private static DisplayMetrics sDm = Resources.getSystem().getDisplayMetrics();

    /**
     * Uses a freshly built OkHttpClient for NETWORK_ONLY downloads.
     */
    public FrescoImageLoaderImpl(ImageMemoryCache cache) {
        this(cache, new OkHttpClient());
    }

    public FrescoImageLoaderImpl(ImageMemoryCache cache, OkHttpClient client) {
        super(cache);
        mImageDownloader = new OkHttpImageDownloader(client);

        // Bound to the main looper so download callbacks can deliver listener results on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the cached class if an earlier call found it. If the class is absent the field stays
     * null, so each later call repeats the lookup and logs again.
     */
    private Class<?> getDraweeViewClass() {
        if (sDraweeViewClazz != null) {
            return sDraweeViewClazz;
        }

        synchronized (FrescoImageLoaderImpl.class) {
            try {
                sDraweeViewClazz = Class.forName(QYDRAWEEVIEW_CLASS_NAME);
            } catch (ClassNotFoundException e) {
                ILog.e(TAG, "cannot find class ", QYDRAWEEVIEW_CLASS_NAME);
            }
        }
        return sDraweeViewClazz;
    }

    @Override
    protected void loadImageImpl(Context context, ImageView view, String url,
            ImageListener listener, boolean isFullQuality) {
        ILog.i(TAG, "loadImageImpl(), image loaded by fresco loader, url=", url);
        Uri uri = Uri.parse(url);
        if (!url.contains("://")) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                uri = Uri.fromFile(file);
                if (view != null) {
                    view.setTag(uri.toString());
                }
            }
        }
        // The task is registered before any branch, using the uri string that completion uses.
        mImgLoaderTracker.onAddTask(uri.toString(), true);
        // The controller path reports only to the tracker, so any request with a listener, or a
        // plain ImageView, goes through the bitmap subscriber instead.
        if (listener == null && view instanceof SimpleDraweeView) {
            loadImageInternal((SimpleDraweeView) view, uri, isFullQuality);
        } else {
            loadImageWithDataSubscribers(view, uri, listener, isFullQuality);
        }
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, final ImageListener imgListener, final boolean isFullQuality, FetchLevel level) {
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", level.name());

        // The callback keeps only the application context, which BitmapUtil needs for
        // non-full-quality decoding.
        final Context appContext = context.getApplicationContext();
        if (level == FetchLevel.NETWORK_ONLY) {
            mImageDownloader.downloadImage(url, new ImageDownloader.Callback() {
                @Override
                public void onResponse(InputStream inputStream, int width) throws IOException {
                    Bitmap bm = null;
                    try {
                        if (isFullQuality) {
                            bm = BitmapFactory.decodeStream(inputStream, null, new BitmapFactory.Options());
                        } else {
                            bm = BitmapUtil.decodeBitmap(appContext, inputStream);
                        }
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        ILog.e(TAG, "fetchBitmapRawDataImpl() decodeBitmap OutOfMemory ", e.getMessage());
                    }
                    // A final copy is needed for the anonymous Runnable to capture the decoded
                    // bitmap.
                    final Bitmap tmpBm = bm;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tmpBm != null) {
                                imgListener.onSuccessResponse(tmpBm, url);
                            } else {
                                imgListener.onErrorResponse(-3);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A download failure is reported as -1, while a failed decode gives -3.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imgListener.onErrorResponse(-1);
                        }
                    });
                    ILog.e(TAG, throwable);
                }
            });
        } else {
            // Any other fetch level goes through the base loadImage with no view, so only the
            // listener receives the result.
            loadImage(context, null, url, imgListener, isFullQuality);
        }
    }

    @Override
    protected void setPauseNetwork(boolean paused) {
        // Updates the base class's pause state before pausing or resuming the Fresco pipeline.
        super.setPauseNetwork(paused);
        if (paused) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    private void loadImageInternal(SimpleDraweeView draweeView, Uri url, boolean isFullQuality) {
        ILog.i(TAG, "loadImageInternal(), this is a SimpleDraweeView, ", draweeView.getClass().getName(), ", url=", url);
        Class<?> clazz = getDraweeViewClass();
        // An instance of the custom drawee class gets only setImageURI; that branch attaches no
        // controller listener here.
        if (clazz != null && clazz.isInstance(draweeView)) {
            ILog.v(TAG, "loadImageInternal(), this is a QiyiDraweeView or subclass");
            draweeView.setImageURI(url);
        } else {
            final String finalUrl = url.toString();
            // Starts animated images once they are set, and completes the tracker task under the
            // same URI string that loadImageImpl registered.
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (animatable != null) {
                        animatable.start();
                    }
                    mImgLoaderTracker.onTaskComplete(finalUrl, true, 0);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    mImgLoaderTracker.onTaskComplete(finalUrl, false, 0);
                    ILog.e(TAG, "loadImageInternal() onFailure url=", finalUrl, throwable);
                }
            };

            // Progressive rendering is enabled only when the URI string ends in ".jpg". Resize
            // limits come from the view's layout.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(url)
                    .setResizeOptions(getResizeOption(draweeView, isFullQuality))
                    .setProgressiveRenderingEnabled(finalUrl.endsWith(".jpg"))
                    .setImageDecodeOptions(
                            ImageDecodeOptions.newBuilder()
                                    .setDecodePreviewFrame(true)
                                    .build())
                    .build();
            // Passing the old controller lets Fresco reuse it instead of building a new one for a
            // recycled view.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(listener)
                    .setOldController(draweeView.getController())
                    .build();
            draweeView.setController(controller);
        }
    }

    /**
     * Holds the view weakly so a pending request does not keep a discarded view alive.
     */
    private static class InnerDataSubscriber extends BaseBitmapDataSubscriber {
        WeakReference<ImageView> mViewRef = null;
        ImageListener mImgListener = null;
        // the view only gets the bitmap while its tag still equals this url,
        // so a view that was reused for another url keeps its newer image
        String mUrl = "";

        InnerDataSubscriber(ImageView view, String url, ImageListener listener) {
            if (view != null) {
                mViewRef = new WeakReference<ImageView>(view);
            }
            mImgListener = listener;
            mUrl = url;
        }

        @Override
        protected void onNewResultImpl(Bitmap bitmap) {
            // A null or recycled bitmap is reported as -3 and the view is left untouched.
            if (bitmap == null || bitmap.isRecycled()) {
                if (mImgListener != null) {
                    mImgListener.onErrorResponse(-3);
                }
            } else {
                if (mViewRef != null && mViewRef.get() != null) {
                    ImageView view = mViewRef.get();
                    // The listener still gets the bitmap even when the tag check stops the view
                    // from being updated.
                    if (view.getTag() instanceof String && mUrl.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }
                if (mImgListener != null) {
                    mImgListener.onSuccessResponse(bitmap, mUrl);
                }
            }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            if (mImgListener != null) {
                // A pipeline failure is reported as -2.
                mImgListener.onErrorResponse(-2);
            }
        }
    }

    private void loadImageWithDataSubscribers(final ImageView view, Uri url, final ImageListener listener, boolean isFullQuality) {
        if (view == null) {
            ILog.i(TAG, "loadImageWithDataSubscribers(), this has a listener and no view, url=", url);
        } else {
            ILog.i(TAG, "loadImageWithDataSubscribers(), this is a view, ", view.getClass().getName());
        }

        final String finalUrl = url.toString();
        Bitmap bitmap = mImageCache.get(finalUrl);
        if (bitmap == null || bitmap.isRecycled()) {
            // This subclass adds copying, caching and tracker completion around
            // InnerDataSubscriber's delivery.
            BaseBitmapDataSubscriber subscriber = new InnerDataSubscriber(view, finalUrl, listener) {
                @Override
                protected void onNewResultImpl(Bitmap rawBitmap) {
                    Bitmap bitmap = null;
                    if (rawBitmap != null && !rawBitmap.isRecycled()) {
                        // Fresco releases the pipeline bitmap once this callback returns, so a
                        // copy is kept for the cache and the callers. If the copy fails it is
                        // null, which yields -3 and a failed tracker task.
                        bitmap = rawBitmap.copy(rawBitmap.getConfig(), rawBitmap.isMutable());
                        if (bitmap != null) {
                            mImageCache.put(finalUrl, bitmap);
                        }
                    }
                    super.onNewResultImpl(bitmap);
                    // Runs after delivery, so the tracker sees the task finish only once the view
                    // and listener have been served.
                    mImgLoaderTracker.onTaskComplete(mUrl, bitmap != null, 0);
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    super.onFailureImpl(dataSource);
                    mImgLoaderTracker.onTaskComplete(mUrl, false, 0);
                    ILog.e(TAG, "loadImageWithDataSubscribers() onFailure url=", finalUrl, dataSource.getFailureCause());
                }
            };

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(url)
                    .setResizeOptions(getResizeOption(view, isFullQuality))
                    .setProgressiveRenderingEnabled(false)
                    .setImageDecodeOptions(
                            ImageDecodeOptions.newBuilder()
                                    .setDecodePreviewFrame(true)
                                    .build())
                    .build();
            // UiThreadImmediateExecutorService runs the subscriber callbacks on the main thread,
            // so the view can be updated directly.
            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
                    .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
        } else {
            // On a cache hit the bitmap is delivered at once and without the tag check, before
            // this method returns.
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
            if (listener != null) {
                listener.onSuccessResponse(bitmap, finalUrl);
            }
            ILog.v(TAG, "loadImageWithDataSubscribers() ImageMemoryCache hit, key=", finalUrl);
            // 5 marks a memory cache hit
            mImgLoaderTracker.onTaskComplete(finalUrl, true, 5);
        }
    }

    /**
     * With a view, a positive fixed layout size is used directly, and any other width is clamped
     * to the screen. For example, MATCH_PARENT (-1) with an unbounded max width on a
     * 1080-pixel-wide screen gives 1080.
     */
    private ResizeOptions getResizeOption(ImageView view,
            boolean isFullQuality) {
        ResizeOptions ro;
        if (view != null) {
            int with = 0;
            int height = 0;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // ImageView max sizes can only be read from API 16; earlier versions start unbounded
            // and rely on the clamps below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                with = view.getMaxWidth();
                height = view.getMaxHeight();
            } else {
                with = Integer.MAX_VALUE;
                height = Integer.MAX_VALUE;
            }
            if (lp != null && lp.width > 0) {
                // the view's fixed width
                with = lp.width;
            } else if (with > sDm.widthPixels) {
                with = sDm.widthPixels;
            }
            if (lp != null && lp.height > 0) {
                // the view's fixed height
                height = lp.height;
            } else if (height > sDm.heightPixels) {
                height = 1;
            }
            ro = new ResizeOptions(with, height);
        } else {
            // Without a view, full quality allows up to the full screen size.
            if (isFullQuality) {
                ro = new ResizeOptions(sDm.widthPixels, sDm.heightPixels);
            } else {
                // Otherwise the screen width and 1 are passed, with 800 * 480 = 384000 as the
                // third argument.
                float area = 800 * 480;
                ro = new ResizeOptions(sDm.widthPixels, 1, area);
            }
        }
        return ro;
    }
}
