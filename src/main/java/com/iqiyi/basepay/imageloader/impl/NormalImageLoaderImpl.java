/*
 * Loads images for an ImageView or a callback through three levels: a memory cache keyed by url
 * plus image type, then a two-thread disk pool, then network downloads that a scheduler thread
 * feeds into a ten-thread pool. A DiskLoader task first reads disk or the local file. On a miss it
 * queues a NetworkLoader2 with the scheduler, which checks disk again and then downloads.
 * Successful loads are put into memory and handed to a single writer loop that writes them to disk
 * in order. The constructor starts the scheduler and writer loops on the network pool, and both
 * pools share the 40-entry lruLoaders map.
 */
package com.iqiyi.basepay.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ComicVideoListener;
import com.iqiyi.basepay.imageloader.DeviceProperties;
import com.iqiyi.basepay.imageloader.DiskCache;
import com.iqiyi.basepay.imageloader.ImageLogger;
import com.iqiyi.basepay.imageloader.ImageMemoryCache;
import com.iqiyi.basepay.imageloader.ImageUtils;
import com.iqiyi.basepay.imageloader.Resource;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.IResponseParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NormalImageLoaderImpl extends AbstractImageLoader {

    /**
     * Names disk threads with a counter that starts at 1, so the first two threads are
     * "NormalImageLoaderImpl:disk:1" and "NormalImageLoaderImpl:disk:2".
     */
    private final ThreadFactory diskThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread th = new Thread(r, "NormalImageLoaderImpl:disk:" + this.counter.getAndIncrement());
            return th;
        }
    };
    private final ThreadFactory networkThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread th = new Thread(r, "NormalImageLoaderImpl:network:" + this.counter.getAndIncrement());
            return th;
        }
    };
    /**
     * Insertion-ordered map that removeEldestEntry trims to at most 40 entries: the 41st put
     * evicts the oldest key. The same instance is given to both executors, so they share these
     * entries.
     */
    private Map<String, DeviceProperties> lruLoaders = new LinkedHashMap<String, DeviceProperties>() {
        private static final long serialVersionUID = -3664050382241914314L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, DeviceProperties> eldest) {
            return size() > 40;
        }
    };
    private final ComicVideoListener diskExecutor;
    private final ComicVideoListener networkExecutor;
    private TaskScheduler scheduler;
    private DiskWriter diskWriter;
    private DiskCache diskCache;

    public NormalImageLoaderImpl (ImageMemoryCache imageMemoryCache) {
        super(imageMemoryCache);

        // Disk pool with 2 threads, a 2-second keep-alive and a queue of 40. DiscardOldestPolicy
        // drops the oldest queued load when the queue is full, so the most recent requests are the
        // ones kept.
        this.diskExecutor = new ComicVideoListener(2, 2, 2L, TimeUnit.SECONDS, new LinkedBlockingQueue(40), this.diskThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy(), this.lruLoaders);
        // Network pool with 10 threads and a queue of only 1 slot. The scheduler checks that slot
        // before it hands off a task, so it is not overwritten by DiscardOldestPolicy.
        this.networkExecutor = new ComicVideoListener(10, 10, 2L, TimeUnit.SECONDS, new LinkedBlockingQueue(1), this.networkThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy(), this.lruLoaders);
        this.scheduler = new TaskScheduler();
        this.diskWriter = new DiskWriter();
        this.diskCache = new DiskCache();

        // Idle threads, core threads included, end after the 2-second keep-alive. A thread that is
        // running a task does not time out.
        this.diskExecutor.allowCoreThreadTimeOut(true);
        this.networkExecutor.allowCoreThreadTimeOut(true);
        // The scheduler and writer are loops that end only on interrupt after their stop flag is
        // set. Each one holds a network thread for as long as it runs, which leaves the other
        // threads for downloads.
        this.networkExecutor.execute(this.scheduler);
        this.networkExecutor.execute(this.diskWriter);
    }

    @Override
    protected void loadImageImpl2(Context context, ImageView imageView, final String url, ImageType imageType, RootHandler callback, final boolean isFullQuality) {
        this.imagePicker.markImage(url, false);
        ImageLogger.logInfo("NormalImageLoaderImpl", "loadImageImpl(), image loaded by normal loader, url=", url);
        if(imageView != null) {
            ImageLogger.logInfo("NormalImageLoaderImpl", "loadImageImpl(), view=", imageView.getClass().getName());
        }
        // A null type is inferred from the url suffix. That type then becomes part of the cache
        // key, and it also decides the GIF handling below.
        if(imageType == null) {
            imageType = inferImageType(url);
        }

        // 可以通过本地路径，加载图片
        boolean isLocalImage = false;
        // A path counts as local only when it is not http(s) and names an existing regular file. A
        // missing path is treated as remote, so after a disk miss it goes to the network stage.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            final File imageFile = new File(url);
            if (imageFile.exists() && imageFile.isFile()) {
                isLocalImage = true;
            }
        }

        // 若内存cache中有，就直接从内存cache中拿
        Resource memResource = getCachedResource(url, imageType);
        // The memory lookup uses the url plus the type. A hit whose Resource holds null falls
        // through to the disk stage like a miss.
        Object imageTypeObj = null;
        if (memResource != null) {
            imageTypeObj = memResource.getResource();
        }
        if (imageTypeObj != null) {
            ImageLogger.logDebug("NormalImageLoaderImpl", "loadImageImpl() from memory: ", url);
            this.imagePicker.reportImage(url, true, 5);

            // 若获取得到的是bitmap
            if (imageTypeObj instanceof Bitmap && !imageType.equals(ImageType.GIF)) {
                // get bitmap and image set into imageView
                if (imageView != null && url.equals(imageView.getTag())) {
                    // The view is set only while its tag still equals this url, so a recycled list
                    // view that now shows another url is not overwritten. The callback is told
                    // either way.
                    imageView.setImageBitmap((Bitmap) imageTypeObj);
                    if (callback != null) {
                        ((RootHandler) callback).onSuccessResponse((Bitmap) imageTypeObj, url);
                    }
                } else if (callback != null) {
                    ((RootHandler) callback).onSuccessResponse((Bitmap) imageTypeObj, url);
                }
            }

            // Returns on every memory hit, including a GIF or non-Bitmap resource, in which case
            // neither the view nor the callback hears anything.
            return;
        }

        //若内存cache中没有，再从磁盘cache中拿
        ImageLogger.logDebug("NormalImageLoaderImpl", "loadImageImpl(), start loadImage from disk...");
        // A view load reads its url from the view's tag, not from the url argument. If the tag is
        // not a String, the task has no url and its run() only logs.
        if(imageView != null) {
            submitViewLoad(context, imageView, imageType, isFullQuality, callback, 0, isLocalImage);
        } else {
            submitUrlLoad(context, url, imageType, isFullQuality, callback, 0, isLocalImage);
        }
    }

    // 通过图片url获得ImageType
    private AbstractImageLoader.ImageType inferImageType(String url) {
        // Suffix checks are case-sensitive and see the whole string. "a.GIF" and "a.png?w=1" both
        // come out as JPG.
        if (url.endsWith(".gif")) {
            return AbstractImageLoader.ImageType.GIF;
        }
        if (url.endsWith(".png")) {
            return AbstractImageLoader.ImageType.PNG;
        }
        return AbstractImageLoader.ImageType.JPG;
    }

    @Override
    protected void fetchBitmapRawDataImpl2(final Context context, final String url, final RootHandler imgListener, final boolean isFullQuality, final FetchLevel level) {
        ImageLogger.logInfo("NormalImageLoaderImpl", "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", level.name());

        // Cache-and-network mode looks in memory under the JPG type and casts the resource
        // straight to Bitmap on the caller's thread. On a miss it queues a url load whose
        // FetchListener also saves the bitmap back under the JPG type.
        if (level == FetchLevel.NETWORK_AND_CACHE) {
            final Resource resource = getCachedResource(url, AbstractImageLoader.ImageType.JPG);
            if (resource != null) {
                imgListener.onSuccessResponse((Bitmap) resource.getResource(), url);
            } else {
                // This local check uses isFile alone, which is false for a missing path. So
                // "/sdcard/x.jpg" counts as local only when that file exists.
                submitUrlLoad(context, url, AbstractImageLoader.ImageType.JPG, isFullQuality, new FetchListener(this, imgListener, context, url, isFullQuality), 0, !url.startsWith("http://") && !url.startsWith("https://") && new File(url).isFile());
            }
        } else if (level == FetchLevel.NETWORK_ONLY) {
            // Network-only mode skips both caches and stores nothing. The parser decodes the bytes
            // at full size, or through ImageUtils.decodeBytes with the context when full quality
            // is off.
            HttpRequest.Builder<Bitmap> builder = new HttpRequest.Builder<>();
            builder.url(url).parser(new IResponseParser<Bitmap>() {
                @Override
                public Bitmap parse(byte[] byteData, String contentEncoding) throws Exception {
                    if (isFullQuality) {
                        return BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                    }

                    return ImageUtils.decodeBytes(context, byteData);
                }
            });

            HttpRequest<Bitmap> req = builder.genericType(Bitmap.class).build();
            req.sendRequest(new INetworkCallback<Bitmap>() {
                @Override
                public void onErrorResponse(Exception error) {
                    // Any request error reaches the listener as reason -1. The exception itself
                    // only goes to the log.
                    imgListener.onErrorResponse(-1);
                    ImageLogger.logError("NormalImageLoaderImpl", error);
                }

                @Override
                public void onResponse(final Bitmap bitmap) {
                    imgListener.onSuccessResponse(bitmap, url);
                }

            });
        } else {
            // Any other level goes to the base class loader with no view.
            loadImageInternal(context, url, null, imgListener, isFullQuality);
        }
    }

    /**
     * The type is appended to the url to form the key, so each url is cached once per type; for
     * example, a CIRCLE result never answers a JPG lookup. putCachedResource builds the same key,
     * and the two must stay in step.
     */
    private Resource getCachedResource(String key, ImageType imageType) {
        key += imageType;
        return (Resource) memoryCache.get(key);
    }

    private void putCachedResource(String key, Resource result, ImageType imageType) {
        key += imageType;
        memoryCache.put(key, result);
    }

    /**
     * Both submit methods start on the disk pool. The network stage is reached only after that
     * pool misses.
     */
    private void submitViewLoad(Context context, ImageView imageView, ImageType imageType, boolean isFullQuality, RootHandler callback, int loadFlags, boolean isLocalImage) {
        this.diskExecutor.execute(new DiskLoader(context, imageView, imageType, isFullQuality, callback, loadFlags, isLocalImage));
    }

    private void submitUrlLoad(Context context, String url, ImageType imageType, boolean isFullQuality, RootHandler callback, int loadFlags, boolean isLocalImage) {
        this.diskExecutor.execute(new DiskLoader(context, url, imageType, isFullQuality, callback, loadFlags, isLocalImage));
    }

    /**
     * Orders network downloads with two deques of capacity 11 that the code keeps at about 10
     * entries each. pendingTasks holds the newest requests. deferredTasks holds overflow and tasks
     * whose view has moved on to another url.
     */
    private class TaskScheduler implements Runnable {
        private LinkedBlockingDeque<Runnable> pendingTasks;
        private LinkedBlockingDeque<Runnable> deferredTasks;
        private final Object lock;
        private boolean stopped;
        private boolean paused;
        private TaskScheduler() {
            pendingTasks = new LinkedBlockingDeque<Runnable>(11);
            deferredTasks = new LinkedBlockingDeque<Runnable>(11);
            lock = new Object();
            stopped = false;
            paused = false;
        }

        /**
         * When pending already holds 10 or more, its oldest tasks move to the front of deferred.
         * Deferred is first trimmed from its tail until it holds fewer than 10. For example, with
         * 10 pending, one task moves over and the new one makes 10 again. Exceptions are caught
         * here, so callers on disk threads never see them.
         */
        void enqueue(Runnable t) {
            try {
                for (; this.pendingTasks.size() >= 10;) {
                    Runnable firstItem = this.pendingTasks.removeFirst();
                    if (firstItem != null) {
                        while (this.deferredTasks.size() >= 10) {
                            this.deferredTasks.removeLast();
                        }
                        this.deferredTasks.offerFirst(firstItem);
                    }
                }
                this.pendingTasks.addLast(t);
            }catch(Exception e){
            }
        }

        @Override
        public void run() {
            // Runs at background priority so that this loop does not compete with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            while(!this.stopped) {
                try {
                    // Blocks on the lock's monitor until another thread calls notify on it.
                    if (this.paused) {
                        ImageLogger.logDebug("MessageMonitor","run wait pause cancel");
                        this.waitWhilePaused();
                    } else if(NormalImageLoaderImpl.this.networkExecutor.getQueue().remainingCapacity() < 1) {
                        ImageLogger.logDebug("MessageMonitor", "run sleep 40ms");
                        Thread.sleep(40L);
                    } else {
                        Runnable task = null;
                        int leftPendingTasks = this.pendingTasks.size();
                        int leftDeferredTasks = this.deferredTasks.size();

                        // Pending tasks go first. A task whose view tag no longer equals its url
                        // is moved to the front of deferred rather than run. A url-only task has
                        // no view and always fails the tag check, so it is deferred once and runs
                        // on a later pass after pending empties.
                        if (leftPendingTasks > 0) {
                            task = this.pendingTasks.takeFirst();
                            // The cast needs every queued Runnable to be a NetworkLoader2, which
                            // is true for every enqueue call shown.
                            NetworkLoader2 t = (NetworkLoader2) task;

                            // 任务分发
                            if (!t.isViewTagMatching()) {
                                task = null;
                                // Making room in deferred drops tasks from its tail, and each
                                // dropped url is reported with code 4.
                                while (this.deferredTasks.size() >= 10) {
                                    Runnable evicted = this.deferredTasks.removeLast();
                                    imagePicker.reportImage(((NetworkLoader2) evicted).url, false, 4);
                                }
                                this.deferredTasks.offerFirst(t);
                            }
                        } else if (leftDeferredTasks > 0) {
                            // Deferred tasks are run without a tag check. Run and processDownload
                            // still leave out an empty url, or a view that has been collected with
                            // no callback given.
                            task = this.deferredTasks.takeFirst();
                        } else {
                            // With both deques empty, takeFirst blocks this thread until enqueue
                            // adds a task.
                            task = this.pendingTasks.takeFirst();
                            NetworkLoader2 t = (NetworkLoader2) task;

                            if (!t.isViewTagMatching()) {
                                task = null;
                                while (this.deferredTasks.size() >= 10) {
                                    Runnable evicted = this.deferredTasks.removeLast();
                                    imagePicker.reportImage(((NetworkLoader2) evicted).url, false, 4);
                                }
                                this.deferredTasks.offerFirst(t);
                            }
                        }

                        if (task != null) {
                            networkExecutor.execute(task);
                        }
                    }
                    continue;
                } catch (InterruptedException interrupted) {
                    if (!this.stopped) {
                        continue;
                    }

                    Thread.currentThread().interrupt();
                }

                return;
            }
        }

        void waitWhilePaused() throws InterruptedException {
            synchronized(this.lock) {
                this.lock.wait();
            }
        }
    }

    /**
     * Writes results to disk one at a time on a single thread, in FIFO order. The queue holds up
     * to 20 writes.
     */
    private class DiskWriter implements Runnable {
        private LinkedBlockingDeque<WriteTask> pendingWrites = new LinkedBlockingDeque(20);
        private Boolean stopped = false;

        void enqueueWrite(Context context, String url, Resource<?> result, AbstractImageLoader.ImageType imageType, int loadFlags) {
            // A null url or null result is ignored. Failures while queuing are only logged.
            if(url != null && result != null) {
                try {
                    DiskWriter.WriteTask task = new DiskWriter.WriteTask(context, url, result, imageType, loadFlags);

                    // When 20 writes are waiting, the oldest are dropped, so under load the most
                    // recent downloads are the ones that reach disk.
                    while(this.pendingWrites.size() >= 20) {
                        this.pendingWrites.removeFirst();
                    }

                    this.pendingWrites.addLast(task);
                } catch (Exception e1) {
                    Log2.logMessage(e1.getMessage());
                }
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            while(!this.stopped.booleanValue()) {
                try {
                    // takeFirst blocks until a write arrives. Because this is the only consumer,
                    // diskCache.write calls from this class never overlap.
                    DiskWriter.WriteTask t = (DiskWriter.WriteTask)this.pendingWrites.takeFirst();
                    if(t != null) {
                        // The task's level field carries the loadFlags given at enqueue time.
                        NormalImageLoaderImpl.this.diskCache.write(t.context, t.url, t.resource, t.imageType, t.level);
                    }
                    continue;
                } catch (InterruptedException interrupted) {
                    if(!this.stopped.booleanValue()) {
                        continue;
                    }

                    Thread.currentThread().interrupt();
                }

                return;
            }
        }

        class WriteTask {
            private Context context;
            private String url;
            private Resource<?> resource;
            private AbstractImageLoader.ImageType imageType;
            private int level;

            public WriteTask(Context context, String url, Resource<?> resource, AbstractImageLoader.ImageType imageType, int level) {
                this.context = context;
                this.url = url;
                this.resource = resource;
                this.imageType = imageType;
                this.level = level;
            }
        }
    }

    /**
     * Shared state and delivery for both load stages. The view is held weakly so that a queued
     * task does not keep a destroyed view alive. Each task makes its own Handler on the main
     * looper, so tasks can be built on any thread.
     */
    private static class LoadTask extends DeviceProperties {
        protected WeakReference<ImageView> viewRef = null;		// 内嵌的图片控件
        protected String url = null;             // 图片的url
        protected ImageType imageType = ImageType.JPG;	// 图片类型
        protected boolean fullQuality = false;	// 是否使用全质量图模式加载
        protected RootHandler callback;
        protected boolean localFile = false;
        protected int loadFlags;
        protected Context context;              // 上下文

        /**
         * The result is held weakly, so getResult can return null once nothing else refers to the
         * decoded resource.
         */
        private WeakReference<Resource<?>> resultRef;
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * An empty url leaves url null, and run() then only logs.
         */
        public LoadTask(Context context, String url, ImageType imageType, boolean fullQuality, RootHandler callback, int loadFlags,boolean localFile) {
            if (!StringUtils2.isEmpty(url)) {
                this.url = url;
            }

            this.imageType = imageType;
            this.fullQuality = fullQuality;
            this.callback = callback;
            this.loadFlags = loadFlags;
            this.context = context;
            this.localFile = localFile;
        }

        /**
         * The url comes from the view's tag, and the view is kept only when that tag is a String.
         * Otherwise both url and viewRef stay null.
         */
        public LoadTask(Context context, ImageView imageView, ImageType imageType, boolean fullQuality, RootHandler callback, int loadFlags,boolean localFile) {
            if (imageView != null && imageView.getTag() != null && imageView.getTag() instanceof String) {
                this.url = (String)imageView.getTag();
                this.viewRef = new WeakReference(imageView);
            }

            this.imageType = imageType;
            this.fullQuality = fullQuality;
            this.callback = callback;
            this.loadFlags = loadFlags;
            this.context = context;
            this.localFile = localFile;
        }

        @Override
        public Object getLoadKey() {
            if (!StringUtils2.isEmpty(this.url)) {
                return this.url;
            }
            super.getLoadKey();
            return this;
        }

        @Override
        protected Resource getResult() {
            return this.resultRef == null?null:(Resource)this.resultRef.get();
        }

        @Override
        protected String describe() {
            return this.toString();
        }

        /**
         * True only while the view is still alive and still tagged with this task's url. It is
         * always false for url-only tasks.
         */
        boolean isViewTagMatching() {
            if (this.viewRef != null) {
                ImageView imageView = (ImageView)this.viewRef.get();
                if (imageView != null && imageView.getTag() instanceof String && this.url.equals(imageView.getTag())) {
                    return true;
                }
            }

            return false;
        }
        /**
         * A view task stays alive while its view has not been collected, even if its tag has
         * changed. A url task stays alive only when it has a callback.
         */
        protected boolean isViewAlive() {
            if (this.viewRef != null) {
                ImageView imageView = (ImageView)this.viewRef.get();
                if (imageView == null) {
                    ImageLogger.logDebug("NormalImageLoaderImpl", " mImageViewRef has released: ", this.url);
                    return false;
                }
            } else if (this.callback == null) {
                ImageLogger.logDebug("NormalImageLoaderImpl", " load picture with url, mCallback == null: ", this.url);
                return false;
            }

            return true;
        }
        @Override
        protected void onResult2(final Resource<?> result,final boolean cache) {
            if (result != null) {
                this.resultRef = new WeakReference(result);
            }

            if (this.viewRef == null && this.callback == null) {
                ImageLogger.logDebug("NormalImageLoaderImpl", "onResult() called run null with url: ", this.url);
                return;
            }
            if (this.viewRef != null) {
                ImageView imageView = (ImageView)this.viewRef.get();
                // A stale view is dropped silently, and its callback is not told either.
                if (imageView == null || !(imageView.getTag() instanceof String) || !this.url.equals(imageView.getTag())) {
                    ImageLogger.logDebug("NormalImageLoaderImpl", "onResult called run null with ImageView: ", this.url);
                    return;
                }
            }

            // Views and callbacks are touched only on the main thread.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LoadTask.this.viewRef != null) {
                        ImageView imageView = (ImageView)LoadTask.this.viewRef.get();
                        if (imageView != null && imageView.getTag() instanceof String && LoadTask.this.url.equals(imageView.getTag())) {
                            Object imageTypeObj = null;
                            if (result != null) {
                                imageTypeObj = result.getResource();
                            }

                            if (imageTypeObj != null && imageTypeObj instanceof Bitmap) {
                                imageView.setImageBitmap((Bitmap)imageTypeObj);
                                if (LoadTask.this.callback != null) {
                                    LoadTask.this.callback.onSuccessResponse((Bitmap)imageTypeObj, LoadTask.this.url);
                                }
                            }
                        }
                    } else if (LoadTask.this.callback != null) {
                        Object imageTypeObj = null;
                        if (result != null) {
                            imageTypeObj = result.getResource();
                        }

                        if (imageTypeObj != null && imageTypeObj instanceof Bitmap && !LoadTask.this.imageType.equals(ImageType.GIF)) {
                            LoadTask.this.callback.onSuccessResponse((Bitmap)imageTypeObj, LoadTask.this.url);
                        } else {
                            LoadTask.this.callback.onErrorResponse(-1);
                        }
                    }

                }
            });
        }
    }

    /**
     * Network stage. It is always built with localFile false and runs on the network pool once the
     * scheduler releases it.
     */
    class NetworkLoader2 extends NormalImageLoaderImpl.LoadTask {
        public NetworkLoader2(Context context, String url, ImageType imageType, boolean fullQuality, RootHandler callback, int loadFlags) {
            super(context, url, imageType, fullQuality, callback, loadFlags,false);
        }

        public NetworkLoader2(Context context, ImageView imageView, ImageType imageType, boolean fullQuality, RootHandler callback, int loadFlags) {
            super(context, imageView, imageType, fullQuality, callback, loadFlags,false);
        }

        /**
         * Downloads synchronously on the current network thread. A bad parameter or a null
         * response ends as a null result with report code 7. An exception while decoding gives a
         * null result without a report.
         */
        private void downloadStream(Context pBuilder, String url, ImageType imageType){
            if(StringUtils2.isEmpty(url) || pBuilder == null || imageType == null) {
                ImageLogger.logWarning("NormalImageLoaderImpl", "ImageDownloader getBitmapStream param error: ", url);
                onResult2((Resource)null,false);
                imagePicker.reportImage(url, false, 7);
                return;
            }
            HttpRequest.Builder<InputStream> builder = new HttpRequest.Builder<InputStream>();


            HttpRequest<InputStream> request = builder.url(url).genericType(InputStream.class).build();
            HttpResponse<InputStream> response = request.execute();

            if (response == null) {
                onResult2((Resource)null,false);
                imagePicker.reportImage(url, false, 7);
            } else {
                try {
                    // decodeStream always closes the stream, and it returns null for GIF, so a GIF
                    // download ends on the failure path.
                    Resource<?> result = decodeStream(response.getResult(), imageType,pBuilder);
                    if (result != null) {
                        deliverNetworkResult(result);
                    } else {
                        onResult2((Resource)null,false);
                        imagePicker.reportImage(url, false, 7);
                    }
                } catch (Exception e) {
                    onResult2((Resource)null,false);
                }
            }

        }
        /**
         * Checks disk again before it downloads, because writes run later on the writer thread and
         * a file for this url may have been written since the DiskLoader miss.
         */
        protected void processDownload() {
            if (!this.isViewAlive()) {
                imagePicker.reportImage(url, false, 4);
                return;
            }

            if(this.context == null){
                ImageLogger.logDebug("NormalImageLoaderImpl", "ImageDownloader run context is null: ", this.url);
                imagePicker.reportImage(url, false, 4);
                return;
            }
            boolean exist = diskCache.exists(this.context,this.url,this.loadFlags);

            if (exist) {
                ImageLogger.logDebug("NormalImageLoaderImpl", "ImageDownloader processDownload file has exits: ", this.url);
                Resource<?> result = diskCache.read(this.context,this.url,this.imageType,this.fullQuality,this.loadFlags);
                diskLoadCount.incrementAndGet();
                ImageLogger.logDebug("NormalImageLoaderImpl", "ImageDownloader loadImage from disk count: ", diskLoadCount);
                // Delivers before it caches here, while DiskLoader caches first. The main-thread
                // post inside onResult2 keeps either order from affecting the caller.
                this.onResult2(result,true);
                putCachedResource(this.url, result, this.imageType);
                imagePicker.reportImage(url, true, 6);
            } else {
                //网络下载图片
                this.downloadStream(this.context, this.url, this.imageType);
            }

            return;
        }
        @Override
        public void run() {
            // A task with no url is only logged, so its view and callback receive nothing.
            if (StringUtils2.isEmpty(this.url)) {
                ImageLogger.logDebug("NormalImageLoaderImpl", "ImageDownloader-->processDownload mUrl null : ", this.url);
            } else {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                processDownload();
            }

        }
        /**
         * The undecorated result is queued for disk. For CIRCLE, the view, callback and memory
         * cache receive a rounded copy instead, and the memory cache stores it under the CIRCLE
         * key.
         */
        public void deliverNetworkResult(final Resource<?> result) {
            networkLoadCount.incrementAndGet();
            ImageLogger.logDebug("NormalImageLoaderImpl", "ImageDownloader loadImage from network count: ", networkLoadCount);

            if(result != null) {
                diskWriter.enqueueWrite(this.context, this.url, result, this.imageType, this.loadFlags);

                if(this.imageType == ImageType.CIRCLE && result.getResource() instanceof Bitmap) {
                    Resource result2 = new Resource();
                    result2.setResource(ImageUtils.toCircle((Bitmap)result.getResource()));
                    this.onResult2(result2,false);
                    putCachedResource(this.url, result2, this.imageType);
                } else {
                    this.onResult2(result,false);
                    putCachedResource(this.url, result, this.imageType);
                }

                imagePicker.reportImage(url, true, 7);
            }else{
                this.onResult2((Resource)null,false);
                ImageLogger.logWarning("NormalImageLoaderImpl", "ImageDownloader processDownload download error: ", this.url);
                imagePicker.reportImage(url, false, 7);
            }
        }

    }

    /**
     * First stage of every load, run on the disk pool. A hit is cached and delivered. A miss fails
     * at once for a local file, and is otherwise passed to the scheduler as a NetworkLoader2.
     */
    public class DiskLoader extends NormalImageLoaderImpl.LoadTask {
        public DiskLoader(Context context, String url, ImageType imageType, boolean fullQuality, RootHandler callback, int loadFlags,boolean localFile) {
            super(context, url, imageType, fullQuality, callback, loadFlags,localFile);
        }

        public DiskLoader(Context context, ImageView imageView, ImageType imageType, boolean fullQuality, RootHandler callback, int loadFlags,boolean localFile) {
            super(context, imageView, imageType, fullQuality, callback, loadFlags,localFile);
        }

        private void processDiskBitmap2() {
            if (!this.isViewAlive()) {
                imagePicker.reportImage(url, false, 4);
                return;
            }

            if (this.context == null) {
                ImageLogger.logDebug("NormalImageLoaderImpl", "DiskLoader run context is null: ", this.url);
                imagePicker.reportImage(url, false, 4);
                return;
            }

            ImageLogger.logDebug("NormalImageLoaderImpl", "DiskLoader Start processDiskBitmap: ", this.url);
            // Reads the local file when localFile is set, and the disk cache otherwise.
            final Resource<?> result = diskCache.readWithLocalFile(this.context, this.url, this.imageType, this.fullQuality, this.loadFlags,this.localFile);
            if (result != null) {
                ImageLogger.logDebug("NormalImageLoaderImpl", "DiskLoader disk data back :", this.url);
                putCachedResource(this.url, result, this.imageType);
                diskLoadCount.incrementAndGet();
                ImageLogger.logDebug("NormalImageLoaderImpl", "DiskLoader  loadImage from disk count: ", diskLoadCount);
                this.onResult2(result,true);
                imagePicker.reportImage(url, true, 6);
            } else {
                // A local file that cannot be decoded has no network fallback, so onResult2
                // delivers a null result.
                if (this.localFile) {
                    ImageLogger.logDebug("NormalImageLoaderImpl", "DiskLoader loadImage from local file url failed, ", this.url);

                    this.onResult2(null,false);

                    imagePicker.reportImage(url, false, 6);

                } else {
                    ImageLogger.logDebug("NormalImageLoaderImpl", "DiskLoader start load network image : " ,this.url);
                    ImageView imageView = null;
                    if (this.viewRef != null) {
                        imageView = (ImageView)this.viewRef.get();
                    }
                    // If the view was collected after the alive check, a url-only network task is
                    // built. That task stays alive only if a callback was given.
                    if (imageView != null) {
                        scheduler.enqueue(new NetworkLoader2(this.context,imageView, this.imageType, this.fullQuality, this.callback, this.loadFlags));
                    } else {
                        scheduler.enqueue(new NetworkLoader2(this.context,this.url, this.imageType, this.fullQuality, this.callback, this.loadFlags));
                    }
                   }
                }

            return;
        }
        @Override
        public void run() {
            if (StringUtils2.isEmpty(this.url)) {
                ImageLogger.logDebug("NormalImageLoaderImpl", "DiskLoader-->processDiskBitmap() mUrl null: ", this.url);
            } else {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                processDiskBitmap2();
            }

        }
    }

    /**
     * Decodes only non-GIF types, so a GIF always yields null. Decode errors are logged and give
     * null. The finally block closes the stream on every path.
     */
    private Resource decodeStream(InputStream stream,
                                  ImageType imageType,Context pBuilder) {

        boolean isGif;
        Resource result = null;
        try {


        isGif = imageType.equals(ImageType.GIF);
        if (!isGif) {
            Bitmap bm = ImageUtils.decodeInputStream(pBuilder,stream);
            if (bm != null) {
                result = new Resource();
                result.setResource(bm);
            }
        }

        }catch (Exception e) {
            ImageLogger.logError("NormalImageLoaderImpl","imageDownloader parserImage exception ",e);
        }finally {
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    ImageLogger.logDebug("imageDownloader"," parseImage   输入流is关闭失败！");
                }
            }
        }
        return result;
    }

    /**
     * Ignores a null context, empty url or null bitmap. Otherwise it queues a disk write with
     * flags 0 and caches the bitmap under the JPG key, the same key the fetch path reads.
     */
    private void saveBitmap(Context context, final String url, Bitmap bitmap) {
        if(context == null || StringUtils2.isEmpty(url) || bitmap == null) {
            return;
        }

        Resource result = new Resource();
        result.setResource(bitmap);

        // write to disk
        diskWriter.enqueueWrite(context, url, result, ImageType.JPG, 0);

        // write to cache
        putCachedResource(url, result, ImageType.JPG);
    }

    /**
     * Wraps the caller's listener for cache-and-network fetches. Calls pass through
     * ForwardingListener, which saves the bitmap on success before it notifies the caller.
     */
    private class FetchListener implements RootHandler {
        ForwardingListener forwarder;
        RootHandler listener;
        NormalImageLoaderImpl loader;
        Context context;
        String url;
        boolean isFullQuality;

        public FetchListener(NormalImageLoaderImpl loader, RootHandler listener, Context context, String url, boolean isFullQuality) {
            super();

            forwarder = new ForwardingListener(FetchListener.this);
            this.listener = listener;
            this.loader = loader;
            this.context = context;
            this.url = url;
            this.isFullQuality = isFullQuality;
        }

        @Override
        public void onErrorResponse(int reason) {
            forwarder.onErrorResponse(reason);
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            forwarder.onSuccessResponse(bitmap, url);
        }
    }

    private class ForwardingListener implements RootHandler {
        final FetchListener outer;

        ForwardingListener(FetchListener outer) {
            this.outer = outer;
        }

        @Override
        public void onErrorResponse(int reason) {
            outer.listener.onErrorResponse(reason);
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            // Saving before notifying means that by the time the listener runs, the memory cache
            // already holds the bitmap under the JPG key. These callbacks arrive on the main
            // thread through LoadTask's handler.
            outer.loader.saveBitmap(outer.context, url, bitmap);
            outer.listener.onSuccessResponse(bitmap, url);
        }
    }
}
