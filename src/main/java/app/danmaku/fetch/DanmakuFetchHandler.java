/*
 * Splits a video's timeline into parts of config.getPartDuration and downloads a danmaku list for
 * each part. It runs on an Android Handler whose message 1 fetches the part after the current one.
 * startFetch requests the part under a position, plus part 0 if the config asks, and arms the
 * timer; fetchNextPart then requests the following part and rearms itself each part interval until
 * the last part. Each request is tracked by a FetchPart in partCache. Its DanmakuLoadCallback
 * either marks the part done, drops lists already seen and passes the rest to the player, or
 * retries up to the config's limit. Playback speed scales every delay.
 */
package app.danmaku.fetch;

import android.os.Handler;
import android.os.Message;

import app.danmaku.player.VideoInfo;

import com.renberia.sdk.fetch.parser.HttpFileSource;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.velreren.danmaku.log.DanmakuFlags;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.CollisionUtils;
import com.velreren.multilink.turbo.LogUtil2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DanmakuFetchHandler extends Handler implements DanmakuFetcher {
    private static final String TAG = DanmakuFetchHandler.class.getSimpleName();
    /**
     * Set by setSpeed; scheduleNextFetch and getPartInterval divide by it, so 2.0 halves the
     * delays.
     */
    private float speed = 1.0f;
    protected FetchConfig config;
    private DanmakuContext context;
    private DanmakuPresenter player;
    /**
     * Request state per part index. No entry means the part was never requested; entries are
     * removed only by clear or when a callback throws.
     */
    protected Map<Integer, FetchPart> partCache = new ConcurrentHashMap<>();
    protected VideoInfo videoInfo;
    /**
     * Remembers the first item of accepted lists so that a list delivered again is not added to
     * the player twice.
     */
    private Deduplicator deduplicator;

    public DanmakuFetchHandler(DanmakuContext context, VideoInfo videoInfo, FetchConfig config, DanmakuPresenter playerView) {
        super();
        this.videoInfo = videoInfo;
        this.config = config;
        this.context = context;
        this.deduplicator = new Deduplicator();
        this.player = playerView;
    }

    /**
     * Uses the current position when timePos is null. Any entry counts, even a failed or
     * downloading one; in that case the timer is rearmed and false is returned.
     */
    @Override
    public boolean needsFetch(Long timePos) {
        if (timePos == null) {
            timePos = Long.valueOf(this.videoInfo.getCurrentPosition());
        }
        int partIndex = getPartIndex(timePos);
        boolean contains = this.partCache.containsKey(Integer.valueOf(partIndex));
        if (contains) {
            scheduleNextFetch();
        }
        return !contains;
    }

    @Override
    public void cancel() {
        // Only queued next-part messages are removed; requests already started are not touched.
        removeMessages(1);
    }

    protected void scheduleNextFetch() {
        // Dropping any queued message 1 first makes this call replace an earlier pending timer.
        removeMessages(1);
        // Delay is (partIndex * duration - position) / speed - 10000, floored at 0. Example: index 2,
        // duration 60000, speed 1, position 100000 gives 120000 - 100000 - 10000 = 10000.
        long delayMillis = ((long) (((((long) getPartIndex(Long.valueOf(this.videoInfo.getCurrentPosition()))) * ((long) this.config.getPartDuration())) - this.videoInfo.getCurrentPosition()) / this.speed)) - 10000;
        // A position at the boundary, past it, or within 10000 of it fires the message
        // immediately.
        if (delayMillis < 0) {
            delayMillis = 0L;
        }
        sendEmptyMessageDelayed(1, delayMillis);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Message 1 is the only value acted on; scheduleNextFetch and the fetchNextPart overrides
        // send it.
        if (message.what == 1) {
            fetchNextPart();
        }
    }

    /**
     * Null or empty lists are only logged, but onDanmakuLoaded is still called with the part's
     * FetchPart, which is null if the part has no entry.
     */
    public void addDanmakus(int part, DanmakuList danmakuList) {
        if (danmakuList == null || danmakuList.size() <= 0) {
            DanmakuFlags.log(TAG, "danmakus is empty");
        } else {
            DanmakuFlags.log(TAG, "danmakus size:" + danmakuList.size());
            this.player.addDanmakus(danmakuList);
        }
        FetchConfig fetchconfig = this.config;
        if (fetchconfig != null) {
            fetchconfig.onDanmakuLoaded(this.partCache.get(Integer.valueOf(part)), danmakuList);
        }
    }

    /**
     * Part duration divided by speed and truncated to int; for example, 60000 at speed 1.5 gives
     * 40000.
     */
    protected int getPartInterval() {
        return (int) (((float) this.config.getPartDuration()) / this.speed);
    }

    /**
     * Starts a fetch with showRightNow true when the part under the position has no entry. The
     * first time a finished part is seen, succeeded or failed, it is marked rendered so onPartShow
     * is reported only once.
     */
    @Override
    public void onPositionChanged(Long timePos) {
        if (timePos == null) {
            timePos = Long.valueOf(this.videoInfo.getCurrentPosition());
        }
        int partIndex = getPartIndex(timePos);
        if (!this.partCache.containsKey(Integer.valueOf(partIndex))) {
            startFetch(true, timePos);
        }
        FetchPart fetchPart = this.partCache.get(Integer.valueOf(partIndex));
        if (fetchPart != null && fetchPart.isDone() && !fetchPart.isRendered()) {
            fetchPart.setRendered(true);
            FetchConfig fetchconfig = this.config;
            if (fetchconfig != null) {
                fetchconfig.onPartShow(fetchPart);
            }
        }
    }

    /**
     * Requests the next part if it exists and is pending, then rearms message 1 at the part
     * interval only while that part is before the last. Example: last part 5, next part 5 is
     * requested and the chain stops until scheduleNextFetch runs again.
     */
    protected void fetchNextPart() {
        int maxPartIndex;
        int nextPartIndex = getPartIndex(Long.valueOf(this.videoInfo.getCurrentPosition())) + 1;
        if (nextPartIndex <= (maxPartIndex = getPartIndex(Long.valueOf(this.videoInfo.getDuration())))) {
            if (isPartPending(nextPartIndex)) {
                fetchPart(nextPartIndex, false);
            }
        }
        if (nextPartIndex < maxPartIndex) {
            sendEmptyMessageDelayed(1, (long) getPartInterval());
        }
    }

    /**
     * Receives the result of one part's request. partIndex finds its FetchPart in partCache, and
     * showImmediately makes the player seek to the current position.
     */
    public class DanmakuLoadCallback implements DanmakuLoadListener {
        private boolean showImmediately;
        private int partIndex;

        /**
         * @param partIndex 第几个弹幕包.
         * @param showImmediately 是否立即显示弹幕.
         */
        public DanmakuLoadCallback(int partIndex, boolean showImmediately) {
            this.showImmediately = showImmediately;
            this.partIndex = partIndex;
        }

        @Override
        public void onLoaded(DanmakuList danmakuList) {
            try {
                // The paused state is read before seekTo, and pause is called again afterwards so
                // that a paused player stays paused.
                if (this.showImmediately) {
                    boolean paused = DanmakuFetchHandler.this.player.isPaused();
                    DanmakuFetchHandler.this.player.seekTo(DanmakuFetchHandler.this.videoInfo.getCurrentPosition());
                    if (paused) {
                        DanmakuFetchHandler.this.player.pause();
                    }
                }
                FetchPart fetchPartNow = DanmakuFetchHandler.this.partCache.get(this.partIndex);
                // A null entry means clear or an exception path removed it while the request was
                // running, so the list is discarded.
                if (fetchPartNow == null) {
                    DanmakuFlags.log(DanmakuFetchHandler.getTag(), "downloadState is null");
                    return;
                }
                // These are set before the tvId check, so a result for another video still counts
                // as fetched and is not requested again.
                fetchPartNow.state = 2;
                fetchPartNow.success = true;
                if (!fetchPartNow.tvId.equals(DanmakuFetchHandler.this.videoInfo.getTvId())) {
                    DanmakuFlags.log(DanmakuFetchHandler.getTag(), "downloadState's tvid is not match  mVideoInfo's tvid");
                    return;
                }
                // The first accepted list only seeds the deduplicator; a later list is dropped
                // when its first item matches a remembered one.
                if (DanmakuFetchHandler.this.deduplicator.isEmpty()) {
                    DanmakuFetchHandler.this.deduplicator.addFirstDanmaku(danmakuList);
                } else if (DanmakuFetchHandler.this.deduplicator.isDuplicate(danmakuList)) {
                    DanmakuFlags.log(DanmakuFetchHandler.getTag(), "danmakus filter by Duplicated");
                    return;
                }
                // This goes through the overridable addDanmakus, so under CacheFetchHandler the
                // list is held until its part is reached.
                DanmakuFetchHandler.this.addDanmakus(this.partIndex, danmakuList);
                if (DanmakuFetchHandler.this.player != null) {
                    DanmakuFetchHandler.this.player.notifyDanmakuState(true, danmakuList);
                }
            } catch (Exception e) {
                // Removing the entry makes the part pending again, so a later startFetch, preload
                // or next-part step can request it anew.
                DanmakuFetchHandler.this.partCache.remove(Integer.valueOf(this.partIndex));
                DanmakuFlags.log(DanmakuFetchHandler.getTag(), "DanmakusLoaderCallbackImpl onCallback error:%s", e.getMessage());
            }
        }

        @Override
        public void onFail() {
            try {
                if (this.showImmediately) {
                    DanmakuFetchHandler.this.player.seekTo(DanmakuFetchHandler.this.videoInfo.getCurrentPosition());
                }
                // Without a config there is no retry and no failure notice.
                if (DanmakuFetchHandler.this.config != null) {
                    FetchPart fetchPartNow = DanmakuFetchHandler.this.partCache.get(this.partIndex);
                    if (fetchPartNow != null) {
                        // Setting state 2 clears the downloading state, which fetchPart requires
                        // before it will resend.
                        fetchPartNow.state = 2;
                    }
                    // Retries while retryTimes is below getMaxRetryTimes. retryTimes is 1 on the
                    // first request and fetchPart adds 1 per retry, so a limit of 3 allows the
                    // first request plus two retries, always with showRightNow false.
                    if (fetchPartNow != null && !fetchPartNow.success && fetchPartNow.retryTimes < DanmakuFetchHandler.this.config.getMaxRetryTimes() && fetchPartNow.isRetryable()) {
                        LogUtil2.debug(DanmakuFetchHandler.getTag(), "fetch danmaku fail,part%d;retryTimes%d", Integer.valueOf(fetchPartNow.part), Integer.valueOf(fetchPartNow.retryTimes));
                        DanmakuFetchHandler.this.fetchPart(fetchPartNow.part, false);
                    } else {
                        LogUtil2.debug(DanmakuFetchHandler.getTag(), "don't fetchTargetPartDanmaku");
                        if (DanmakuFetchHandler.this.player != null) {
                            DanmakuFetchHandler.this.player.notifyDanmakuState(false, null);
                        }
                    }
                }
            } catch (Exception e) {
                DanmakuFetchHandler.this.partCache.remove(Integer.valueOf(this.partIndex));
                LogUtil2.debug(DanmakuFetchHandler.getTag(), "DanmakusLoaderCallbackImpl onFail error:%s", e.getMessage());
            }
        }
    }

    /**
     * Requests part 0 if the config asks, then the part under timePos if it is pending and not
     * past the last part. It arms the timer unless timePos is already in the last part.
     */
    @Override
    public void startFetch(boolean showRightNow, Long timePos) {
        if (timePos == null) {
            timePos = Long.valueOf(this.videoInfo.getCurrentPosition());
        }
        DanmakuFlags.log(TAG, "start fetch danmakus");
        if (this.config.shouldLoadFirstPart()) {
            fetchPart(0, false);
        }
        int maxPartIndex = getPartIndex(Long.valueOf(this.videoInfo.getDuration()));
        int partIndex = getPartIndex(timePos);
        DanmakuFlags.log(TAG, "totalPart:%d;part%d", Integer.valueOf(maxPartIndex), Integer.valueOf(partIndex));
        DanmakuFlags.log(TAG, "is contains %b", Boolean.valueOf(this.partCache.containsKey(Integer.valueOf(partIndex))));
        if (isPartPending(partIndex) && partIndex <= maxPartIndex) {
            fetchPart(partIndex, showRightNow);
        }
        if (partIndex < maxPartIndex) {
            scheduleNextFetch();
            DanmakuFlags.log(TAG, "sendFetchNextPartMsg");
        }
    }

    @Override
    public void clear() {
        // Pending messages stay queued, and onLoaded for a request still running then finds no
        // entry and discards its list.
        this.partCache.clear();
        this.deduplicator.clear();
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        scheduleNextFetch();
    }

    /**
     * synchronized so that two calls cannot both create or resend one part. It sends only when the
     * part has no entry, or failed and is not downloading. New entries start at retryTimes 1, with
     * part 0 flagged userSent; an existing entry has its retryTimes incremented.
     */
    protected synchronized void fetchPart(int partIndex, boolean showRightNow) {
        FetchPart fetchPart = this.partCache.get(Integer.valueOf(partIndex));
        if (fetchPart == null || (!fetchPart.success && !fetchPart.isDownloading())) {
            if (fetchPart == null) {
                fetchPart = new FetchPart();
                fetchPart.tvId = this.videoInfo.getTvId();
                fetchPart.part = partIndex;
                fetchPart.retryTimes = 1;
                if (partIndex == 0) {
                    DanmakuFlags.log(TAG, "fetch user sent danmaku");
                    fetchPart.userSent = true;
                }
            } else {
                fetchPart.retryTimes++;
            }
            // The entry is marked downloading and stored before the request, so the callback can
            // find it by index.
            fetchPart.state = 1;
            DanmakuFlags.log(TAG, "fetchTargetPartDanmaku part%d;showRightNow%b", Integer.valueOf(partIndex), Boolean.valueOf(showRightNow));
            this.partCache.put(Integer.valueOf(partIndex), fetchPart);
            try {
                new HttpFileSource(this.context).doRequest(this.config, fetchPart, new DanmakuLoadCallback(partIndex, showRightNow));
            } catch (Exception e) {
                fetchPart.state = 2;
                e.printStackTrace();
            }
        }
    }

    /**
     * Unboxes timePos, so it must be non-null.
     */
    protected int getPartIndex(Long timePos) {
        return CollisionUtils.toPartIndex(timePos.longValue(), this.config.getPartDuration());
    }

    /**
     * Pending means never requested, or not succeeded and not currently downloading.
     */
    protected boolean isPartPending(int part) {
        FetchPart fetchPart = this.partCache.get(Integer.valueOf(part));
        if (fetchPart == null) {
            return true;
        }
        return fetchPart != null && !fetchPart.success && fetchPart.state != 1;
    }

    static String getTag() {
        return TAG;
    }
}
