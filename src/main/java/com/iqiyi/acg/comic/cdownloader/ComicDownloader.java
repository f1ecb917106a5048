/*
 * Downloads comic episodes picture by picture. addTask queues an episode task, and each
 * processNextTask call takes one queued task and runs executeDownloadTask on a four-thread pool.
 * That method looks the episode up in the database and waits for the comic's provider delegate
 * stream to complete. It then reads the episode's pictures and passes them to finishEpisode, which
 * starts each through downloadPicture and downloadToFile. Shared concurrent maps keyed by picture
 * URL, episode id or comic id hold the in-progress markers, disposables, completion counts and
 * delegates. Most task endings report a status to ComicDownloadManager and schedule the next
 * processNextTask on the io scheduler, so the queue drains as a chain; a global flag and per-comic
 * flags are checked between steps.
 */
package com.iqiyi.acg.comic.cdownloader;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadTask;
import com.iqiyi.acg.comic.cdownloader.exception.ComicDownloadRetryException;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.utils.DataTypeConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ComicDownloader {

    private static final String logTag = "ComicDownloader";

    /**
     * Unbounded FIFO of episode tasks not yet handed to the pool; tasks leave it only through
     * processNextTask, removeQueuedTasks or stopAll.
     */
    private LinkedBlockingQueue<ComicDownloadTask> waitingQueue = new LinkedBlockingQueue<>();
    /**
     * Pictures currently being fetched, keyed by URL; a URL present here is skipped by
     * downloadPicture, and hasPendingWork reads it.
     */
    private Map<String, ComicCatalogPictureDBean> downloadingPictures;
    /**
     * Disposable of each running picture download, keyed by URL, so stopAll and disposeDownload
     * can cancel it.
     */
    private Map<String, Disposable> disposables;
    /**
     * Number of pictures that reached onComplete per episode id; finishEpisode compares it with
     * the episode's picture count and then removes the entry.
     */
    private Map<String, Integer> downloadedCounts;
    /**
     * One ComicProviderDelegate per comic id, created on first use in executeDownloadTask and
     * reused by later episodes of that comic.
     */
    private Map<String, ComicProviderDelegate> providerDelegates;

    /**
     * Per-comic stop flags: removeQueuedTasks sets true, addTask resets to false.
     */
    private Map<String, Boolean> stoppedComics;
    private ThreadPoolExecutor threadPool = null;

    /**
     * Global stop flag, volatile because it is written by stopAll or addTask and read from pool
     * and io threads.
     */
    private volatile boolean stopped = false;

    public ComicDownloader() {
        downloadingPictures = new ConcurrentHashMap<>();
        disposables = new ConcurrentHashMap<>();
        downloadedCounts = new ConcurrentHashMap<>();
        providerDelegates = new ConcurrentHashMap<>();
        stoppedComics = new ConcurrentHashMap<>();
        createThreadPool();
    }

    private void createThreadPool() {
        // Fixed four threads with an unbounded work queue; the limit of 4 matches the active-count
        // check in addTask.
        threadPool = new ThreadPoolExecutor(4,
                4, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    private void processNextTask() {
        AcgLog2.trace("AcgComicDownloader", logTag + " in take, the waitingQueue size is: " + waitingQueue.size());
        // poll returns null on an empty queue, which ends the scheduling chain until addTask
        // starts it again.
        ComicDownloadTask task = waitingQueue.poll();
        if (task != null) {
            threadPool.execute(() -> executeDownloadTask(task));
        }
    }

    /**
     * Clearing stoppedComics is harmless here because the global flag already makes isComicStopped
     * true for every comic; clearing downloadedCounts means a finishEpisode still running finds no
     * count and reports status 2.
     */
    public void stopAll() {
        stopped = true;
        waitingQueue.clear();
        Collection<Disposable> disposableCollection = disposables.values();
        for (Disposable disposable : disposableCollection) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        stoppedComics.clear();
        downloadingPictures.clear();
        providerDelegates.clear();
        downloadedCounts.clear();
    }

    private boolean isComicStopped(String comicId) {
        // containsKey guards the unboxing of get, which would throw on a comic that was never
        // flagged.
        return stopped || (stoppedComics.containsKey(comicId) && stoppedComics.get(comicId));
    }

    private void executeDownloadTask(final ComicDownloadTask task) {
        if (task == null) {
            AcgLog2.trace("AcgComicDownloader", logTag + " in executeDownloadTask, task is null");
            // A null task still keeps the chain going so the rest of the queue is not stranded.
            Schedulers.io().scheduleDirect(this::processNextTask);
            return;
        }
        if (isComicStopped(task.comicId)) {
            AcgLog2.trace("AcgComicDownloader", logTag + " the downloader is stopped!");
            // Unless every comic is stopped, the next task is scheduled so other comics keep going.
            ComicDownloadManager.getInstance().updateEpisodeStatus(task.comicId, task.episodeId, 2);
            if (!stopped) {
                Schedulers.io().scheduleDirect(this::processNextTask);
            }
            return;
        }
        // Only the first matching catalog row is used; an empty or null result ends the task with
        // status 3.
        List<ComicCatalogEpisodeDBean> episodeList = CartoonDatabaseManager.getInstance().getComicDao().queryCatalogEpisodes(String.valueOf(task.comicId), String.valueOf(task.episodeId));
        if (episodeList != null && episodeList.size() > 0) {
            ComicCatalogEpisodeDBean episodeDBean = episodeList.get(0);
            EpisodeItem episode = DataTypeConverter.CatalogConverter.episodeFromDb(episodeDBean);
            ComicProviderDelegate providerDelegate;
            // The check and put are separate steps, so the cache relies on the map being
            // concurrent rather than on any lock.
            if (!providerDelegates.containsKey(task.comicId)) {
                providerDelegate = new ComicProviderDelegate(AppGlobals.appContext, String.valueOf(task.comicId));
                providerDelegates.put(task.comicId, providerDelegate);
            } else {
                providerDelegate = providerDelegates.get(task.comicId);
            }
            if (providerDelegate != null) {
                // The emitted list is ignored; only completion matters, after which the pictures
                // are read from the database. On the stop paths the next task is scheduled unless
                // every comic is stopped.
                providerDelegate.getEpisodesAfter(episode, 1)
                .take(1)
                        .subscribe(new Observer<List<EpisodeItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {//do nothing
                    }

                    @Override
                    public void onNext(List<EpisodeItem> episode) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.trace("AcgComicDownloader",logTag + " onError in getCompleteEpisodes: " + task.episodeId);

                        boolean isStopped = isComicStopped(task.comicId);
                        // Status 2 if the comic was stopped meanwhile, 3 otherwise, the same pair
                        // finishEpisode uses for its paused and failed cases.
                        int episodeStatus = isStopped ? 2 : 3;
                        ComicDownloadManager.getInstance().updateEpisodeStatus(task.comicId, task.episodeId, episodeStatus);
                        if (!stopped) {
                            Schedulers.io().scheduleDirect(ComicDownloader.this::processNextTask);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!isComicStopped(task.comicId)) {
                            // Pictures are read only after the delegate stream completes, so the
                            // picture rows it stores are expected to be present by then.
                            List<ComicCatalogPictureDBean> pictureList = CartoonDatabaseManager.getInstance().getComicDao().queryCatalogPictures(String.valueOf(task.comicId), String.valueOf(task.episodeId));
                            ComicDownloader.this.finishEpisode(task, pictureList);
                            Schedulers.io().scheduleDirect(ComicDownloader.this::processNextTask);
                        } else {
                            ComicDownloadManager.getInstance().updateEpisodeStatus(task.comicId, task.episodeId, 2);
                            if (!stopped) {
                                Schedulers.io().scheduleDirect(ComicDownloader.this::processNextTask);
                            }
                        }
                    }
                });
            } else {
                AcgLog2.warn("AcgComicDownloader", " providerDelegate is null, comicId: " + task.comicId + ", episodeId: " + task.episodeId);
                ComicDownloadManager.getInstance().updateEpisodeStatus(task.comicId, task.episodeId, 3);
                // Here the chain continues only while this comic is not stopped, whereas the stop
                // paths above check only the global flag.
                if (!isComicStopped(task.comicId)) {
                    Schedulers.io().scheduleDirect(this::processNextTask);
                }
            }
        } else {
            AcgLog2.warn("AcgComicDownloader",logTag + " queryComicCatalogEpisode return null or zero size, comicId: " + task.comicId + ", episodeId: " + task.episodeId);
            ComicDownloadManager.getInstance().updateEpisodeStatus(task.comicId, task.episodeId, 3);
            if (!isComicStopped(task.comicId)) {
                Schedulers.io().scheduleDirect(this::processNextTask);
            }
        }
    }

    public boolean hasPendingWork() {
        // A task already polled but not yet at the picture stage counts as no pending work,
        // because neither collection holds it then.
        return !waitingQueue.isEmpty() || !downloadingPictures.isEmpty();
    }

    /**
     * Synchronized so concurrent calls do not interleave the flag reset, the queue check and the
     * scheduling decision.
     */
    public synchronized void addTask(String comicId, String episodeId) {
        ComicDownloadTask task = new ComicDownloadTask();
        task.comicId = comicId;
        task.episodeId = episodeId;

        // Adding any task clears the global stop and this comic's stop flag, so an earlier stopAll
        // or removeQueuedTasks no longer blocks it.
        this.stopped = false;
        this.stoppedComics.put(task.comicId, false);

        // contains uses ComicDownloadTask equality, so whether a repeated episode is skipped
        // depends on how that class compares tasks.
        if (!waitingQueue.contains(task)) {
            AcgLog2.trace("AcgComicDownloader",logTag + " episode = " + episodeId + " in add, the waitingQueue size is: " + waitingQueue.size());
            boolean offerResult = false;
            try {
                // offer on an unbounded LinkedBlockingQueue returns true, so the failure branch is
                // reached only if offer throws.
                offerResult = waitingQueue.offer(task);
            } catch (Exception e) {
                AcgLog2.warn(logTag, "exception occurred in offer task");
                e.printStackTrace();
            }
            if (!offerResult) {
                AcgLog2.warn(logTag, "download queue offer failed!");
                ComicDownloadManager.getInstance().updateEpisodeStatus(task.comicId, task.episodeId, 3);
            }
        }
        // getActiveCount is approximate; when it reports four busy threads no run is scheduled,
        // and the task waits for a running task's chain to reach it.
        if (threadPool.getActiveCount() < 4 && !waitingQueue.isEmpty()) {
            Schedulers.io().scheduleDirect(this::processNextTask);
        } else {
            AcgLog2.trace(logTag, "the threadpool is full or the waiting queue is empty");
        }
    }

    public void removeQueuedTasks(String comicId) {
        // Setting the flag first makes tasks of this comic already on the pool take their stop
        // paths at the next check.
        this.stoppedComics.put(comicId, true);
        // LinkedBlockingQueue's iterator is weakly consistent, so removing during the loop does
        // not throw.
        for (ComicDownloadTask task : waitingQueue) {
            if (task != null && task.comicId != null && task.comicId.equals(comicId)) {
                AcgLog2.trace("AcgComicDownloader",logTag + " remove task from queue");
                waitingQueue.remove(task);
            }
        }
    }

    private void finishEpisode(ComicDownloadTask task, List<ComicCatalogPictureDBean> episodePictures) {
        // Each picture is subscribed without a scheduler, so downloadPicture runs its download on
        // this thread before the loop moves on; a picture whose URL is already in progress
        // elsewhere returns at once and is not counted here.
        for (ComicCatalogPictureDBean pictureDBean : episodePictures) {
            if (pictureDBean != null) {
                if (!isComicStopped(task.comicId)) {
                    downloadPicture(task, pictureDBean);
                }
            }
        }
        //循环结束立即显示当前状态，其实还有正在执行的下载任务在执行,因此需要做目录图片下载完成个数的检测，全部下载完成再在界面上显示下载完成
        int episodeStatus = isComicStopped(task.comicId) ? 2 : 3;
        // No entry means no picture completed, for example an empty picture list, and the status
        // stays 2 or 3. With 20 rows and 19 completions the count differs and the status is 3, or
        // 2 if the comic was stopped.
        if (downloadedCounts.containsKey(task.episodeId)) {
            // Null rows are skipped by the loop but still counted in size, so an episode
            // containing one can never reach status 1.
            if (downloadedCounts.get(task.episodeId) == episodePictures.size()) {
                AcgLog2.trace("AcgComicDownloader",logTag + " episode: " + task.episodeId + " download finished!");
                episodeStatus = 1;
                //记录一条自定义事件
                CReaderPingbacker.sendCustomizedPingback("downOver");
            } else {
                if (isComicStopped(task.comicId)) {
                    AcgLog2.trace("AcgComicDownloader",logTag + " comic download: episode download paused, epsiodeId:" + task.episodeId);
                    episodeStatus = 2;
                } else {
                    AcgLog2.trace("AcgComicDownloader",logTag + " comic download: episode download failed, epsiodeId:" + task.episodeId);
                }
            }
            downloadedCounts.remove(task.episodeId);
        }
        // Status 1 only when every picture completed; every path through this method reports
        // exactly one status.
        ComicDownloadManager.getInstance().updateEpisodeStatus(task.comicId, task.episodeId, episodeStatus);
    }

    private void disposeDownload(String resourceUrl) {
        // Disposing an already finished subscription does nothing, so this is also used after
        // completion just to drop the map entry.
        if (disposables.containsKey(resourceUrl)) {
            Disposable disposable = disposables.get(resourceUrl);
            if (disposable != null) {
                disposable.dispose();
            }
            disposables.remove(resourceUrl);
        }
    }

    private void downloadPicture(final ComicDownloadTask task, final ComicCatalogPictureDBean pictureDBean) {
        if (pictureDBean == null || isComicStopped(task.comicId)) {
            return;
        }

        final String resourceUrl = pictureDBean.url;
        if (downloadingPictures.containsKey(resourceUrl)) {
            AcgLog2.trace("AcgComicDownloader",logTag + " picture: " + resourceUrl + " in downloading process!");
            return;
        }

        final String localFullPath = ComicDownloadUtil.getPictureFilePath(AppGlobals.appContext, pictureDBean);
        if (TextUtils.isEmpty(localFullPath)) {
            AcgLog2.trace("AcgComicDownloader",logTag + " resource: " + resourceUrl + " getFullPath failed!");
            return;
        }
        // The marker is set before the download starts, and onError, onComplete or the disposed
        // path removes it.
        downloadingPictures.put(resourceUrl, pictureDBean);

        Observable<Integer> downloadPicObservable = Observable.create(emitter -> {
            // A file that passes the intact check completes without network access and still
            // counts toward the episode's total.
            boolean isValidResource = ComicDownloadUtil.isFileIntact(localFullPath);
            if (isValidResource) {
                AcgLog2.trace("AcgComicDownloader",logTag + " resource: " + resourceUrl + " already downloaded.");
                emitter.onComplete();
                return;
            }

            Exception exception;
            int tryCount = 0;
            do {
                exception = downloadToFile(task, resourceUrl, localFullPath, emitter);
                tryCount++;
                // Only ComicDownloadRetryException is retried, at most three attempts; the space
                // and stop failures are plain Exceptions and end at once. After the first and
                // second failures the sleep is 1000 ms then 2000 ms.
                if (tryCount >= 3 || !(exception instanceof ComicDownloadRetryException) || isComicStopped(task.comicId) || emitter.isDisposed()) {
                    break;
                }
                // wait a little longer before each retry
                Thread.sleep(tryCount * 1000);
            } while (!isComicStopped(task.comicId) && !emitter.isDisposed());

            // A disposed emitter drops onError and onComplete, so the in-progress marker must be
            // removed here or the URL would stay blocked.
            if (emitter.isDisposed()) {
                downloadingPictures.remove(resourceUrl);
            } else {
                if (exception == null) {
                    emitter.onComplete();
                } else {
                    emitter.onError(exception);
                }
            }
        });

        downloadPicObservable.subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Any older subscription for the same URL is disposed before this one is recorded,
                // keeping one live download per URL.
                disposeDownload(resourceUrl);
                disposables.put(resourceUrl, d);
            }

            @Override
            public void onNext(Integer i) {

            }

            @Override
            public void onError(Throwable e) {
                // The partly written file is deleted so a later attempt does not start from a
                // truncated file.
                File fileObj = new File(localFullPath);
                if (fileObj.exists()) {
                    fileObj.delete();
                }
                AcgLog2.trace("AcgComicDownloader",logTag + " download: " + resourceUrl + " failed! errorMsg: " + e.getMessage());
                disposeDownload(resourceUrl);
                downloadingPictures.remove(resourceUrl);
            }

            @Override
            public void onComplete() {
                AcgLog2.trace("AcgComicDownloader",logTag + " download: " + resourceUrl + " completed");
                disposeDownload(resourceUrl);

                //计算文件的md5,放到本地
                String md5 = Md5Utils.fileMd5(new File(localFullPath));
                String md5FilePath = ComicDownloadUtil.getMd5FilePath(localFullPath);
                ComicDownloadUtil.writeStringToFile(md5FilePath, md5);

                downloadingPictures.remove(resourceUrl);
                // The read and put are separate, so this count is exact only while completions for
                // one episode do not run concurrently.
                if (downloadedCounts.containsKey(task.episodeId)) {
                    int count = downloadedCounts.get(task.episodeId);
                    downloadedCounts.put(task.episodeId, count + 1);
                } else {
                    downloadedCounts.put(task.episodeId, 1);
                }
            }
        });
    }

    private Exception downloadToFile(ComicDownloadTask task, String resourceUrl, final String localFullPath, ObservableEmitter<Integer> emitter) {
        File file = new File(localFullPath);
        // New directories are created only when the parent is missing, and the file is created
        // only in that case; FileOutputStream below creates or truncates it otherwise.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
            try {
                //to create a new file if needed
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // Directory or file creation errors are treated as retryable.
                return new ComicDownloadRetryException(e);
            }
        }

        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(resourceUrl).openConnection();
            conn.connect();
        } catch (Exception e) {
            e.printStackTrace();
            return new ComicDownloadRetryException(e);
        }

        int contentLength = 0;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            contentLength = conn.getContentLength();
            // getContentLength is -1 when the header is missing, which always passes this check; a
            // too-large file triggers the storage check and a non-retryable failure.
            if (contentLength >= ComicDownloadUtil.getAvailableSpace()) {
                ComicDownloadManager.getInstance().checkStorageFull();
                return new Exception("not enough space to download: " + resourceUrl);
            }

            inputStream = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int currentlyDownloaded = 0;
            int index = 0;
            int numRead;
            // The key is the leading number parsed from the comic id, computed once per attempt.
            int randomId = ComicDownloadUtil.parseLeadingNumber(task.comicId);
            while ((numRead = inputStream.read(buffer)) > 0) {
                currentlyDownloaded += numRead;
                // Only the first read is transformed, and only if it returned at least 8 bytes; a
                // shorter first read is written unchanged and no later bytes are altered.
                if (index == 0 && numRead >= 8) {
                    // the first 8 bytes of the file are written xor-ed with the comic's key
                    for (int i = 0; i < 8; i++) {
                        // write(int) keeps the low 8 bits, so each byte XOR-ed with the int key is
                        // written as one byte.
                        fos.write(buffer[i] ^ randomId);
                    }
                    fos.write(buffer, 8, numRead - 8);
                } else {
                    fos.write(buffer, 0, numRead);
                }
                // The stop check runs after each chunk is written, so a stopped comic leaves a
                // partial file that onError then deletes.
                if (isComicStopped(task.comicId)) {
                    return new Exception("downloader stopped!");
                }
                index ++;
            }

            //验证完整性
            if (contentLength < 0 || currentlyDownloaded == contentLength) {
                return null;
            } else {
                return new ComicDownloadRetryException("file download not completed: " + resourceUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ComicDownloadRetryException(e);
        } finally {
            // The streams and connection are closed on every return path, including the early
            // space and stop returns.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
