/*
 * Loads images through the Fresco pipeline and configures that pipeline once per process. Every
 * load call builds an ImageRequest and passes it to submitRequest. That method tags the view with
 * the normalized URI, shows any placeholder, and then picks a path. A drawee view with no listener
 * gets a drawee controller. Anything else is fetched as a decoded image, whose result is copied
 * off a two-thread executor and posted to the main thread. init must run before any load, because
 * both request builders read mConfig, and pipeline setup runs only while Fresco is still
 * uninitialized.
 */
package org.velreren.basecore.imageloader.impl.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.core.util.Pools;

import com.facebook.animated.webp.OneFrameWebpDecoder;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.DynamicDefaultDiskStorage;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.DiskStorageCacheFactory;
import com.facebook.imagepipeline.core.DiskStorageFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.pingback.FrescoPingbackHandler;
import com.facebook.imagepipeline.pingback.FrescoPingbackManager;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.qiyi.QiyiFrescoConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.velreren.basecode.libheif.HeifDecoder;
import com.velreren.fresco.animatedheif.OneFrameHeifDecoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageRequest;
import org.velreren.basecore.imageloader.pingback.ImageLoaderPingbackManager;
import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

/**
 * Generic over the HTTP client type so a subclass can turn that client into a pipeline network
 * fetcher through createNetworkFetcher.
 */
public class BaseFrescoImageLoaderImpl<T> extends AbstractImageLoader {
    /**
     * Assigned in init and read by both request builders, so any load before init dereferences
     * null.
     */
    protected ImageLoaderConfig mConfig;
    private static final String QYDRAWEEVIEW_CLASS_NAME = "org.velreren.basecore.widget.QiyiDraweeView";
    private static final String TAG = "FrescoImageLoaderImpl";
    private static final String FLOG_TAG = "QYFresco";

    private static final int NUM_BACKGROUND_THREADS = 2;
    /**
     * Derived once from the processor count at class load; not read elsewhere in this class.
     */
    public static final int DEFAULT_MAX_NUM_THREADS = Runtime.getRuntime().availableProcessors();

    private static Class<?> sDraweeViewClazz = null;

    /**
     * System display metrics captured once at class load, so later rotation or density changes are
     * not reflected in the screen-size fallbacks of getResizeOption.
     */
    private static final DisplayMetrics sDm = Resources.getSystem().getDisplayMetrics();

    /**
     * Static and shared by all instances. initFrescoInternal overwrites it with
     * createNetworkFetcher's result, so a value set through setNetworkFetcher before init is
     * replaced. After init it only changes what getNetworkFetcher returns, because the pipeline
     * already holds its own reference.
     */
    private static NetworkFetcher networkFetcher = null;
    /**
     * Runs DataSubscriber callbacks for the subscriber path. These threads do the bitmap copy and
     * the disk-cache lookup, so that work stays off the main thread.
     */
    private final Executor mBackgroundExecutor;

    private final T mHttpClient;

    public BaseFrescoImageLoaderImpl(final T httpClient) {
        mHttpClient = httpClient;
        // Fixed pool of NUM_BACKGROUND_THREADS threads; extra subscriptions queue rather than
        // spawning threads.
        mBackgroundExecutor = Executors.newFixedThreadPool(
                NUM_BACKGROUND_THREADS, new PriorityThreadFactory(10));
    }

    /**
     * Request for the drawee-controller path. Progressive JPEG rendering is switched on only when
     * the URI string literally ends with ".jpg". That match is case-sensitive, so "a.JPG" or
     * "a.jpg?w=100" render non-progressively.
     */
    private ImageRequestBuilder buildControllerImageRequest(
            ImageView imageView, Uri uri, boolean fullQuality, FetchLevel fetchLevel) {
        String uriStr = uri.toString();
        ImageDecodeOptionsBuilder optionsBuilder =
                ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .setBitmapConfig(mConfig.getBitmapConfig())
                        .setForceStaticImage(mConfig.isForceStatic());
        ImageRequestBuilder builder =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(getResizeOption(imageView, fullQuality))
                        .setProgressiveRenderingEnabled(uriStr.endsWith(".jpg"))
                        .setImageDecodeOptions(optionsBuilder.build());
        // NETWORK_ONLY skips the disk cache, so the image is neither read from nor written to it.
        // Other levels keep the default caching.
        if (fetchLevel == FetchLevel.NETWORK_ONLY) {
            builder = builder.disableDiskCache();
        }

        return builder;
    }

    /**
     * Same as the controller request except that progressive rendering is always off:
     * InnerDataSubscriber ignores unfinished results, so intermediate scans would only cost
     * decoding work.
     */
    private ImageRequestBuilder buildSubscribersImageRequest(
            ImageView imageView, Uri uri, boolean fullQuality, FetchLevel fetchLevel) {
        String uriStr = uri.toString();
        ImageDecodeOptionsBuilder optionsBuilder =
                ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .setBitmapConfig(mConfig.getBitmapConfig())
                        .setForceStaticImage(mConfig.isForceStatic());
        ImageRequestBuilder builder =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(getResizeOption(imageView, fullQuality))
                        .setProgressiveRenderingEnabled(false)
                        .setImageDecodeOptions(optionsBuilder.build());
        if (fetchLevel == FetchLevel.NETWORK_ONLY) {
            builder = builder.disableDiskCache();
        }

        return builder;
    }

    /**
     * @param url 网络图片地址、本地文件绝对路径（转换为 file:// 格式）或 android.resource:// 资源地址（转换为 res:// 格式）
     */
    private String getCompactUri(String url) {
        if (url.startsWith("/")) {
            File f = new File(url);
            if (f.exists() && f.isFile()) {
                url = Uri.fromFile(f).toString();
            }
        }else if(url.startsWith("android.resource://")){
          Uri uri=Uri.parse(url);
            url=new Uri.Builder().scheme("res").authority(uri.getAuthority()).path(uri.getPath()).build().toString();
        }
        return url;
    }

    /*
     * 按类名懒加载 QiyiDraweeView 类
     */
    private Class<?> getDraweeViewClass() {
        // Fast path once loaded. If the class lookup failed, the field stays null and every later
        // call retries the lookup.
        if (sDraweeViewClazz != null) {
            return sDraweeViewClazz;
        }

        synchronized (BaseFrescoImageLoaderImpl.class) {
            try {
                sDraweeViewClazz = Class.forName(QYDRAWEEVIEW_CLASS_NAME);
            } catch (ClassNotFoundException e) {
                FLog.e(TAG, "cannot find class ", QYDRAWEEVIEW_CLASS_NAME);
            }
        }

        return sDraweeViewClazz;
    }

    public static OkHttpNetworkFetcher getNetworkFetcher() {
        // Returns the fetcher only when it is the OkHttp implementation; any other fetcher, or
        // none, yields null.
        if (networkFetcher instanceof OkHttpNetworkFetcher) {
            return (OkHttpNetworkFetcher) networkFetcher;
        }
        return null;
    }

    private ResizeOptions getResizeOption(ImageView imageView, boolean fullQuality) {
        try {
            // With no view, full quality is bounded by the screen size. Otherwise the request gets
            // the screen width, a height of 1 and a maximum bitmap size.
            if (imageView == null) {
                return fullQuality
                        ? new ResizeOptions(sDm.widthPixels, sDm.heightPixels)
                        : new ResizeOptions(sDm.widthPixels, 1, 384000.0f);
            }

            int maxWidth, maxHeight;
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();

            // Before API 16, ImageView has no max-size getters, so the bounds start unlimited and
            // fall through to the screen caps below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maxWidth = imageView.getMaxWidth();
                maxHeight = imageView.getMaxHeight();
            } else {
                maxWidth = Integer.MAX_VALUE;
                maxHeight = Integer.MAX_VALUE;
            }

            // A positive layout width is an exact pixel size and wins outright. MATCH_PARENT (-1)
            // or WRAP_CONTENT (-2) fall back to the view's max width, capped at the screen width.
            // For example, MATCH_PARENT with no max width on a 1080-pixel screen gives 1080.
            if (lp != null && lp.width > 0) {
                maxWidth = lp.width;
            } else {
                if (maxWidth > sDm.widthPixels) {
                    maxWidth = sDm.widthPixels;
                }
            }

            if (lp != null && lp.height > 0) {
                maxHeight = lp.height;
            } else {
                if (maxHeight > sDm.heightPixels) {
                    maxHeight = 1;
                }
            }

            ResizeOptions resizeOption = new ResizeOptions(maxWidth, maxHeight);

            return resizeOption;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while reading view properties yields a 1×1 bound instead of propagating
            // out of the load.
            return new ResizeOptions(1, 1);
        }
    }

    /**
     * Hands the request to a drawee controller, which then owns fetching, decoding and display for
     * that view.
     */
    private void loadImageInternal(SimpleDraweeView simpleDraweeView, Uri uri,
                                   boolean fullQuality, FetchLevel fetchLevel) {
        // QiyiDraweeView 直接设置 URI
        if (QYDRAWEEVIEW_CLASS_NAME.equals(simpleDraweeView.getClass().getName())) {
            // Views of that exact class, not subclasses, get the URI directly. This skips the
            // resize options, fetch level and tracker callbacks built below.
            simpleDraweeView.setImageURI(uri);
            return;
        }

        final String imageUrl = uri.toString();
        // Reports the outcome to the inherited tracker and starts any animated image once its
        // final frame is set, so animations play without caller action.
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                mImgLoaderTracker.onLoadComplete(imageUrl, false,
                        512);
                FLog.e(TAG, "loadImageInternal() onFailure url=", imageUrl, throwable);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (animatable != null) {
                    animatable.start();
                }
                mImgLoaderTracker.onLoadComplete(imageUrl, true,
                        512);
            }
        };

        ImageRequestBuilder builder =
                buildControllerImageRequest(simpleDraweeView, uri, fullQuality, fetchLevel);
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        AbstractDraweeController controller = controllerBuilder
                .setImageRequest(builder.build())
                .setControllerListener(listener)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * Fetches a decoded image without a drawee controller, for plain ImageViews, for drawee views
     * that come with a listener, and for listener-only fetches with a null view.
     */
    private void loadImageWithDataSubscribers(
            ImageView imageView, Uri uri, ImageListener imageListener,
            boolean fullQuality, FetchLevel fetchLevel, String localBackupPath) {
        if (imageView != null) {
            if (ILog.sDebug)
                ILog.i(TAG, "loadImageWithDataSubscribers(), this is a view, ",
                        imageView.getClass().getName());
        } else {
            if (ILog.sDebug)
                ILog.i(TAG, "loadImageWithDataSubscribers(), this has a listener and no view, url=", uri);
        }

        final String url = uri.toString();
        // Extends the shared subscriber only to report completion to the tracker after its own
        // failure and result handling.
        DataSubscriber mInnerSubscriber = new InnerDataSubscriber(imageView, url, imageListener, localBackupPath) {
            @Override
            protected void onFailureImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onFailureImpl(dataSource);
                // Runs on the background executor, immediately after the base class posts the
                // failure to the main thread, so the tracker may hear of it before the listener
                // does.
                mImgLoaderTracker.onLoadComplete(mUrl, false,
                        512);
                FLog.e(TAG, "loadImageWithDataSubscribers() onFailure url=", url,
                        dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImplOnUiThread(Bitmap bitmap) {
                super.onNewResultImplOnUiThread(bitmap);
                // Reached only on the main thread. A null or recycled bitmap counts as failure for
                // the tracker, matching the error the base method reports.
                mImgLoaderTracker.onLoadComplete(mUrl, bitmap != null,
                        512);
            }
        };


        ImageRequestBuilder builder =
                buildSubscribersImageRequest(imageView, uri, fullQuality, fetchLevel);

        // The null caller context is passed straight to the pipeline. The source is not closed
        // here; the subscriber closes the result reference it receives.
        DataSource<CloseableReference<CloseableImage>> mDataSource
                = Fresco.getImagePipeline().fetchDecodedImage(builder.build(), null);
        // Callbacks run on mBackgroundExecutor rather than the main thread, which is why the
        // subscriber posts every view and listener update through sMainHandler.
        mDataSource.subscribe(mInnerSubscriber, mBackgroundExecutor);

    }

    /**
     * Turns a finished pipeline result into a standalone Bitmap copy. It delivers that copy, or an
     * error code, to the view and listener on the main thread.
     */
    private static class InnerDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        /**
         * One main-thread handler shared by all subscribers; every view and listener call goes
         * through it.
         */
        static Handler sMainHandler = new Handler(Looper.getMainLooper());

        /**
         * Weak so that a pending fetch does not keep a discarded view alive. It stays null when no
         * view was given.
         */
        WeakReference<ImageView> mViewRef = null;
        ImageListener mImgListener = null;
        String mUrl = "";
        String mLocalBackUpFilePath = null;

        InnerDataSubscriber(ImageView imageView, String url,
                            ImageListener imageListener, String localBackupPath) {
            if (imageView != null) {
                mViewRef = new WeakReference<ImageView>(imageView);
            }
            mImgListener = imageListener;
            mUrl = url;
            mLocalBackUpFilePath = localBackupPath;
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            final DataSource<CloseableReference<CloseableImage>> finalDataSource = dataSource;
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailureOnUiThread(finalDataSource.getFailureCause());
                }
            });
        }

        protected void onFailureOnUiThread(Throwable tr) {
            if (mImgListener != null) {
                // Code 3 when the pipeline supplied a cause, and 2 when no throwable is passed, as
                // from the bitmap copy path below.
                mImgListener.onErrorResponse(
                        tr != null ? 3 : 2);
                // Listeners that also implement the extended interface get the throwable itself,
                // which may be null, after the code callback.
                if (mImgListener instanceof AbstractImageLoader.ImageMoreInfoListener) {
                    ((AbstractImageLoader.ImageMoreInfoListener) mImgListener).onErrorResponseWithThrowable(tr);
                }
            }
        }

        @Override
        protected void onNewResultImpl(
                DataSource<CloseableReference<CloseableImage>> dataSource) {
            // Intermediate results, such as progressive scans, are ignored; only the final result
            // is handled.
            if (!dataSource.isFinished()) {
                return;
            }
            Bitmap resultBmp = null;
            CloseableReference<CloseableImage> image = dataSource.getResult();
            CloseableReference<Bitmap> imageBitmap = null;
            // A static bitmap is used as is. For an animated image, only its preview frame is
            // taken, and if there is none, resultBmp stays null and is reported as a failure.
            if (image != null && image.get() instanceof CloseableBitmap) {
                resultBmp = ((CloseableBitmap) image.get()).getUnderlyingBitmap();
            } else if (image != null && image.get() instanceof CloseableAnimatedImage) {
                CloseableAnimatedImage imageImpl = (CloseableAnimatedImage) image.get();
                imageBitmap = imageImpl.getImageResult().getPreviewBitmap();
                if (imageBitmap != null) {
                    resultBmp = imageBitmap.get();
                }
            }

            try {
                // The bitmap is copied inside this call, before the finally block closes the
                // references. Once a reference is closed, the pipeline may reuse or recycle the
                // underlying bitmap.
                onNewResultImpl(resultBmp);
            } finally {
                CloseableReference.closeSafely(image);
                CloseableReference.closeSafely(imageBitmap);
            }
        }

        /**
         * Views are set only while their tag still equals this request's URI. If a recycled view
         * was re-tagged by a later submitRequest, it is left alone, but the listener still
         * receives the bitmap.
         */
        @MainThread
        protected void onNewResultImplOnUiThread(Bitmap resultBmp) {
            if (resultBmp == null || resultBmp.isRecycled()) {
                if (mImgListener != null) {
                    // A null or recycled bitmap ends with code -3 and no success callback.
                    mImgListener.onErrorResponse(-3);
                }
                return;
            }

            if (mViewRef != null && mViewRef.get() != null) {
                ImageView imageView = mViewRef.get();
                if (imageView != null &&
                        (imageView.getTag() instanceof String) &&
                        mUrl.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(resultBmp);
                }
            }

            if (mImgListener != null) {
                mImgListener.onSuccessResponse(resultBmp, mUrl);
            }
        }

        /**
         * Runs on the background executor. It copies the bitmap, saves the cached file to the
         * backup path if one was given, and then posts the result to the main thread.
         */
        protected void onNewResultImpl(final Bitmap resultBmp) {
            if (resultBmp == null || resultBmp.isRecycled()) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureOnUiThread(null);
                    }
                });
                return;
            }

            try {
                Bitmap.Config cfg = resultBmp.getConfig();
                // A bitmap can report a null config; the copy then uses ARGB_8888 if it has alpha
                // and RGB_565 if not.
                if (cfg == null) {
                    cfg = resultBmp.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                }

                final Bitmap copyBm = resultBmp.copy(cfg, resultBmp.isMutable());
                FileCache mainFileCache = Fresco.getImagePipelineFactory().getMainFileCache();
                // Looks up the main disk cache with a key built from the URI string. The cast
                // assumes a file-backed resource; any other type throws, and the catch below turns
                // that into a failure callback.
                FileBinaryResource resource = (FileBinaryResource) mainFileCache.getResource(new SimpleCacheKey(mUrl.toString()));

                // Without a cache hit, or without a backup path, no file is copied, and the bitmap
                // is still delivered.
                if (resource != null && mLocalBackUpFilePath != null) {
                    ImageLoader.copyFile(resource.getFile().getPath(), mLocalBackUpFilePath);
                }

                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onNewResultImplOnUiThread(copyBm);
                    }
                });
            } catch (final Throwable throwable) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureOnUiThread(null);
                    }
                });
            }
        }
    }

    /**
     * Disk storage that can refresh an entry's timestamp on every cache hit, when the config's
     * update-time option is on. Age-based eviction then treats recently read entries as fresh.
     */
    private static class MyDynamicDefaultDiskStorage extends DynamicDefaultDiskStorage {

        private boolean isOpenDiskCacheUpdateTimeOpt = false;

        public MyDynamicDefaultDiskStorage(
                int version,
                Supplier<File> rootDirSupplier,
                String baseDirectoryName,
                CacheErrorLogger cacheErrorLogger,
                boolean isOpenDiskCacheUpdateTimeOpt) {
            super(version, rootDirSupplier, baseDirectoryName, cacheErrorLogger);
            this.isOpenDiskCacheUpdateTimeOpt = isOpenDiskCacheUpdateTimeOpt;
        }

        @Override
        public BinaryResource getResource(String resourceId, Object callerContext) throws IOException {
            BinaryResource binaryResource = super.getResource(resourceId, callerContext);
            if (binaryResource != null) {
                // Only successful reads touch the entry; misses and the option being off leave
                // timestamps as the base storage set them.
                if (isOpenDiskCacheUpdateTimeOpt) {
                    touch(resourceId, callerContext);
                }
            }

            return binaryResource;
        }

        @Override
        public boolean touch(String resourceId, Object callerContext) throws IOException {
            return super.touch(resourceId, callerContext);
        }
    }

    /**
     * Fetches with a listener and no view, so submitRequest always takes the subscriber path; no
     * backup path or placeholder is set.
     */
    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener imageListener,
                                          boolean fullQuality, FetchLevel fetchLevel) {
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", fullQuality, ", fetchLevel=", fetchLevel.name());
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .listener(imageListener)
                .isFullQuality(fullQuality)
                .fetchLevel(fetchLevel)
                .build();
        submitRequest(request);
    }

    /**
     * Stores the config before pipeline setup. A later init call replaces mConfig for request
     * building, but it does not reconfigure an already initialized Fresco.
     */
    @Override
    public synchronized void init(ImageLoaderConfig config) {
        super.init(config);

        mConfig = config;

        initFrescoInternal(config.getGlobalContext(), mHttpClient, config);
    }

    protected synchronized void initFrescoInternal(Context context, T httpClient, final ImageLoaderConfig config) {
        // Fresco is initialized at most once per process. If a previous attempt threw before
        // Fresco.initialize, this check lets the next init try again.
        if (Fresco.hasBeenInitialized()) {
            return;
        }

        try {
            ILog.w(TAG, "initFresco() fresco preparing to initialize");
            if (config.getFLogDelegate() != null) {
                FLog.setLoggingDelegate(config.getFLogDelegate());
            }
            FLog.setMinimumLoggingLevel(ILog.getLogLevel());

            Set<RequestListener> requestListeners = new HashSet<>();
            // The config's listener is added as given; a null listener would go into the set as a
            // null entry.
            requestListeners.add(config.getRequestListener());

            // Replaces the static fetcher with the subclass's client-based fetcher; in this class
            // that result is null.
            networkFetcher = createNetworkFetcher(httpClient);

            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            // Every main disk cache the pipeline creates uses the touch-on-read storage, reading
            // the update-time flag from this config.
            builder.setFileCacheFactory(new DiskStorageCacheFactory(new DiskStorageFactory() {
                @Override
                public DiskStorage get(DiskCacheConfig diskCacheConfig) {
                    return new MyDynamicDefaultDiskStorage(
                            diskCacheConfig.getVersion(),
                            diskCacheConfig.getBaseDirectoryPathSupplier(),
                            diskCacheConfig.getBaseDirectoryName(),
                            diskCacheConfig.getCacheErrorLogger(),
                            config.isOpenDiskCacheUpdateTimeOpt());
                }
            }));

            if(config.getImageCacheStatsTracker() != null){
                builder.setImageCacheStatsTracker(config.getImageCacheStatsTracker());
            }

            // A positive maximum bitmap size installs a transcoder limited to it; zero or below
            // keeps Fresco's default transcoder.
            if (config.getMaxBitmapSize() > 0) {
                builder.setImageTranscoderFactory(new SimpleImageTranscoderFactory(config.getMaxBitmapSize()));
            }
            ImageDecoderConfig.Builder decoderConfigBuilder = null;
            final HeifDecoder.HeifFormatDecoder heifFormatDecoder;
            // HEIF support adds a decoding capability for the HEIF format and turns on the
            // decoder's static enable flag. The decoder instance is kept so it can be given the
            // pipeline's pools after the config is built.
            if (config.isHeicDecoderEnable()) {
                decoderConfigBuilder = ImageDecoderConfig.newBuilder();
                HeifDecoder.sEnable = true;
                heifFormatDecoder = new HeifDecoder.HeifFormatDecoder();
                decoderConfigBuilder.addDecodingCapability(HeifDecoder.HEIF_FORMAT, new HeifDecoder.HeifFormatChecker(), heifFormatDecoder);
                // With animation disabled, animated HEIF gets a decoder that produces a single
                // frame.
                if(!config.isAnimatedEnable()){
                    decoderConfigBuilder.addDecodingCapability(HeifDecoder.HEIF_FORMAT, new HeifDecoder.HeifFormatChecker(), heifFormatDecoder)
                            .addDecodingCapability(OneFrameHeifDecoder.HEIF_ANIMATED_FORMAT, new OneFrameHeifDecoder.HeifFormatChecker(), new OneFrameHeifDecoder.HeifFormatDecoder());
                }
            } else {
                heifFormatDecoder = null;
            }

            // With animation disabled, animated WebP also decodes to one frame. The decoder config
            // is created here if HEIF did not already create it.
            if (!config.isAnimatedEnable()) {
                if(decoderConfigBuilder == null){
                    decoderConfigBuilder = ImageDecoderConfig.newBuilder();
                }
                decoderConfigBuilder.addDecodingCapability(OneFrameWebpDecoder.WEBP_ANIMATED_FORMAT, new OneFrameWebpDecoder.WebpFormatChecker(), new OneFrameWebpDecoder.WebpFormatDecoder());
            }
            // The pipeline gets a custom decoder config only when at least one capability was
            // added above.
            if (decoderConfigBuilder != null) {
                builder.setImageDecoderConfig(decoderConfigBuilder.build());
            }



            ExceptionDeliver exceptionDeliver = config.getExceptionDeliver();

            float memoryCacheRatio = config.getMemoryCacheRatio();
            float memCacheRatioRatio = config.getMemCacheRatioRatio();
            // Clamps the multiplier to the range 1.0 to 2.0: 0.5 becomes 1.0, and 3.0 becomes 2.0.
            if (memCacheRatioRatio < 1.0f) {
                memCacheRatioRatio = 1.0f;
            } else if (memCacheRatioRatio > 2.0f) {
                memCacheRatioRatio = 2.0f;
            }

            int memorySize = 0;
            int memoryCacheSize = 0;
            if (context != null) {
                // Memory class in megabytes times ByteConstants.MB gives bytes; a memory class of
                // 256 gives 268435456. Without a context, both sizes stay 0.
                final int maxMemory = Math.min(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * ByteConstants.MB,
                            Integer.MAX_VALUE);
                memorySize = maxMemory;
                memoryCacheSize = maxMemory;
            }
            String bitmapConfig = "ARGB_8888";

            // Low-memory mode forces RGB_565 bitmaps and decodes progressive JPEGs every second
            // scan. A custom bitmap-cache supplier is installed only when the ratio is in (0,
            // 0.25].
            if (config.getMemoryConfigSwitch() || config.getLowDeviceMode()) {
                bitmapConfig = "RGB_565";
                if (memoryCacheRatio > 0 && memoryCacheRatio <= 0.25f) {
                    // Only reported through the pingback settings map; the cache limit itself
                    // comes from the supplier. With 268435456 bytes, a ratio of 0.2 and a
                    // multiplier of 1.5, it gives Math.round(80530636.8) = 80530637.
                    memoryCacheSize = Math.round(memorySize * memoryCacheRatio * memCacheRatioRatio);

                    int encodedMemoryCacheSize = 128;
                    // The base value scaled by the clamped multiplier and rounded: with a
                    // multiplier of 1.5, 128 becomes 192.
                    encodedMemoryCacheSize = Math.round(encodedMemoryCacheSize * memCacheRatioRatio);
                    builder.setBitmapMemoryCacheParamsSupplier(new QYBitmapMemorySupplier(context, memoryCacheRatio, encodedMemoryCacheSize));
                }
                builder.setProgressiveJpegConfig(new ProgressiveJpegConfig() {
                    @Override
                    public QualityInfo getQualityInfo(int scanNumber) {
                        // A scan counts as good enough from scan 5 onward and is never reported as
                        // full quality. Together with the next method, decoding visits every
                        // second scan.
                        return ImmutableQualityInfo.of(scanNumber, scanNumber >= 5, false);
                    }

                    @Override
                    public int getNextScanNumberToDecode(int scanNumber) {
                        return scanNumber + 2;
                    }
                });
                builder.setBitmapsConfig(Bitmap.Config.RGB_565);
                if (exceptionDeliver != null) {
                    Exception exception = new Exception();
                    exceptionDeliver.deliver(10, "memory_cache_ratio", "QYBitmapMemorySupplier memoryCacheRatio = " + memoryCacheRatio, exception, false);
                }
            } else {
                // Normal mode uses the configured bitmap config. It installs a supplier when the
                // secondary ratio is in (0, 0.25] or the multiplier is above 1; otherwise Fresco's
                // default bitmap cache parameters stay.
                float memCacheRatio = config.getMemCacheRatio();
                int encodedMemoryCacheSize = 256;
                encodedMemoryCacheSize = Math.round(encodedMemoryCacheSize * memCacheRatioRatio);
                if (memCacheRatio > 0 && memCacheRatio <= 0.25f) {
                    // The multiplier only changes which supplier constructor is used and how the
                    // reported size is computed; the supplier receives either the multiplier or
                    // the ratio, never both.
                    if (memCacheRatioRatio > 1) {
                        memoryCacheSize = Math.round(memorySize * memCacheRatio * memCacheRatioRatio);
                        builder.setBitmapMemoryCacheParamsSupplier(new QYBitmapMemSupplier(context, memCacheRatioRatio, encodedMemoryCacheSize));
                    } else {
                        memoryCacheSize = Math.round(memorySize * memCacheRatio);
                        builder.setBitmapMemoryCacheParamsSupplier(new QYBitmapMemSupplier(context, memCacheRatio));
                    }
                } else if (memCacheRatioRatio > 1) {
                    // With no valid ratio but a multiplier above 1, the reported size uses a fixed
                    // quarter of memory: 268435456 × 0.25 × 1.5 = 100663296.
                    memoryCacheSize = Math.round(memorySize * 0.25f * memCacheRatioRatio);
                    builder.setBitmapMemoryCacheParamsSupplier(new QYBitmapMemSupplier(context, memCacheRatioRatio, encodedMemoryCacheSize));
                }
                builder.setBitmapsConfig(config.getBitmapConfig());
                if(config.getBitmapConfig() == Bitmap.Config.ARGB_8888){
                    bitmapConfig = "ARGB_8888";
                }
                else {
                    bitmapConfig = "RGB_565";
                }
            }
            // Copies the effective settings into the pingback config so pingback reports reflect
            // what the pipeline was built with.
            if (config.getImgPingbackConfig() != null) {
                config.getImgPingbackConfig().memCacheRatioRatio = memCacheRatioRatio;
                config.getImgPingbackConfig().isOpenDiskCacheUpdateTimeOpt = config.isOpenDiskCacheUpdateTimeOpt();
                config.getImgPingbackConfig().isOpenQtp = config.requestNetEnable();
                config.getImgPingbackConfig().bitmapConfig = config.getBitmapConfig();
            }
            NoOpMemoryTrimmableRegistry noOpMemoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
            noOpMemoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
                @Override
                public void trim(MemoryTrimType trimType) {
                    final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                    // Trim types are matched by their suggested ratio, so any trim type whose
                    // ratio equals one of these three also clears the memory caches.
                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {

                        // A trim can arrive before initialization finishes or after it failed, and
                        // the pipeline is only reached once Fresco is initialized.
                        if (Fresco.hasBeenInitialized()) {
                            Fresco.getImagePipelineFactory().getImagePipeline().clearMemoryCaches();
                        }
                        if (exceptionDeliver != null) {
                            Exception exception = new Exception();
                            String detail = "MemoryTrimmableRegistry#trim() trimRatio = " + trimType.getSuggestedTrimRatio();
                            exceptionDeliver.deliver(10, "trim_memory", detail, exception, false);
                        }
                    }
                }
            });

            // The optional pipeline parts below replace Fresco's defaults only when the config
            // supplies them.
            if (config.getDiskCacheConfig() != null) {
                builder.setMainDiskCacheConfig(config.getDiskCacheConfig());
            }

            if (config.getExecutorSupplier() != null) {
                builder.setExecutorSupplier(config.getExecutorSupplier());
            }

            if (config.getEncodedMemoryCacheParamsSupplier() != null) {
                builder.setEncodedMemoryCacheParamsSupplier(config.getEncodedMemoryCacheParamsSupplier());
            }

            if (config.getPoolFactory() != null) {
                builder.setPoolFactory(config.getPoolFactory());
            }

            if (config.ismUseBitmapPrepareToDraw()) {
                builder.experiment().setBitmapPrepareToDraw(config.ismUseBitmapPrepareToDraw(),
                        config.getmBitmapPrepareToDrawMinSizeBytes(),
                        config.getmBitmapPrepareToDrawMaxSizeBytes(),
                        config.ismBitmapPrepareToDrawForPrefetch());
            }
            QiyiFrescoConfig.setDraweeViewPrefetch(config.getDraweeViewPrefetch());
            builder.setMemoryTrimmableRegistry(noOpMemoryTrimmableRegistry)
                    .setRequestListeners(requestListeners)
                    .setNetworkFetcher(networkFetcher)
                    .setDownsampleEnabled(true);

            ImagePipelineConfig imagePipelineConfig = builder.build();

            // The pool factory exists only on the built config. So the HEIF decoder gets its
            // bitmap pool and a synchronized ByteBuffer pool, one slot per byte-array pool thread,
            // after build and before initialize.
            if (heifFormatDecoder != null && imagePipelineConfig.getPoolFactory() != null
                    && imagePipelineConfig.getPoolFactory().getBitmapPool() != null) {
                PoolFactory poolFactory = imagePipelineConfig.getPoolFactory();
                int maxNumThreads = poolFactory.getFlexByteArrayPoolMaxNumThreads();
                final Pools.SimplePool<ByteBuffer> byteBuffers =
                        new Pools.SynchronizedPool<>(maxNumThreads);
                final BitmapPool bitmapPool = poolFactory.getBitmapPool();
                heifFormatDecoder.setPools(bitmapPool, maxNumThreads, byteBuffers);
            }

            Fresco.initialize(context, imagePipelineConfig);

            FrescoPingbackHandler pingbackHandler = config.getPingbackHandler();
            // An explicitly configured handler wins. Otherwise a handler is built only when the
            // pingback config exists and has pingback switched on.
            if (pingbackHandler == null && config.getImgPingbackConfig() != null && config.getImgPingbackConfig().isOpenPingback()) {
                pingbackHandler = new ImageLoaderPingbackManager(config.getGlobalContext(), config.getImgPingbackConfig());
            }
            if (pingbackHandler != null) {
                FrescoPingbackManager.setPingbackHandler(pingbackHandler);
                FrescoPingbackManager.setMemoryStaticInterval(config.getMemoryStaticInterval());
                FrescoPingbackManager.setPostMemeryHitInfo(config.getPostMemoryHit());
                // The sizes and bitmap config computed above are reported here once, as strings.
                Map<String, String> mapData = new HashMap();
                mapData.put("memorySize", Integer.toString(memorySize));
                mapData.put("memoryCacheSize", Integer.toString(memoryCacheSize));
                mapData.put("bitmapsConfig", bitmapConfig);
                FrescoPingbackManager.handleSettingInfo(mapData);
            }
            QiyiFrescoConfig.setAutoResizeopen(config.getAutoResize());
            QiyiFrescoConfig.setDefaultFadeDuring(config.getDefaultFadeDuring());
        } catch (Throwable e) {
            // Any failure is only logged. Fresco then stays uninitialized, and later pipeline
            // calls depend on a successful retry of init.
            FLog.e(TAG, "initFresco() fresco init failed with exception : " + e.getMessage());
        }
    }

    @Override
    protected void loadImageImpl(Context context, ImageView imageView, String url, ImageListener imageListener, boolean fullQuality, String localBackupPath) {
        // Records the start before the request is built; completion is reported from either load
        // path.
        mImgLoaderTracker.onLoadStart(url, 512);
        ILog.i(TAG, "loadImageImpl(), image loaded by fresco loader, url=", url);
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .listener(imageListener)
                .fetchLevel(FetchLevel.FULL_FETCH)
                .localBackUpFilePath(localBackupPath)
                .isFullQuality(fullQuality)
                .into(imageView)
                .build();
        submitRequest(request);
    }

    private void loadPlaceholderImage(View contentView, int placeholderResId) {
        // Placeholders apply only for a non-null view and a positive resource id. Drawee views get
        // it through their hierarchy, other ImageViews directly, and any other view is left alone.
        if (contentView != null && placeholderResId > 0) {
            if (contentView instanceof SimpleDraweeView) {
                SimpleDraweeView followImage = (SimpleDraweeView) contentView;
                GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) followImage.getHierarchy();
                hierarchy.setPlaceholderImage(placeholderResId);
                followImage.setHierarchy(hierarchy);
            } else if (contentView instanceof ImageView) {
                ((ImageView) contentView).setImageResource(placeholderResId);
            }
        }
    }

    /**
     * 设置自定义网络加载框架
     */
    public static void setNetworkFetcher(NetworkFetcher fetcher) {
        // Takes effect for getNetworkFetcher right away, but it reaches the pipeline only if no
        // later initialization overwrites it.
        networkFetcher = fetcher;
    }

    @Override
    protected void setPauseNetwork(boolean shouldPause) {
        super.setPauseNetwork(shouldPause);

        // Forwards to the pipeline after the base class records the state.
        if (shouldPause) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    /**
     * Hook for subclasses to build a fetcher from the HTTP client. This implementation returns
     * null.
     */
    NetworkFetcher createNetworkFetcher(T client) {
        return null;
    }

    @Override
    protected void submitRequest(ImageRequest request) {
        View contentView = request.getView();
        String url = getCompactUri(request.getUri());
        ImageListener l = request.getImageListener();
        boolean fullQuality = request.isFullQuality();
        FetchLevel fetchLevel = request.getFetchLevel();
        int placeholderResId = request.getPlaceholderId();
        String localBackUpFilePath = request.getLocalBackUpFilePath();

        if (contentView != null) {
            // The tag records which URI this view now expects. InnerDataSubscriber compares it
            // before setting a bitmap, so a slower earlier request cannot overwrite a newer one.
            contentView.setTag(url);
        }

        loadPlaceholderImage(contentView, placeholderResId);

        // Only a drawee view without a listener uses the controller path. Views with a listener,
        // plain ImageViews and a null view all use the subscriber path, which casts the view to
        // ImageView.
        if (l == null && contentView instanceof SimpleDraweeView) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) contentView;
            loadImageInternal(simpleDraweeView, Uri.parse(url), fullQuality, fetchLevel);
        } else {
            loadImageWithDataSubscribers(
                    (ImageView) contentView, Uri.parse(url), l, fullQuality, fetchLevel, localBackUpFilePath);
        }
    }
}
