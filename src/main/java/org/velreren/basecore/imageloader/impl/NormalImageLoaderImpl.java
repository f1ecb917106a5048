/*
 * Loads images for an ImageView or a listener through three tiers: a memory cache keyed by URL
 * plus image type, a disk cache read on a two-thread pool, and network downloads on a ten-thread
 * pool. A load checks memory first on the caller's thread. On a miss, a DiskLoader runs on the
 * disk pool. If the disk has nothing and the URL is not an existing local file, the DiskLoader
 * hands an ImageDownloader to MessageMonitor, which feeds the network pool from two bounded deques
 * and can be paused. Downloaded resources go to memory at once and to disk later through
 * BitmapToDiskMonitor's queue. Results are posted to the main thread and applied to a view only
 * while the view's tag still equals the URL.
 */
package org.velreren.basecore.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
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

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtil;
import org.velreren.basecore.imageloader.CustomRunnable;
import org.velreren.basecore.imageloader.CustomThreadPoolExecutor;
import org.velreren.basecore.imageloader.DiskCache;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageMemoryCache;
import org.velreren.basecore.imageloader.Resource;
import org.velreren.basecore.imageloader.gif.GifDrawable;
import org.velreren.basecore.imageloader.gif.decoder.GifDrawableDecode;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;

public class NormalImageLoaderImpl extends AbstractImageLoader {

    private final String TAG = "NormalImageLoaderImpl";
    /**
     * Each factory keeps its own counter starting at 1, so disk threads are named
     * "NormalImageLoaderImpl:disk:1", ":disk:2" and so on, separately from the network threads.
     */
    private final ThreadFactory sThreadFactoryDisk = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:disk:" + mCount.getAndIncrement());
        }
    };
    private final ThreadFactory sThreadFactoryNet = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:network:" + mCount.getAndIncrement());
        }
    };

    /**
     * Handed to both executors. As an insertion-ordered LinkedHashMap whose removeEldestEntry
     * returns true above 40 entries, it holds at most 40: putting a 41st entry drops the one
     * inserted first.
     */
    private Map<String, CustomRunnable> mSameIdentityTaskMap = new LinkedHashMap<String, CustomRunnable>() {

        private static final long serialVersionUID = -3664050382241914314L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CustomRunnable> eldest) {
            return size() > 40;
        }
    };

    private DiskCache mDiskCache;
    private MessageMonitor mMessageMonitor;
    private BitmapToDiskMonitor mMessageMonitor2;
    /**
     * Two core and two max threads with a 40-slot queue. DiscardOldestPolicy drops the oldest
     * queued task when a 41st is waiting. The constructor enables core-thread timeout, so idle
     * threads exit after 2 seconds.
     */
    private final CustomThreadPoolExecutor EXECUTOR_FOR_DISK = new CustomThreadPoolExecutor(2, 2, 2, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(40), sThreadFactoryDisk, new ThreadPoolExecutor.DiscardOldestPolicy(),
            mSameIdentityTaskMap);
    /**
     * The queue holds a single task, so a new task runs on a fresh thread while fewer than ten are
     * alive. The constructor submits both monitors' endless loops here, so they occupy two of the
     * ten threads for as long as they run.
     */
    private final CustomThreadPoolExecutor EXECUTOR_FOR_NETWORK = new CustomThreadPoolExecutor(10, 10, 2, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(1), sThreadFactoryNet, new ThreadPoolExecutor.DiscardOldestPolicy(),
            mSameIdentityTaskMap);

    public NormalImageLoaderImpl(ImageMemoryCache imageCache) {
        super(imageCache);

        // The monitors and the disk cache must exist before the monitors are submitted below.
        // Downloads and disk writes reach them through these fields.
        mMessageMonitor = new MessageMonitor();
        mMessageMonitor2 = new BitmapToDiskMonitor();
        mDiskCache = new DiskCache();
        EXECUTOR_FOR_DISK.allowCoreThreadTimeOut(true);
        EXECUTOR_FOR_NETWORK.allowCoreThreadTimeOut(true);
        EXECUTOR_FOR_NETWORK.execute(mMessageMonitor);
        EXECUTOR_FOR_NETWORK.execute(mMessageMonitor2);
    }

    @Override
    protected void loadImageImpl(Context context, ImageView imageView, final String url,
            final ImageListener imgListener, boolean fullSize) {
        // The tracker learns of the task before any cache lookup, so each path below ends with an
        // onTaskComplete call for this URL.
        mImgLoaderTracker.onAddTask(url, false);

        ILog.i(TAG, "loadImageImpl(), image loaded by normal loader, url=", url);
        if (imageView != null) {
            ILog.i(TAG, "loadImageImpl(), view=", imageView.getClass().getName());
        }

        // The type is chosen by suffix only: "a.gif" gives GIF, "a.png" gives PNG, and anything
        // else, such as "a.webp" or "a.gif?x=1", gives JPG. Because the type is part of the memory
        // key, the same URL loaded as two types is cached twice.
        ImageType type = ImageType.JPG;
        if (url.endsWith(".gif")) {
            type = ImageType.GIF;
        } else if (url.endsWith(".png")) {
            type = ImageType.PNG;
        }

        boolean isLoadLocalExistImage = false;
        // Any URL without an http or https scheme is treated as a file path. The flag is set only
        // when that path names an existing regular file, and it later makes DiskLoader report
        // failure instead of queueing a download.
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            File localImg = new File(url);
            if (localImg.exists() && localImg.isFile()) {
                isLoadLocalExistImage = true;
            }
        }

        Resource<?> resource = getBitmapFromMemory(url, type);
        Object image = null;
        if (null != resource) {

            image = resource.getResource();
        }

        // Memory hits complete synchronously with tracker code 5. A non-GIF Bitmap is set on the
        // view only when the view's tag equals the URL, but the listener is told either way. A
        // GifDrawable is only set on a non-null view, and the listener is not called.
        if (image != null) {
            ILog.v(TAG, "loadImageImpl() from memory: ", url);

            mImgLoaderTracker.onTaskComplete(url, true, 5);

            if (image instanceof Bitmap && !(type.equals(ImageType.GIF))) {
                if ((imageView != null) && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap((Bitmap) image);
                    if (imgListener != null) {
                        imgListener.onSuccessResponse((Bitmap) image, url);
                    }
                } else {
                    if (imgListener != null) {
                        imgListener.onSuccessResponse((Bitmap) image, url);
                    }
                }
            } else if ((image instanceof GifDrawable) && (imageView != null)) {
                imageView.setImageDrawable((GifDrawable) image);
            }
        } else {
            ILog.v(TAG, "loadImageImpl(), start loadImage from disk...");
            // The view overload takes the URL from the view's String tag rather than from url. If
            // the tag is not a String, the DiskLoader's URL stays null and its run only logs. Disk
            // cache type 0 is used for both overloads.
            if (imageView != null) {

                getBitmapFromDisk(context, imageView, type, fullSize, imgListener, 0, isLoadLocalExistImage);
            } else {
                getBitmapFromDisk(context, url, type, fullSize, imgListener, 0, isLoadLocalExistImage);
            }
        }
    }

    @Override
    protected void fetchBitmapRawDataImpl(final Context context, final String url,
            final ImageListener imgListener, final boolean isFullQuality, final FetchLevel fetchLevel) {
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", fetchLevel.name());

        // The memory lookup uses the JPG key. The disk read passes loadLocalImage=true, so a disk
        // miss ends in onErrorResponse instead of a queued download. That error is posted on the
        // main thread, and it then starts a NETWORK_ONLY load whose success writes the bitmap to
        // memory and disk through putBitmapToCache.
        if (fetchLevel == FetchLevel.NETWORK_AND_CACHE) {
            Resource<?> resource = getBitmapFromMemory(url, ImageType.JPG);
            if (resource != null) {
                imgListener.onSuccessResponse((Bitmap) resource.getResource(), url);
            } else {
                getBitmapFromDisk(context, url, ImageType.JPG, isFullQuality, new ImageListener() {

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        imgListener.onSuccessResponse(bitmap, url);

                    }

                    @Override
                    public void onErrorResponse(int errorCode) {
                        NormalImageLoaderImpl.this.loadImage(context, url, new ImageListener() {

                            @Override
                            public void onSuccessResponse(Bitmap bitmap, String url) {
                                putBitmapToCache(context, url, bitmap);
                                imgListener.onSuccessResponse(bitmap, url);
                            }

                            @Override
                            public void onErrorResponse(int errorCode) {
                                imgListener.onErrorResponse(errorCode);
                            }
                        }, isFullQuality, FetchLevel.NETWORK_ONLY);
                    }
                }, 0, true);
            }

        } else if (fetchLevel == FetchLevel.NETWORK_ONLY) {
            // Goes straight to the network and stores nothing in any cache. Full quality decodes
            // at native size with BitmapFactory; otherwise BitmapUtil.decodeBitmap scales using
            // the context. A null decode is reported as not success data, and every HTTP error
            // reaches the listener as code -1.
            Request.Builder<Bitmap> builder = new Request.Builder<Bitmap>();
            builder.url(url).disableAutoAddParams()
                    .parser(new IResponseConvert<Bitmap>() {
                        @Override
                        public Bitmap convert(byte[] data, String url) throws Exception {
                            return isFullQuality ? BitmapFactory.decodeByteArray(data, 0, data.length)
                                    : BitmapUtil.decodeBitmap(context, data);
                        }

                        @Override
                        public boolean isSuccessData(Bitmap bmp) {
                            return bmp != null;
                        }
                    })
                    .build(Bitmap.class)
                    .sendRequest(new IHttpCallback<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            imgListener.onSuccessResponse(bitmap, url);
                        }

                        @Override
                        public void onErrorResponse(HttpException e) {
                            imgListener.onErrorResponse(-1);
                            ILog.e(TAG, e);
                        }
                    });
        } else {
            // Any other fetch level goes through the normal view-less load with this URL.
            loadImage(context, null, url, imgListener, isFullQuality);
        }
    }

    @Override
    protected void setPauseNetwork(boolean pause) {
        // Pausing also holds MessageMonitor's dispatch loop; unpausing wakes it through
        // cancelWait.
        super.setPauseNetwork(pause);
        mMessageMonitor.setPause(pause);
    }

    private Resource<?> getBitmapFromMemory(String url, ImageType type) {
        // The key is the URL with the type's string form appended, so the same URL stored under
        // two types gives two separate entries.
        String key = url + type;
        return mImageCache.getResource(key);
    }

    private void putResourceToMemory(String url, Resource<?> resource, ImageType type) {
        String key = url + type;
        mImageCache.putResource(key, resource);
    }

    private void getBitmapFromDisk(Context cxt, ImageView imageView, ImageType type,
            boolean isfullSize, ImageListener imgListener, int diskCacheType, boolean loadLocalImage) {
        // Both overloads only enqueue on the disk pool and return at once; when that pool's
        // 40-slot queue is full, its oldest waiting loader is discarded.
        EXECUTOR_FOR_DISK.execute(new DiskLoader(cxt, imageView, type,
                isfullSize, imgListener, diskCacheType, loadLocalImage));
    }

    private void getBitmapFromDisk(Context cxt, String url, ImageType type,
            boolean isfullSize, ImageListener imgListener, int diskCacheType, boolean loadLocalImage) {
        EXECUTOR_FOR_DISK.execute(new DiskLoader(cxt, url, type,
                isfullSize, imgListener, diskCacheType, loadLocalImage));
    }

    private void putBitmapToCache(Context cxt, String url, Bitmap bitmap) {
        // Does nothing for a null context, an empty URL or a null bitmap. The disk write is only
        // queued, while the memory entry is stored immediately, always under the JPG type and disk
        // cache type 0.
        if (cxt != null && !TextUtils.isEmpty(url) && bitmap != null) {
            Resource<Bitmap> resource = new Resource<Bitmap>();
            resource.setResource(bitmap);
            mMessageMonitor2.addRequest(cxt, url, resource, ImageType.JPG, 0);
            putResourceToMemory(url, resource, ImageType.JPG);
        }
    }

    /**
     * Every non-GIF type, including PNG and CIRCLE, goes through BitmapUtil.decodeBitmap; GIFs go
     * through GifDrawableDecode with 0,0 as sizes. It returns null when decoding yields null or
     * throws. The stream is closed in finally on every path, so callers must not read it again.
     */
    private Resource parseImage(InputStream is, ImageType type, Context cxt) {
        Resource resource = null;
        try {
            if (!type.equals(ImageType.GIF)) {
                Bitmap bitmap = null;
                bitmap = BitmapUtil.decodeBitmap(cxt, is);
                if (bitmap != null) {
                    resource = new Resource();
                    resource.setResource(bitmap);
                }
            } else if (type.equals(ImageType.GIF)) {
                GifDrawableDecode gifDrawableReosurceDecoder = new GifDrawableDecode(cxt);
                GifDrawable drawable = gifDrawableReosurceDecoder.decode(is, 0, 0);
                if (drawable != null) {
                    resource = new Resource();
                    resource.setResource(drawable);
                }
            }
            return resource;
        } catch (Exception e) {
            ILog.e(TAG, "imageDownloader parserImage exception ", e);
            return resource;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ILog.v("imageDownloader", " parseImage   输入流is关闭失败！");
                }
            }
        }
    }

    /**
     * Copies the stream into memory in 4096-byte chunks until read returns -1. It leaves the
     * stream open, so the caller must close it.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while (-1 != (n = in.read(buffer))) {
            baos.write(buffer, 0, n);
        }
        return baos.toByteArray();
    }

    /**
     * Network task created only by DiskLoader and dispatched by MessageMonitor. It passes false
     * for loadLocalImage because a local file never reaches this stage.
     */
    class ImageDownloader extends CustomRunnableImp {

        public ImageDownloader(Context appContext, ImageView imageView, ImageType imageType, boolean isFullQuality,
                ImageListener imgListener, int diskCacheType) {
            super(appContext, imageView, imageType, isFullQuality, imgListener, diskCacheType, false);
        }

        public ImageDownloader(Context appContext, String imageUrl, ImageType imageType, boolean isFullQuality,
                ImageListener imgListener, int diskCacheType) {
            super(appContext, imageUrl, imageType, isFullQuality, imgListener, diskCacheType, false);
        }

        @Override
        public void run() {
            // An empty URL ends the task with only a log line, without a tracker call or a
            // listener callback.
            if (TextUtils.isEmpty(mUrl)) {
                ILog.v(TAG, "ImageDownloader-->processDownload mUrl null : ", mUrl);
            } else {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                processDownload();
            }
        }

        /**
         * Tracker codes used here: 4 for a task whose view or listener is gone, 6 for a disk hit,
         * and 7 for network outcomes. The disk cache is checked again because the file may exist
         * by the time this queued task runs, and then it is read instead of fetched.
         */
        protected void processDownload() {
            if (!validateProcess()) {
                mImgLoaderTracker.onTaskComplete(mUrl, false, 4);
                return;
            }
            if (mAppContext == null) {
                ILog.v(TAG, "ImageDownloader run context is null: ", mUrl);
                mImgLoaderTracker.onTaskComplete(mUrl, false, 4);
                return;
            }

            final boolean isExits = mDiskCache.hasResource(mAppContext, mUrl, mDiskCacheType);
            if (isExits) {
                ILog.v(TAG, "ImageDownloader processDownload file has exits: ", mUrl);

                Resource resource = mDiskCache.getBitmapFromDisk(mAppContext, mUrl, mImageType,
                        mIsFullQuality, mDiskCacheType);
                ++sLoadImageFromDiskCount;
                ILog.v(TAG, "ImageDownloader loadImage from disk count: ", sLoadImageFromDiskCount);
                onResult(resource, true);

                putResourceToMemory(mUrl, resource, mImageType);
                mImgLoaderTracker.onTaskComplete(mUrl, true, 6);
            } else {
                getBitmapStream(mAppContext, mUrl, mImageType);
            }
        }

        private void getBitmapStream(Context cxt, String url, ImageType type) {
            // Any missing argument fails the task through onResult(null), which reaches a
            // listener-only caller as onErrorResponse(-1).
            if (TextUtils.isEmpty(url) || cxt == null || type == null) {
                ILog.w(TAG, "ImageDownloader getBitmapStream param error: ", url);
                onResult(null, false);
                mImgLoaderTracker.onTaskComplete(url, false, 7);
                return;
            }
            // execute() is the blocking call, so the download occupies this network pool thread
            // until it returns.
            Response<InputStream> response = new Request.Builder<InputStream>()
                    .url(url)
                    .build(InputStream.class)
                    .execute();
            if (response == null) {
                onResult(null, false);
                mImgLoaderTracker.onTaskComplete(url, false, 7);
                return;
            }
            // parseImage closes the response stream whether decoding succeeds or fails.
            Resource resource = parseImage(response.result, type, cxt);
            if (resource != null) {
                processResource(resource);
            } else {
                onResult(null, false);
                mImgLoaderTracker.onTaskComplete(url, false, 7);
            }
        }

        /**
         * The disk write is queued with the resource as downloaded. For CIRCLE, a rounded copy is
         * delivered and cached in memory, so memory holds the rounded bitmap while disk holds the
         * unrounded one. A GIF resource under CIRCLE is passed through unchanged.
         */
        public void processResource(Resource<?> resource) {
            ++sLoadImageFromNetCount;
            ILog.v(TAG, "ImageDownloader loadImage from network count: ", sLoadImageFromNetCount);
            if (resource != null) {
                mMessageMonitor2.addRequest(mAppContext, mUrl, resource, mImageType, mDiskCacheType);
                if (mImageType == ImageType.CIRCLE) {
                    if (resource.getResource() instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) resource.getResource();
                        Resource<Bitmap> tranResource = new Resource<Bitmap>();
                        tranResource.setResource(BitmapUtil.toRoundBitmap(bitmap));
                        onResult(tranResource, false);
                        putResourceToMemory(mUrl, tranResource, mImageType);
                    } else {
                        onResult(resource, false);
                        putResourceToMemory(mUrl, resource, mImageType);
                    }
                } else {
                    onResult(resource, false);
                    putResourceToMemory(mUrl, resource, mImageType);
                }
                mImgLoaderTracker.onTaskComplete(mUrl, true, 7);
            } else {
                onResult(null, false);
                ILog.w(TAG, "ImageDownloader processDownload download error: ", mUrl);
                mImgLoaderTracker.onTaskComplete(mUrl, false, 7);
            }
        }

    }

    /**
     * Single consumer that writes resources to the disk cache on a network pool thread, so callers
     * never block on disk writes. At most 20 writes wait; when full, the oldest pending write is
     * dropped and that image is never written.
     */
    private class BitmapToDiskMonitor implements Runnable {

        private static final int MSG_QUEUE_SIZE = 20;

        private LinkedBlockingDeque<BitmapInfo> mMsgQueue = new LinkedBlockingDeque<BitmapInfo>(MSG_QUEUE_SIZE);

        private Boolean mStop = false;

        /**
         * A null URL or resource is ignored, and any exception while queueing is swallowed, so a
         * failed enqueue only loses that write.
         */
        void addRequest(Context mContext, String mUrl, Resource<?> resource, ImageType mType, int mDiskCacheType) {
            try {
                if (mUrl == null || resource == null) {
                    return;
                }
                BitmapInfo info = new BitmapInfo(mContext, mUrl, resource, mType, mDiskCacheType);
                while (mMsgQueue.size() >= MSG_QUEUE_SIZE) {
                    mMsgQueue.removeFirst();
                }
                mMsgQueue.addLast(info);
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // takeFirst blocks while the queue is empty. An interrupt ends the loop only when
            // mStop is set; otherwise the loop goes back to waiting.
            while (!mStop) {
                try {
                    BitmapInfo info = mMsgQueue.takeFirst();
                    if (info != null) {
                        mDiskCache.putBitmapToDisk(info.mContext, info.mUrl, info.mResource, info.mType, info.mDiskCacheType);
                    }
                } catch (InterruptedException e) {
                    if (mStop) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        /**
         * Carries the addRequest arguments unchanged from the producing thread to the writer loop.
         */
        class BitmapInfo {
            private Context mContext;
            private String mUrl;
            private Resource<?> mResource;
            private ImageType mType;
            private int mDiskCacheType;

            public BitmapInfo(Context mContext, String mUrl, Resource<?> mResource, ImageType mType, int mDiskCacheType) {
                super();
                this.mContext = mContext;
                this.mUrl = mUrl;
                this.mResource = mResource;
                this.mType = mType;
                this.mDiskCacheType = mDiskCacheType;
            }
        }
    }

    /**
     * Dispatches downloads to the network pool. mMsgQueue holds up to 10 of the newest requests in
     * FIFO order, and mMsgQueue2 is a backlog of up to 10 demoted requests, newest first. Each
     * deque's capacity is one above its limit, so an addLast after trimming never fails.
     */
    private class MessageMonitor implements Runnable {

        private static final int MSG_QUEUE_SIZE = 10;
        private static final int MSG_QUEUE_SIZE2 = 10;

        private LinkedBlockingDeque<Runnable> mMsgQueue = new LinkedBlockingDeque<Runnable>(MSG_QUEUE_SIZE + 1);
        private LinkedBlockingDeque<Runnable> mMsgQueue2 = new LinkedBlockingDeque<Runnable>(MSG_QUEUE_SIZE2 + 1);

        private final Object mLockForWait = new Object();

        private volatile boolean mStop = false;
        private volatile boolean mPause = false;

        private void setPause(boolean pause) {
            mPause = pause;
            if (!mPause) {
                cancelWait();
            }
        }

        /**
         * When the primary deque is full, its oldest request moves to the front of the backlog,
         * and the backlog's last entries are dropped to make room. For example, with A to J
         * queued, adding K moves A to the backlog front and appends K.
         */
        void addRunnable(Runnable runnable) {
            try {
                while (mMsgQueue.size() >= MSG_QUEUE_SIZE) {
                    Runnable head = mMsgQueue.removeFirst();

                    if (head != null) {
                        while (mMsgQueue2.size() >= MSG_QUEUE_SIZE2) {
                            mMsgQueue2.removeLast();
                        }

                        mMsgQueue2.offerFirst(head);
                    }
                }

                mMsgQueue.addLast(runnable);
            } catch (Exception e) {
            }
        }

        /**
         * While paused, waits without timeout until cancelWait. The lock is private to this monitor.
         */
        void requestWait() throws InterruptedException {
            synchronized (mLockForWait) {
                if (mPause) {
                    mLockForWait.wait();
                }
            }
        }

        /**
         * Wakes every thread blocked in requestWait; the run loop then rechecks mPause before
         * dispatching.
         */
        void cancelWait() {
            synchronized (mLockForWait) {
                mLockForWait.notifyAll();
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Each pass checks, in order, pause, room in the network queue, then the primary deque
            // before the backlog. Both queue sizes are read first, and only when both are empty
            // does the thread block on the primary deque.
            while (!mStop) {
                try {
                    if (mPause) {
                        ILog.v("MessageMonitor", "run wait pause cancel");
                        requestWait();
                        continue;
                    }
                    // The network queue holds one task, so no remaining capacity means a task is
                    // already waiting for a thread. The loop polls every 40 ms instead of
                    // submitting, which would make DiscardOldestPolicy drop the waiting task.
                    if ((EXECUTOR_FOR_NETWORK.getQueue().remainingCapacity() < 1)) {
                        ILog.v("MessageMonitor", "run sleep 40ms");
                        Thread.sleep(40);
                        continue;
                    }
                    Runnable runnable1 = null;
                    Runnable runnable2 = null;
                    int queue1Size = mMsgQueue.size();
                    int queue2Size = mMsgQueue2.size();
                    if (queue1Size > 0) {
                        runnable1 = mMsgQueue.takeFirst();
                        // A request whose view no longer shows its URL is demoted to the backlog
                        // front instead of run. Backlog entries evicted to make room are completed
                        // with tracker code 4. isViewValidate is false for requests without a
                        // view, so listener-only downloads always pass through the backlog and run
                        // only when the primary deque is empty.
                        if (!((ImageDownloader) runnable1).isViewValidate()) {
                            while (mMsgQueue2.size() >= MSG_QUEUE_SIZE2) {
                                Runnable evicted = mMsgQueue2.removeLast();
                                mImgLoaderTracker.onTaskComplete(((ImageDownloader) evicted).mUrl, false, 4);
                            }
                            mMsgQueue2.offerFirst(runnable1);
                            runnable1 = null;
                        }
                    } else if (queue2Size > 0) {
                        runnable2 = mMsgQueue2.takeFirst();
                    } else {
                        // Reached only when both deques were empty, so this blocks until
                        // addRunnable supplies a request, and then the same view check applies.
                        runnable1 = mMsgQueue.takeFirst();
                        if (!((ImageDownloader) runnable1).isViewValidate()) {
                            while (mMsgQueue2.size() >= MSG_QUEUE_SIZE2) {
                                Runnable evicted = mMsgQueue2.removeLast();
                                mImgLoaderTracker.onTaskComplete(((ImageDownloader) evicted).mUrl, false, 4);
                            }
                            mMsgQueue2.offerFirst(runnable1);
                            runnable1 = null;
                        }
                    }
                    // At most one of the two is non-null per pass, so each pass submits at most
                    // one download.
                    if (null != runnable1) {
                        EXECUTOR_FOR_NETWORK.execute(runnable1);
                    }
                    if (runnable2 != null) {
                        EXECUTOR_FOR_NETWORK.execute(runnable2);
                    }
                } catch (InterruptedException e) {
                    if (mStop) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Disk-stage task run on the disk pool. It decides between a disk hit, a failed local file and
     * a queued network download.
     */
    public class DiskLoader extends CustomRunnableImp {

        public DiskLoader(Context appContext, ImageView imageView, ImageType imageType, boolean isFullQuality,
                ImageListener imgListener, int diskCacheType, boolean loadLocalImage) {
            super(appContext, imageView, imageType, isFullQuality, imgListener, diskCacheType, loadLocalImage);
        }

        public DiskLoader(Context appContext, String imageUrl, ImageType imageType, boolean isFullQuality,
                ImageListener imgListener, int diskCacheType, boolean loadLocalImage) {
            super(appContext, imageUrl, imageType, isFullQuality, imgListener, diskCacheType, loadLocalImage);
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(mUrl)) {
                ILog.v(TAG, "DiskLoader-->processDiskBitmap() mUrl null: ", mUrl);
            } else {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                processDiskBitmap();
            }
        }

        private void processDiskBitmap() {

            // Fails with tracker code 4 when the view has been collected, or when neither a view
            // nor a listener was given.
            if (!validateProcess()) {
                mImgLoaderTracker.onTaskComplete(mUrl, false, 4);
                return;
            }
            if (mAppContext == null) {
                ILog.v(TAG, "DiskLoader run context is null: ", mUrl);
                mImgLoaderTracker.onTaskComplete(mUrl, false, 4);
                return;
            }
            ILog.v(TAG, "DiskLoader Start processDiskBitmap: ", mUrl);
            // mIsLoadLocalExistImage goes to the disk cache, so an existing local file is read
            // from its path instead of from the cache.
            Resource resource = mDiskCache.getBitmapFromDisk(mAppContext, mUrl, mImageType,
                    mIsFullQuality, mDiskCacheType, mIsLoadLocalExistImage);
            if (resource != null) {
                ILog.v(TAG, "DiskLoader disk data back :", mUrl);
                putResourceToMemory(mUrl, resource, mImageType);
                ++sLoadImageFromDiskCount;
                ILog.v(TAG, "DiskLoader  loadImage from disk count: ", sLoadImageFromDiskCount);
                onResult(resource, true);
                mImgLoaderTracker.onTaskComplete(mUrl, true, 6);
            } else if (mIsLoadLocalExistImage) {
                ILog.v(TAG, "DiskLoader loadImage from local file url failed, ", mUrl);
                onResult(null, false);
                mImgLoaderTracker.onTaskComplete(mUrl, false, 6);
            } else {
                ILog.v(TAG, "DiskLoader start load network image : ", mUrl);
                ImageView imageView = null;

                if (mImageViewRef != null) {
                    imageView = mImageViewRef.get();
                }

                // The view is re-read from the weak reference. If it has been collected, the
                // URL-based constructor is used and the download can only serve the listener. The
                // view-based constructor takes the URL from the view's current tag, so a tag
                // changed in the meantime redirects the download to the new URL.
                if (imageView != null) {
                    mMessageMonitor.addRunnable(new ImageDownloader(mAppContext, imageView, mImageType,
                            mIsFullQuality, mImgListener, mDiskCacheType));
                } else {
                    mMessageMonitor.addRunnable(new ImageDownloader(mAppContext, mUrl, mImageType,
                            mIsFullQuality, mImgListener, mDiskCacheType));
                }
            }
        }
    }

    /**
     * State shared by the disk and network tasks. The view is held weakly so queued tasks do not
     * keep it alive, and results are posted through a handler on the main looper, which works from
     * any pool thread.
     */
    private static class CustomRunnableImp extends CustomRunnable {

        protected WeakReference<ImageView> mImageViewRef = null;
        protected String mUrl = null;
        protected ImageType mImageType = ImageType.JPG;
        protected boolean mIsFullQuality = false;
        protected boolean mIsLoadLocalExistImage = false;
        protected ImageListener mImgListener;
        private WeakReference<Resource<?>> bitmapWR;
        protected int mDiskCacheType;
        protected Context mAppContext;
        private Handler mMainHandler = new Handler(Looper.getMainLooper());

        public CustomRunnableImp(Context appContext, ImageView imageView, ImageType imageType, boolean isFullQuality,
                ImageListener imgListener, int diskCacheType, boolean loadLocalImage) {
            // The URL and view reference are kept only when the tag is a String. Otherwise both
            // stay null and run() ends after logging.
            if (imageView != null && (imageView.getTag() != null) && (imageView.getTag() instanceof String)) {

                mUrl = (String) imageView.getTag();
                mImageViewRef = new WeakReference<ImageView>(imageView);
            }
            mImageType = imageType;
            mIsFullQuality = isFullQuality;
            mImgListener = imgListener;
            mDiskCacheType = diskCacheType;
            mAppContext = appContext;
            mIsLoadLocalExistImage = loadLocalImage;
        }

        public CustomRunnableImp(Context appContext, String imageUrl, ImageType imageType, boolean isFullQuality,
                ImageListener imgListener, int diskCacheType, boolean loadLocalImage) {
            // An empty URL is kept as null, which makes getIdentity fall back to the superclass
            // value.
            if (!TextUtils.isEmpty(imageUrl)) {
                mUrl = imageUrl;
            }
            mImageType = imageType;
            mIsFullQuality = isFullQuality;
            mImgListener = imgListener;
            mDiskCacheType = diskCacheType;
            mAppContext = appContext;
            mIsLoadLocalExistImage = loadLocalImage;
        }

        @Override
        public Object getIdentity() {
            // Tasks for the same URL share an identity regardless of view or type; tasks without a
            // URL use the superclass identity.
            return !TextUtils.isEmpty(mUrl) ? mUrl : super.getIdentity();
        }

        @Override
        protected String getSubIdentity() {
            return toString();
        }

        /**
         * True only with a live view whose String tag equals mUrl. Tasks created without a view
         * always return false.
         */
        boolean isViewValidate() {
            boolean result = false;
            if (mImageViewRef != null) {
                ImageView imgView = mImageViewRef.get();
                if (imgView != null && (imgView.getTag() instanceof String) && mUrl.equals(imgView.getTag())) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        protected void onResult(final Resource<?> result, final boolean fromDisk) {
            // The result is remembered only weakly, for getResult.
            if (result != null) {
                bitmapWR = new WeakReference<Resource<?>>(result);
            }
            if (mImageViewRef != null || mImgListener != null) {
                if (mImageViewRef != null) {
                    ImageView imgView = mImageViewRef.get();
                    // The tag is checked here and again inside the posted runnable, because a
                    // recycled view can be retagged between this check and the main-thread run. A
                    // mismatch drops the result, and the listener is not called.
                    if ((imgView == null) || (!(imgView.getTag() instanceof String))
                            || (!mUrl.equals(imgView.getTag()))) {
                        ILog.v("NormalImageLoaderImpl", "onResult called run null with ImageView: ", mUrl);
                        return;
                    }
                }
                mMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // On the view path, a Bitmap is set and reported to the listener, while a
                        // GifDrawable is only set. A null result does nothing, so view-based
                        // callers get no error callback.
                        if (mImageViewRef != null) {
                            ImageView imgView = mImageViewRef.get();
                            if ((imgView != null) && (imgView.getTag() instanceof String) && (mUrl.equals(imgView.getTag()))) {
                                Object image = null;
                                if (null != result) {

                                    image = result.getResource();
                                }

                                if (image != null) {
                                    if (image instanceof Bitmap) {
                                        imgView.setImageBitmap((Bitmap) image);
                                        if (mImgListener != null) {
                                            mImgListener.onSuccessResponse((Bitmap) image, mUrl);
                                        }
                                    } else if (image instanceof GifDrawable)

                                    {
                                        imgView.setImageDrawable((GifDrawable) image);
                                    }
                                }
                            }
                        } else if (mImgListener != null) {
                            Object image = null;
                            if (result != null) {

                                image = result.getResource();
                            }
                            if ((image != null) && (image instanceof Bitmap) && (!mImageType.equals(ImageType.GIF))) {
                                mImgListener.onSuccessResponse((Bitmap) image, mUrl);
                            } else {
                                mImgListener.onErrorResponse(-1);
                            }
                        }
                    }
                });
            } else {
                ILog.v("NormalImageLoaderImpl", "onResult() called run null with url: ", mUrl);
            }
        }

        @Override
        protected Resource getResult() {
            // Returns null when onResult never got a result or the garbage collector has reclaimed
            // it.
            return bitmapWR == null ? null : bitmapWR.get();
        }

        /**
         * Only checks that the view is still alive, or that a listener exists when there is no
         * view. It does not compare the tag, so a retagged view still passes here and is filtered
         * later in onResult.
         */
        protected boolean validateProcess() {
            if (mImageViewRef != null) {
                ImageView iv = mImageViewRef.get();
                if (null == iv) {
                    ILog.v("NormalImageLoaderImpl", " mImageViewRef has released: ", mUrl);
                    return false;
                }
            } else {
                if (mImgListener == null) {
                    ILog.v("NormalImageLoaderImpl", " load picture with url, mCallback == null: ", mUrl);
                    return false;
                }
            }
            return true;
        }

    }

}
