/*
 * Turns a list of bitmaps into a GIF file in app-internal storage and reports the result to an
 * EncodeListener on the main thread. The constructor creates the output file and joins a shared
 * encoding thread pool. initEncoder must run before encode, because a missing encoder makes the
 * background job return without output. encode either starts encoding at once or, when the native
 * GIF library plugin is absent, stores the frames and waits for PluginObserver to report
 * installation through HelperHandler. EncodeFramesJob feeds the frames to GifEncoder and posts
 * completion back to the listener, and release detaches everything and gives up this instance's
 * hold on the pool.
 */
package com.velreren.share.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.paopao.gif.GifEncoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.Job;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.jobquequ.Params;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

import sharelog.ShareLog;
import shareutil.PlatformIconResolver;

public class ShareGifHelper {
    /**
     * Upper bound on the frames passed to a job; extra frames are dropped, so 80 bitmaps produce a
     * 50-frame GIF.
     */
    private static int maxFrameCount = 50;

    /**
     * Shared by all instances. The first constructor creates it. release() on the last instance
     * still using it shuts it down, and the next constructor creates a new one.
     */
    private static ThreadPoolExecutor encodeExecutor;
    /**
     * Number of live instances holding the pool. executorHeld makes each instance count once, so
     * repeated initExecutor or release calls do not skew it.
     */
    private static int executorUsers;
    private boolean executorHeld;
    private final HelperHandler handler;
    private GifEncoder encoder;
    private List<Bitmap> frames;
    private File gifFile;
    private EncodeListener listener;
    private final Activity activity;
    private String nativeLibPath;

    private GifEncoder.EncodingType encodingType;
    private int width;
    private int height;

    /**
     * Passed to GifEncoder.addFrame for each frame, except in the cases traced in
     * EncodeFramesJob.onRun.
     */
    private int frameDelay = 100;

    public ShareGifHelper(@NonNull final Activity activity, @NonNull final EncodeListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The handler must exist before initGifFile, because a file-creation failure posts message
        // 1 to it, and that message later reaches notifyGifFailed on the main thread.
        this.handler = new HelperHandler(this);
        initGifFile(activity);
        initExecutor();
    }

    private void notifyGifReady() {
        if (listener != null) {
            listener.onGifReady(gifFile);
        }
    }

    private void notifyGifFailed() {
        if (listener != null) {
            listener.onGifFailed();
        }
    }

    private void requestNativeLibPlugin() {
        if (handler != null) {
            // The observer forwards install success or failure to the handler as messages 0 and 1.
            PluginCenterExBean exBean = PluginCenterExBean.obtain(117);
            exBean.observer = new PluginObserver(handler);
            ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(exBean);
        }
    }

    private synchronized void initExecutor() {
        if (!executorHeld) {
            executorHeld = true;
            executorUsers++;
        }
        if (encodeExecutor != null) {
            return;
        }
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "PLAYER_GIF#" + counter.getAndIncrement());
            }
        };

        // Rejected tasks are only logged and never run.
        RejectedExecutionHandler handler = (r, executor) ->
        {
            ShareGifHelper.onRejectedExecution(r, executor);
        };
        // Core size equals the CPU count. Because the work queue is unbounded, ThreadPoolExecutor
        // does not grow past the core threads, and rejection happens only for tasks submitted
        // after shutdown.
        int coreThreadCount = Runtime.getRuntime().availableProcessors();
        encodeExecutor = new ThreadPoolExecutor(coreThreadCount, 2 * coreThreadCount, 1,
                TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), threadFactory, handler);
    }

    private static void onRejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        ShareLog.log("{ShareGifHelper}", "rejectedExecution");
    }

    /**
     * Puts the current time in milliseconds into the file name so successive helpers get separate
     * files. On IOException gifFile stays null, which makes any later job treat the helper as
     * released.
     */
    private void initGifFile(Activity activity) {
        String dir = StorageCheckor.getInternalStorageFilesDir(activity, "plugins/com.iqiyi.share/share").getAbsolutePath();
        ShareLog.log("{ShareGifHelper}", "gif dir=", dir);
        String name = "player_" + System.currentTimeMillis() + ".gif";
        try {
            gifFile = FileUtils.makeDIRAndCreateFile(dir + File.separator + name);
        } catch (IOException e) {
            ShareLog.log("{ShareGifHelper}", "create gif file failed");
            handler.obtainMessage(1).sendToTarget();
        }
    }

    private void encodeFrames(List<Bitmap> bitmapList) {
        // The library path is resolved once per helper and reused by later encodes; an empty
        // string means the host returned no path.
        if (nativeLibPath == null) {
            nativeLibPath = loadNativeLibPath();
            ShareLog.log("{ShareGifHelper}", "Gif native lib path=", nativeLibPath);
        }
        // A null or empty list does nothing, and the listener gets no callback in that case.
        if (bitmapList != null && !bitmapList.isEmpty()) {
            ShareLog.log("{ShareGifHelper}", "start encode frames, total num=", String.valueOf(bitmapList.size()));
            for (int i = 0; i < bitmapList.size(); i++) {
                Bitmap bitmap = bitmapList.get(i);
                if (bitmap == null) {
                    continue;
                }
                ShareLog.log("{ShareGifHelper}", "bitmap width=", String.valueOf(bitmap.getWidth()), ", height=",
                        String.valueOf(bitmap.getHeight()));
            }
            // subList is a view of the caller's list; EncodeFramesJob copies it into a list of its
            // own.
            if (bitmapList.size() > maxFrameCount) {
                bitmapList = bitmapList.subList(0, maxFrameCount);
            }
            JobManagerUtils.addJobInBackground(new EncodeFramesJob(this, bitmapList));
        }
    }

    public void encode(List<Bitmap> frames) {
        if (PlatformIconResolver.isPaopaoNativeLibMissing()) {
            ShareLog.log("{ShareGifHelper}", "Paopao native lib plugin not installed, start plugin");
            // Frames are kept only on this path, for HelperHandler to pick up when message 0
            // arrives.
            this.frames = frames;
            requestNativeLibPlugin();
        } else {
            ShareLog.log("{ShareGifHelper}", "Paopao native lib plugin installed");
            encodeFrames(frames);
        }
    }

    public void release() {
        // Dropping pending messages and posts keeps a late plugin result or completion from
        // reaching this helper. Nulling gifFile and encoder makes running jobs and encoder
        // callbacks see isReleased and stop.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        gifFile = null;
        frames = null;
        synchronized (this) {
            if (executorHeld) {
                executorHeld = false;
                executorUsers--;
            }
            // shutdown lets tasks already queued finish but refuses new ones; the next constructor
            // builds a new pool.
            if (executorUsers == 0 && encodeExecutor != null) {
                encodeExecutor.shutdown();
                encodeExecutor = null;
            }
        }
        encoder = null;
    }

    public void setFrameDelay(int delay) {
        this.frameDelay = delay;
    }

    public int getFrameDelay() {
        return this.frameDelay;
    }

    /**
     * Must run before encode. The job skips any frame whose size differs from width and height.
     */
    public void initEncoder(int width, int height, GifEncoder.EncodingType type) {
        this.width = width;
        this.height = height;
        this.encodingType = type;
        encoder = new GifEncoder();
        ShareLog.log("{ShareGifHelper}", "Initialize GifEncoder, width= " + width + ", height=" + height);
    }

    public interface EncodeListener {
        void onGifReady(File gifFile);

        void onGifFailed();
    }

    /**
     * Runs on the main looper and holds the helper weakly, so queued messages do not keep a
     * released helper alive. Message 1 is also sent when the gif file cannot be created or when no
     * frame was added.
     */
    private static class HelperHandler extends Handler {
        private WeakReference<ShareGifHelper> helperRef;

        public HelperHandler(ShareGifHelper helper) {
            super(Looper.getMainLooper());
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (helperRef.get() == null) {
                return;
            }
            ShareGifHelper helper = helperRef.get();
            switch (msg.what) {
                case 0: // 插件安装成功
                    helper.encodeFrames(helper.frames);
                    break;
                case 1: // 插件安装失败
                    helper.notifyGifFailed();
                    break;
            }
        }
    }

    private GifEncoder.EncodingType getEncodingType() {
        return encodingType;
    }

    private int getWidth() {
        return width;
    }

    private int getHeight() {
        return height;
    }

    private GifEncoder getEncoder() {
        return encoder;
    }

    private Handler getHandler() {
        return handler;
    }

    private ThreadPoolExecutor getExecutor() {
        return encodeExecutor;
    }

    private File getGifFile() {
        return gifFile;
    }

    private String getNativeLibPath() {
        return nativeLibPath;
    }

    /**
     * Asks the plugin center in the host process where libpp_gif.so is in the native library
     * package; any reply that is not a String yields an empty string.
     */
    private String loadNativeLibPath() {
        Object result;
        ICommunication moduleManager = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exBean = PluginCenterExBean.obtain(120);
        exBean.packageName = "com.paopao.nativelib";
        exBean.sValue1 = "libpp_gif.so";
        result = moduleManager.getDataFromHostProcessModule(exBean);
        if (result instanceof String) {
            return (String) result;
        }
        return "";
    }

    private static final class EncodeFramesJob extends Job {
        private final WeakReference<ShareGifHelper> mReference;
        private final List<Bitmap> mFrameList;
        /**
         * Counts frames that are either skipped in onRun or reported as encoded. Example: with 5
         * frames, one of them the wrong size, 1 comes from the skip and 4 from callbacks, reaching
         * 5.
         */
        private final AtomicInteger mProcessedFrameNum = new AtomicInteger(0);

        private EncodeFramesJob(ShareGifHelper helper, final List<Bitmap> frames) {
            super(new Params(1000), Object.class);
            mReference = new WeakReference<>(helper);
            // Copies the list so later changes to the caller's list or subList view do not affect
            // the job.
            mFrameList = new ArrayList<>(frames);
        }

        @Override
        public Object onRun(Object[] params) throws Throwable {
            // Returns without output if release has already run or if initEncoder was never
            // called.
            if (isReleased()) {
                return null;
            }
            ShareGifHelper helper = mReference.get();
            GifEncoder encoder = helper.getEncoder();
            File gifFile = helper.getGifFile();
            ThreadPoolExecutor executor = helper.getExecutor();
            if (encoder == null || gifFile == null || executor == null) {
                return null;
            }
            int width = helper.getWidth();
            int height = helper.getHeight();
            // The encoder writes to the helper's file and reports per-frame and completion events
            // to mCallback.
            encoder.init(width, height,
                    gifFile.getAbsolutePath(), helper.getEncodingType(), mCallback, helper.getNativeLibPath());
            encoder.setThreadPool(executor);
            encoder.setQuality(10);
            encoder.setMultiThreaded(true);

            Bitmap frame;
            Bitmap nextFrame = null;
            boolean added = false;
            for (int i = 0; i < mFrameList.size(); i++) {
                frame = mFrameList.get(i);
                // Skipped frames still advance mProcessedFrameNum, so the count checked in
                // onFrameEncoded can reach the list size.
                if (frame == null) {
                    ShareLog.log("JobManager_JobStats", "Invalid frame, index=",
                            "" + mProcessedFrameNum.getAndIncrement());
                    continue;
                }
                if (frame.getWidth() != width || frame.getHeight() != height) {
                    ShareLog.log("JobManager_JobStats", "Invalid frame width or height, index=",
                            "" + mProcessedFrameNum.getAndIncrement());
                    continue;
                }
                if (i < mFrameList.size() - 1) {
                    nextFrame = mFrameList.get(i + 1);
                }
                // nextFrame is never reset, so a delay of 1 is used only when the following entry
                // is null or the list has one frame. The last frame of a longer list keeps the
                // previous lookahead and gets the normal delay: [a, b] gives both frames the frame
                // delay, and [a] gives a 1.
                int delay = (nextFrame == null) ? 1 : helper.getFrameDelay();
                // A frame whose conversion fails is passed to the encoder unconverted.
                encoder.addFrame(ShareGifHelper.convertBitmapConfig(frame, Bitmap.Config.ARGB_8888), delay);
                added = true;
            }
            // With no valid frame, failure is reported through message 1 on the main thread.
            if (!added) {
                helper.getHandler().obtainMessage(1).sendToTarget();
            }
            return null;
        }

        /**
         * True once the helper has been collected or release has nulled gifFile or encoder, which
         * also covers initEncoder never having been called.
         */
        private boolean isReleased() {
            return mReference.get() == null
                    || mReference.get().getGifFile() == null
                    || mReference.get().getEncoder() == null;
        }

        /**
         * Encoder callbacks
         */
        private final GifEncoder.EncodeCallback mCallback = new GifEncoder.EncodeCallback() {

            @Override
            public void onEncodeCompleted() {
                if (isReleased()) {
                    return;
                }
                // post to UI thread
                mReference.get().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because release may run between the
                        // encoder callback and this post.
                        if (isReleased()) {
                            return;
                        }
                        mReference.get().notifyGifReady();
                    }
                });
            }

            @Override
            public void onFrameEncoded(int index, Bitmap bitmap) {
                if (isReleased()) {
                    return;
                }
                // finish once every frame has been processed
                if (mProcessedFrameNum.incrementAndGet() >= mFrameList.size()) {
                    GifEncoder encoder = mReference.get().getEncoder();
                    if (encoder != null) {
                        encoder.finish();
                    }
                }
            }
        };
    }

    public static Bitmap convertBitmapConfig(Bitmap bitmap, Bitmap.Config config) {
        // Null input, a null config or a config that already matches returns the input unchanged;
        // otherwise a mutable copy is made.
        if (bitmap == null || config == null || config == bitmap.getConfig()) {
            return bitmap;
        }
        Bitmap convertedBitmap = bitmap.copy(config, true);
        if (convertedBitmap == null) {
            ShareLog.log("{ShareGifHelper}", "Change bitmap config failed, target=", config);
            return bitmap;
        }
        return convertedBitmap;
    }

    /**
     * Reacts only to the native GIF library package, as selected by careAbout, and ignores every
     * state other than installed, download failed and install failed.
     */
    private static class PluginObserver implements IPluginObserver {
        private final Handler handler;
        private final String packageName = "com.paopao.nativelib";

        public PluginObserver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onPluginListFetched(boolean isSuccess, Map<String, CertainPlugin> map) {

        }

        @Override
        public void onPluginStateChanged(OnLineInstance instance) {
            if (instance == null || handler == null) {
                return;
            }
            BasePluginState pluginState = instance.mPluginState;
            if (pluginState instanceof InstalledState) {
                handler.obtainMessage(0).sendToTarget();
                ShareLog.log("{ShareGifHelper}", "PluginObserver onPluginStateChanged InstalledState");
            } else if (pluginState instanceof DownloadFailedState
                    || pluginState instanceof InstallFailedState) {
                handler.obtainMessage(1).sendToTarget();
                ShareLog.log("{ShareGifHelper}", "PluginObserver onPluginStateChanged " + instance.mPluginState);
            }
        }

        @Override
        public void onPluginListChanged(Map<String, CertainPlugin> map) {

        }

        @Override
        public boolean careAbout(OnLineInstance instance) {
            return instance != null && !TextUtils.isEmpty(instance.packageName) &&
                    TextUtils.equals(instance.packageName, packageName);
        }
    }
}
