/*
 * Prefetches comic reader data along two independent paths. Keys of the form comicId:episodeId
 * pushed by prefetchEpisode2 flow through an RxJava pipeline on io threads. The pipeline loads the
 * episode from the server handler, caches it, copies it to the memory handler and warms Fresco's
 * bitmap cache with its first picture, one picture at a time. Separately, one background thread
 * started by startPrefetching follows currentIndex and pictureItems and fills Fresco's disk cache
 * with pictures around the reader's position, at the offsets DelaySequence yields. Keys pushed
 * before startPipeline are dropped except the latest, which the BehaviorSubject replays when the
 * pipeline subscribes.
 */
package com.iqiyi.acg.comic.creader.loader.pretcher;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.AcgComicLogger;
import com.iqiyi.acg.comic.creader.ReaderConfigure;
import com.iqiyi.acg.comic.creader.loader.datahandler.CReaderDataHandlerFactory;
import com.iqiyi.acg.comic.creader.loader.datahandler.ICReaderDataHandler;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// 预加载Fresco及原始文件
public class CReaderPrefetchManager {

    /**
     * Sets both the short window of DelaySequence (PRELOAD_LIMIT + 1 = 11 offsets) and the index
     * from which the extended window of 51 offsets is used.
     */
    private static final int PRELOAD_LIMIT = 10;

    /**
     * Carries keys as comicId:episodeId; being a BehaviorSubject, it hands its latest key to a
     * subscriber that arrives after the push.
     */
    private static BehaviorSubject<String> episodeSubject = BehaviorSubject.create();
    /**
     * Keyed by the full comicId:episodeId string and filled only with non-null server results
     * while not disabled.
     */
    private static Map<String, EpisodeItem> episodeCache = new HashMap<>();
    /**
     * Holds episode ids only, so the same episode id under two comics shares one entry; ids are
     * added in prefetchEpisode2 and removed once the pipeline takes up or skips the key.
     */
    private static Set<String> requestedEpisodes = new CopyOnWriteArraySet<>();
    /**
     * Set to the episode id of the key the pipeline is loading, and read by isCurrentEpisode.
     */
    private static String currentEpisodeKey = "";

    private static PrefetchThread prefetchThread;

    /**
     * Checked at each pipeline stage; while true, no new keys are accepted and results are neither
     * cached nor prefetched.
     */
    private static boolean disabled = false;

    /**
     * True while a bitmap prefetch started by prefetchPicture is in flight, so at most one such
     * request runs at a time.
     */
    private static boolean imageCaching = false;
    /**
     * Latest first picture waiting for the in-flight prefetch to end; a newer one replaces it, so
     * episodes skipped over never get their picture prefetched.
     */
    private static PictureItem pendingPicture;

    /**
     * Every terminal outcome, whether success, failure or cancellation, starts the pending picture
     * or, if there is none, clears imageCaching.
     */
    private static DataSubscriber<Void> prefetchSubscriber = new DataSubscriber<Void>() {
        @Override
        public void onCancellation(DataSource<Void> dataSource) {
            prefetchPendingPicture();
        }

        @Override
        public void onFailure(DataSource<Void> dataSource) {
            prefetchPendingPicture();
        }

        @Override
        public void onNewResult(DataSource<Void> dataSource) {
            prefetchPendingPicture();
        }

        @Override
        public void onProgressUpdate(DataSource<Void> dataSource) {
        }
    };

    public static void startPipeline() {

        if (disabled) {
            return;
        }

        episodeSubject
                .observeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        if (TextUtils.isEmpty(s)) {
                            return false;
                        }

                        // A key without exactly one colon is dropped: "12:34" passes, but "12" or
                        // "1:2:3" does not.
                        String[] key = s.split(":");

                        if (key == null || key.length != 2) {
                            return false;
                        }

                        EpisodeItem episodeItem = episodeCache.get(s);

                        // An episode already cached with at least pageCount pictures needs no
                        // reload; its id leaves requestedEpisodes so isRequested no longer reports
                        // it.
                        if (episodeItem != null
                                && episodeItem.pictureItems != null
                                && episodeItem.pageCount <= episodeItem.pictureItems.size()) {
                            requestedEpisodes.remove(key[1]);
                            return false;
                        }

                        return !disabled;
                    }
                })
                .map(new Function<String, EpisodeItem>() {
                    @Override
                    public EpisodeItem apply(String s) throws Exception {
                        String[] key = s.split(":");

                        // Runs on an io thread and blocks on getData; the id is recorded as
                        // current before the load starts.
                        setCurrentEpisodeKey(key[1]);

                        requestedEpisodes.remove(key[1]);

                        EpisodeItem episodeItem = CReaderDataHandlerFactory.getServerHandler().getData(key[0], key[1]);

                        if (!disabled && episodeItem != null) {
                            episodeCache.put(s, episodeItem);
                        }

                        // RxJava 2 rejects null from map, so a failed load becomes an empty
                        // EpisodeItem that still reaches onNext.
                        return episodeItem != null ? episodeItem : new EpisodeItem();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<EpisodeItem>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(final EpisodeItem episode) {

                        if (disabled) {
                            return;
                        }

                        // Moves the picture prefetch and the memory-handler write off the pipeline
                        // thread, so that thread can go on to the next key.
                        Schedulers.io().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (disabled) {
                                    return;
                                }
                                prefetchFirstPicture(episode);
                                ICReaderDataHandler cacheHandler = CReaderDataHandlerFactory.getMemoryHandler();
                                cacheHandler.setData(episode.comicsId, episode.episodeId, episode);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Starts at most one prefetch thread; being synchronized, concurrent callers cannot start two.
     */
    public static synchronized void startPrefetching() {
        if (prefetchThread == null) {
            prefetchThread = new PrefetchThread();
            prefetchThread.start();
        }
    }

    /**
     * Only the first picture is prefetched, and only for http urls; if a prefetch is in flight,
     * the picture is parked in pendingPicture for the subscriber to start later.
     */
    private static synchronized void prefetchFirstPicture(EpisodeItem episode) {
        if (episode == null) {
            return;
        }

        PictureItem picture = episode.getPictureItemWithIndex(0);

        if (picture == null || !picture.url.startsWith("http")) {
            return;
        }

        pendingPicture = picture;

        if (imageCaching) {
            return;
        }

        prefetchPicture(picture);
    }

    private static synchronized void prefetchPendingPicture() {
        prefetchPicture(pendingPicture);
    }

    /**
     * Clears pendingPicture before checking the memory cache, so a picture already in memory is
     * dropped with imageCaching false, and no subscriber callback follows.
     */
    private static synchronized void prefetchPicture(final PictureItem picture) {
        if (picture == null) {
            imageCaching = false;
            return;
        }

        ImageRequest request = buildImageRequest(picture);

        pendingPicture = null;

        // Assigns imageCaching to whether the picture still needs loading; when it is already in
        // memory, the chain of pending pictures ends here.
        if (!(imageCaching = !Fresco.getImagePipeline().isInBitmapMemoryCache(request))) {
            return;
        }

        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToBitmapCache(request, AppContextHolder.appContext);
        // CallerThreadExecutor runs the callbacks on whichever thread completes the request;
        // prefetchPendingPicture is synchronized, so they serialize with new calls.
        dataSource.subscribe(prefetchSubscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Ignores empty ids; marks the episode as requested before pushing, so isRequested is true
     * from this call until the pipeline takes up or skips the key.
     */
    public static void prefetchEpisode2(String comicId, String episodeId) {

        AcgComicLogger.d("CReaderTrace", "prefetchEpisode() = ", comicId + " ", episodeId);

        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId) || disabled) {
            return;
        }

        requestedEpisodes.add(episodeId);

        episodeSubject.onNext(comicId + ":" + episodeId);
    }

    static String setCurrentEpisodeKey(String episodeId) {
        return currentEpisodeKey = episodeId;
    }

    private static ImageRequest buildImageRequest(PictureItem picture) {
        int w = picture.width;
        int h = picture.height;
        int width = ReaderConfigure.screenWidth;
        // Scales the picture to screen width and keeps its aspect ratio: 800x1200 on a 1080-wide
        // screen gives height 1200/800*1080 = 1620. Without a known size, the screen height is
        // used.
        int height = w > 0 && h > 0 ? (int) ((double) h / (double) w * width) : ReaderConfigure.screenHeight;
        ImageRequest request;

        // The third ResizeOptions argument caps the bitmap at twice the screen height; without a
        // positive size, no resize options are set.
        if (width > 0 && height > 0) {
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picture.url))
                    .setResizeOptions(new ResizeOptions(width, height, ReaderConfigure.screenHeight * 2))
                    .build();
        } else {
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picture.url)).build();
        }

        return request;
    }

    /**
     * 获取预加载漫画so没有一定数量，返回null
     */
    public static EpisodeItem getEpisode(String comicId, String episodeId) {
        // Reads the pipeline cache by the same comicId:episodeId key the pipeline stores under.
        return episodeCache.get(comicId + ":" + episodeId);
    }

    public static boolean isCurrentEpisode(String comicId, String episodeId) {
        // Compares the episode id only; comicId is not used.
        return TextUtils.equals(currentEpisodeKey, episodeId);
    }

    public static boolean isRequested(String comicId, String episodeId) {
        return requestedEpisodes.contains(episodeId);
    }

    /**
     * 全部数据
     */
    private static List<PictureItem> pictureItems;

    public static void setPictureItems(List<PictureItem> pictureItems) {
        CReaderPrefetchManager.pictureItems = pictureItems;
        // A wake-up that comes before the thread parks is kept, so its next wait returns at once
        // and it re-reads pictureItems and currentIndex.
        if (prefetchThread != null) {
            prefetchThread.wakeUp();
        }
    }

    /**
     * 当前点看到index
     */
    private static int currentIndex;

    /**
     * Each update wakes the prefetch thread, which resets its offsets when the picture at the new
     * index differs from the last one.
     */
    public static void setCurrentIndex(int currentIndex) {
        CReaderPrefetchManager.currentIndex = currentIndex;
        if (prefetchThread != null) {
            prefetchThread.wakeUp();
        }
    }

    /**
     * 根据当前点看到index和相对index，获取具体需要预加载的item
     */
    private static PictureItem getPictureItemAt(int index, int offset) {
        // Reads the list into a local once, so a concurrent setPictureItems cannot swap it between
        // the check and the lookup; index 3 with offset -1 returns item 2, and a position outside
        // the list returns null.
        List<PictureItem> items = pictureItems;
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        index += offset;
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    /**
     * 判断是否看到图片的index和url发生变化
     */
    private static boolean isPictureChanged(int lastIndex, PictureItem lastPictureItem, int currentIndex,
                                            PictureItem currentPictureItem) {
        if (lastIndex != currentIndex) {
            return true;
        }

        // At the same index, an item appearing where there was none counts as a change; otherwise a
        // null on one or both sides counts as no change. Two items with different urls count as a
        // change.
        if (lastPictureItem == null && currentPictureItem == null) {
            return false;
        }

        if (lastPictureItem == null || currentPictureItem == null) {
            return lastPictureItem == null;
        }

        return !TextUtils.equals(lastPictureItem.url, currentPictureItem.url);
    }

    private static void prefetchDiskCache(PictureItem pictureItem, long timeoutMilliSeconds, AtomicBoolean stopped) {
        // Only http urls are fetched, and one already on disk returns at once.
        if (pictureItem == null || TextUtils.isEmpty(pictureItem.url) || !pictureItem.url.startsWith("http")) {
            return;
        }

        String url = pictureItem.url;

        if (Fresco.getImagePipeline().isInDiskCacheSync(ImageRequest.fromUri(url))) {
            return;
        }

        // 预加载
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), AppContextHolder.appContext);
        // TIME_UNIT is 75 ms, so the 10 000 ms the thread passes gives 133 polls, about 10 s at
        // most.
        int count = (int) (timeoutMilliSeconds / DelaySequence.TIME_UNIT);

        // 阻塞等待
        for (int i = 0; i < count; i++) {
            try {
                // Blocking keeps one disk prefetch in flight per offset; the wait ends early once
                // the file is on disk, stopped is set, or the sleep is interrupted.
                Thread.sleep(DelaySequence.TIME_UNIT);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

            // 中断等待
            if (Fresco.getImagePipeline().isInDiskCacheSync(ImageRequest.fromUri(url)) || stopped.get()) {
                break;
            }
        }
    }

    /**
     * Single consumer thread; wakeUp and waitForWork share lock, condition and signalled.
     */
    private static class PrefetchThread extends Thread {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        /**
         * Written only while holding lock, by wakeUp (set) and waitForWork (clear).
         */
        private boolean signalled;
        private final DelaySequence delaySequence = new DelaySequence();
        private final AtomicBoolean stopped = new AtomicBoolean(false);

        public PrefetchThread() {
            super("CReaderPrefetchManager");
        }

        private void wakeUp() {
            lock.lock();
            try {
                signalled = true;
                condition.signal();
            } catch (Exception e) {
                AcgComicLogger.e("CReaderTrace", e);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void run() {
            // 最后看到的index和最后看到的item
            int lastIndex = -1;
            PictureItem lastPictureItem = null;

            // 当前看到的index和当前的item
            int index;
            PictureItem currentPictureItem;

            while (!stopped.get()) {
                // 读取当前看到index
                index = CReaderPrefetchManager.currentIndex;
                // 读取当前看到的item
                currentPictureItem = getPictureItemAt(index, 0);

                // Compares with the position the offsets were last reset for; a change restarts
                // the sequence at offset 0 around the new index.
                boolean changed = isPictureChanged(lastIndex, lastPictureItem, index, currentPictureItem);
                if (changed) {
                    // 看到的index和item变化时，重新记录最后看到的index和item，并重新预加载
                    delaySequence.reset();
                    lastIndex = index;
                    lastPictureItem = currentPictureItem;
                }

                // From index 10 on, the window widens to 51 offsets; the position is not reset, so
                // the wider window continues where the short one stopped.
                delaySequence.setExtended(index >= PRELOAD_LIMIT);

                if (delaySequence.hasNext()) {
                    Integer delay = delaySequence.next();
                    // For example, lastIndex 7 with offset -1 prefetches item 6; an offset past
                    // either end gives null, and prefetchDiskCache returns at once.
                    PictureItem prefetchTarget = getPictureItemAt(lastIndex, delay);
                    prefetchDiskCache(prefetchTarget, 10 * 1000, stopped);
                } else {
                    // Reached when all offsets are done; the thread sleeps until setPictureItems
                    // or setCurrentIndex wakes it, then rechecks.
                    waitForWork();
                }
            }
        }

        /**
         * If woken before it parks, signalled lets it skip the wait; a spurious return from await
         * just leads to one more pass of run.
         */
        private void waitForWork() {
            lock.lock();
            try {
                if (!signalled) {
                    condition.await();
                }
                signalled = false;
            } catch (Exception e) {
                AcgComicLogger.e("CReaderTrace", e);
            } finally {
                lock.unlock();
            }
        }
    }

    private static class DelaySequence implements Iterator {
        /**
         * Integer arithmetic gives 75 ms.
         */
        public static final long TIME_UNIT = 50 * 3 / 2;

        /**
         * 51 offsets: index 0 is 0, then five forward offsets alternate with one backward one,
         * giving 0, 1, 2, 3, 4, 5, -1, 6, 7, 8, 9, 10, -2 and so on, ending at 41.
         */
        private final int[] delays = new int[PRELOAD_LIMIT * 5 + 1];

        private AtomicInteger position = new AtomicInteger();
        private int limit = PRELOAD_LIMIT + 1;

        public DelaySequence() {
            delays[0] = 0;

            // 向后的偏移每隔几个插入一个向前的偏移
            for (int count = 1, next = -1, index = 1, sign = 1; index < delays.length; index++) {
                if (sign != 0) {
                    sign = count % 5 != 0 ? 1 : 0;
                    delays[index] = count++;
                } else {
                    sign = (next % 5 != 0 ? 1 : 0);
                    delays[index] = next--;
                }
            }
        }

        public void setExtended(boolean extended) {
            // Changes the limit only when the mode differs; with the short limit of 11, the
            // offsets used are 0 to 9 plus -1.
            if ((limit > PRELOAD_LIMIT + 1) != extended) {
                limit = extended ? PRELOAD_LIMIT * 5 + 1 : PRELOAD_LIMIT + 1;
            }
        }

        @Override
        public boolean hasNext() {
            // Switching back to the short window after position has passed 11 makes this false
            // until reset.
            return position.get() < limit;
        }

        public void reset() {
            position.set(0);
        }

        @Override
        public Integer next() {
            return delays[position.getAndIncrement()];
        }
    }
}
