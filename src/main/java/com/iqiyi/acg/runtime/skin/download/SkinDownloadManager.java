/*
 * Downloads skin packages by URL on a small bounded thread pool. When the file's MD5 matches, it
 * saves the skin info and applies the skin as a ThemeSkin2 through SkinController. Concurrent
 * requests for one URL share a DownloadModel that passes each event on to all their listeners, and
 * a Disposable stored per URL lets a download be cancelled. The model entry lives from the start
 * of the download until its error or completion, and that span is what isDownloading reports.
 * Listener calls arrive on RxJava io threads, while toasts are posted to the main thread.
 */
package com.iqiyi.acg.runtime.skin.download;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.skin.SkinChangeListener;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;
import com.iqiyi.acg.runtime.skin.base.theme.ThemeSkin2;
import com.iqiyi.acg.runtime.skin.util.SkinCacheUtils;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 皮肤下载管理器
 */
public class SkinDownloadManager {
    private static final String LOG_TAG = "SkinDownloadManager";
    private Context context;

    /**
     * Pool of 2 core and 4 maximum threads with a fair queue of 16 and DiscardPolicy. With 4 tasks
     * running and 16 queued, a 21st submission is dropped silently and its listener is never
     * called.
     */
    private ThreadPoolExecutor executor;

    /**
     * Both maps are keyed by the skin package URL and are shared between pool threads and io
     * threads.
     */
    private Map<String, Disposable> downloadSubscriptions = new ConcurrentHashMap<>();
    private Map<String, DownloadModel> downloadModels = new ConcurrentHashMap<>();

    public SkinDownloadManager(Context context) {
        this.context = context;
        executor = new ThreadPoolExecutor(2, 
                                          4, 
                                          30l, 
                                          TimeUnit.SECONDS, 
                                          new ArrayBlockingQueue<Runnable>(16, true), 
                                          new ThreadPoolManager2.NamedThreadFactory("skin-download"),
                                          new ThreadPoolExecutor.DiscardPolicy());
        // Lets even the core threads end after 30 seconds idle, so an unused manager holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }
    
    /**
     * Disposing the subscriptions means observers get no further events, and clearing the models
     * drops their listeners without telling them. The pool is then shut down for good: it waits up
     * to 200 ms, then forces shutdown and waits a further 100 ms. The pool is not recreated, so
     * later download calls are discarded by the DiscardPolicy.
     */
    public void cancelAll() {
        for (Disposable disposable : downloadSubscriptions.values()) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        downloadSubscriptions.clear();
        downloadModels.clear();

        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(200, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                    if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                        AcgLog2.w(LOG_TAG, "The skin download threadpool shutdown failed!");
                    }
                }
            } catch (InterruptedException ie) {
                executor.shutdownNow();

                // Restores the interrupt flag that catching InterruptedException cleared, so the
                // caller can still see it.
                Thread.currentThread().interrupt();
            }
            AcgLog2.t(LOG_TAG, "The skin download threadpool shutdown!");
        }
    }

    public boolean isDownloading(SkinInfoBean skinInfo) {
        // True only from the moment a pool task registers the URL until its error or completion; a
        // task still queued in the pool is not counted. A null skinInfo throws here.
        return downloadModels.containsKey(skinInfo.getSkinPackageUrl());
    }

    public void download(final SkinInfoBean skinInfo, final SkinChangeListener listener, final boolean isManual) {
        // Returns at once; all validation and the download itself run on a pool thread.
        executor.submit(createDownloadTask(skinInfo, listener, isManual));
    }

    private Runnable createDownloadTask(final SkinInfoBean skinInfo,
                                        final SkinChangeListener listener,
                                        final boolean isManual) {

        return () -> {
            // Code 1 means the info is incomplete. Codes 1 to 3 go straight to this listener, not
            // through a DownloadModel, so they show no toast.
            if (!SkinCacheUtils.isSkinInfoComplete(skinInfo)) {
                if (listener != null) {
                    listener.onSkinDownloadFailed(1, "下载参数错误");
                }
                return;
            }

            startDownload(skinInfo, listener, isManual);
        };
    }

    /**
     * 开启皮肤下载
     */
    private void startDownload(final SkinInfoBean skinInfo, final SkinChangeListener listener, final boolean isManual) {
        final String downloadUrl = skinInfo.getSkinPackageUrl();
        final String skinMd5 = skinInfo.getSkinPackageMd5();

        final String packageName = SkinCacheUtils.getFileName(downloadUrl);
        // Code 2 when no file name can be taken from the URL.
        if (TextUtils.isEmpty(packageName)) {
            if (listener != null) {
                listener.onSkinDownloadFailed(2, "下载地址错误");
            }
            return;
        }

        final String localFullPath = SkinCacheUtils.getLocalSkinPath(context, packageName);
        // Code 3 when the local path comes back empty.
        if (TextUtils.isEmpty(localFullPath)) {
            if (listener != null) {
                listener.onSkinDownloadFailed(3, "外置存储不可用");
            }
            return;
        }

        // The check and the insert share one lock, so two tasks for the same URL cannot both start
        // a download. The later task only adds its listener to the running model and returns.
        synchronized (downloadModels) {
            DownloadModel model = downloadModels.get(skinInfo.getSkinPackageUrl());
            if (model != null) {
                model.addCallback(listener);
                return;
            }
            downloadModels.put(skinInfo.getSkinPackageUrl(), new DownloadModel(listener));
        }

        // Emits progress percentages, then either completes at end of stream or errors.
        // subscribeOn and observeOn both use io, so the stream and every observer callback run on
        // io threads.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                File file = new File(localFullPath);
                // Creates the parent directories and an empty file only when the parent directory
                // is missing. Otherwise the FileOutputStream below creates or truncates the file.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                FileOutputStream output = null;
                InputStream input = null;
                HttpURLConnection connection;

                // A failure to open the connection is emitted and returns before the try below, so
                // disconnect is only reached with an assigned connection.
                try {
                    URL url = new URL(downloadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }

                try {
                    // getContentLength gives -1 when the length is unknown, and in that case no
                    // progress is emitted at all.
                    int total = connection.getContentLength();
                    input = connection.getInputStream();
                    output = new FileOutputStream(file);

                    byte[] data = new byte[1024];
                    int count;
                    int processed = 0;

                    // When the length is known, the first chunk always emits, then at most once per
                    // second. With 51,200 of 102,400 bytes read the progress is 50.
                    long time = -1;
                    while (true) {
                        count = input.read(data);
                        // read returns -1 at end of stream, which Math.max keeps out of the
                        // running total.
                        processed += Math.max(count, 0);
                        int progress = (int) ((float) processed / total * 100);
                        if (total <= 0) {
                            // 长度未知时不报告进度
                        } else if (time != -1) {
                            if (System.currentTimeMillis() - time >= 1000) {
                                emitter.onNext(progress);
                                time = System.currentTimeMillis();
                            }
                        } else {
                            emitter.onNext(progress);
                            time = System.currentTimeMillis();
                        }

                        // 读到流末尾时结束下载
                        if (count <= 0) {
                            // A read of 0 or -1 ends the loop; the last real chunk was already
                            // written in the previous pass.
                            emitter.onComplete();
                            break;
                        }

                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // Streams and connection are released whether the copy finished or failed;
                    // close errors are only printed.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes and drops any earlier subscription still stored for this URL
                        // before recording the new one.
                        cancelSubscription(downloadUrl);

                        downloadSubscriptions.put(downloadUrl, d);
                    }

                    @Override
                    public void onNext(Integer progress) {
                        AcgLog2.t(LOG_TAG, "in on next, the progress is: " + progress);
                        // Progress goes to every listener sharing this URL, as the int percentage
                        // widened to float.
                        if (downloadModels.containsKey(downloadUrl)) {
                            DownloadModel model = downloadModels.get(downloadUrl);
                            if (model != null) {
                                model.onSkinDownloadProgress(progress);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // delete potential garbage
                        File file = new File(localFullPath);
                        // Removes the partial file so a later attempt starts from nothing. Every
                        // failure in the stream is reported as code 100, and the model is removed
                        // so the next request for the URL downloads again.
                        if (file.exists()) {
                            file.delete();
                        }

                        cancelSubscription(downloadUrl);
                        if (downloadModels.containsKey(downloadUrl)) {
                            DownloadModel model = downloadModels.get(downloadUrl);
                            if (model != null) {
                                model.onSkinDownloadFailed(100, "未知错误");
                            }

                            downloadModels.remove(downloadUrl);
                        }
                    }

                    @Override
                    public void onComplete() {
                        AcgLog2.t(LOG_TAG, "download: " + downloadUrl + " completed");

                        cancelSubscription(downloadUrl);
                        String md5 = Md5Utils.fileMd5(new File(localFullPath));
                        // Continues only when an MD5 could be computed and equals skinMd5 ignoring
                        // case; any other result falls through to code 4.
                        if (md5 != null && (md5 == null || md5.equalsIgnoreCase(skinMd5))) {
                            if (downloadModels.containsKey(downloadUrl)) {
                                DownloadModel model = downloadModels.get(downloadUrl);
                                if (model != null) {
                                    // Listeners receive onSkinChangeSucceed here for the finished
                                    // download, and again below if the skin is also applied.
                                    model.onSkinDownloadSucceed();
                                }
                            }

                            // The skin is saved and applied only when SkinCacheUtils accepts it.
                            // Otherwise the model reports a change failure with a toast, and
                            // nothing is saved.
                            if (SkinCacheUtils.shouldUseSkin(skinInfo, true)) {
                                SkinCacheUtils.saveSkinInfo(context, skinInfo);

                                if (downloadModels.containsKey(downloadUrl)) {
                                    DownloadModel model = downloadModels.get(downloadUrl);
                                    if (model != null) {
                                        model.onSkinChangeSucceed();

                                        // Applying the skin and recording the manual flag happen
                                        // only while the model is still present, after its
                                        // listeners were told.
                                        SkinController.getInstance().applySkin(new ThemeSkin2(skinInfo), null);
                                        SkinCacheUtils.setManualSkin(context, isManual);

                                        if (isManual) {
                                            MainThreadHandler.getInstance().post(() ->
                                                    ToastHelper.showToastRes(context, R.string.skin_apply_succeed));
                                        }
                                    }
                                }
                            } else {
                                if (downloadModels.containsKey(downloadUrl)) {
                                    DownloadModel model = downloadModels.get(downloadUrl);
                                    if (model != null) {
                                        model.onSkinChangeFailed();
                                    }
                                }
                            }

                            // Removing the entry ends sharing for this URL, so isDownloading turns
                            // false and a new request starts a fresh download.
                            downloadModels.remove(downloadUrl);
                            return;
                        }

                        // Checksum mismatch gives code 4, and the downloaded file is left on disk.
                        if (downloadModels.containsKey(downloadUrl)) {
                            DownloadModel model = downloadModels.get(downloadUrl);
                            if (model != null) {
                                model.onSkinDownloadFailed(4, "文件完整性校验失败");
                            }
                        }
                        downloadModels.remove(downloadUrl);
                    }
                });
    }

    /**
     * Disposes the stored subscription for the URL and forgets it; a URL with no entry is ignored.
     */
    private void cancelSubscription(String downloadUrl) {
        if (downloadSubscriptions.containsKey(downloadUrl)) {
            Disposable disposable = downloadSubscriptions.get(downloadUrl);
            if (disposable != null) {
                disposable.dispose();
            }

            downloadSubscriptions.remove(downloadUrl);
        }
    }

    /**
     * Per-URL fan-out: each event goes to every registered listener, skipping nulls. The
     * copy-on-write list lets another task add a listener while events are being delivered.
     */
    public class DownloadModel extends AcgSerializeBean implements SkinChangeListener {
        private List<SkinChangeListener> mCallbacks = new CopyOnWriteArrayList<>();

        public DownloadModel(SkinChangeListener listener) {
            mCallbacks.add(listener);
        }

        public void addCallback(SkinChangeListener callback) {
            mCallbacks.add(callback);
        }

        @Override
        public void onSkinChangeFailed() {
            AcgLog2.t(LOG_TAG, "onSkinChangeFailed: callbacks size: " + mCallbacks.size());
            // Failure events post one toast on the main thread per model, however many listeners
            // share it.
            MainThreadHandler.getInstance().post(() ->
                    ToastHelper.showToastRes(context, com.iqiyi.acg.runtime.R.string.skin_apply_failed));
            for (SkinChangeListener listener : mCallbacks) {
                if (listener != null) {
                    listener.onSkinChangeFailed();
                }
            }
        }

        @Override
        public void onSkinChangeSucceed() {
            AcgLog2.t(LOG_TAG, "onSkinChangeSucceed: callbacks size: " + mCallbacks.size());
            for (SkinChangeListener listener : mCallbacks) {
                if (listener != null) {
                    listener.onSkinChangeSucceed();
                }
            }
        }

        @Override
        public void onSkinDownloadFailed(int errorCode, String msg) {
            AcgLog2.t(LOG_TAG, "onSkinDownloadFailed: callbacks size: " + mCallbacks.size());
            // The same single toast is posted for download failures, including codes 100 and 4.
            MainThreadHandler.getInstance().post(() ->
                    ToastHelper.showToastRes(context, com.iqiyi.acg.runtime.R.string.skin_apply_net_failed));
            for (SkinChangeListener listener : mCallbacks) {
                if (listener != null) {
                    listener.onSkinDownloadFailed(errorCode, msg);
                }
            }
        }

        @Override
        public void onSkinDownloadProgress(float current) {
            AcgLog2.t(LOG_TAG, "onSkinDownloadProgress: callbacks size: " + mCallbacks.size());
            for (SkinChangeListener listener : mCallbacks) {
                if (listener != null) {
                    listener.onSkinDownloadProgress(current);
                }
            }
        }

        /**
         * Not one of the listener overrides; it forwards download success to listeners as
         * onSkinChangeSucceed.
         */
        public void onSkinDownloadSucceed() {
            AcgLog2.t(LOG_TAG, "onSkinDownloadSucceed: callbacks size: " + mCallbacks.size());
            for (SkinChangeListener listener : mCallbacks) {
                if (listener != null) {
                    listener.onSkinChangeSucceed();
                }
            }
        }
    }

    /**
     * Exposes the log tag to code in the same package.
     */
    static String getTag() {
        return LOG_TAG;
    }
}
