/*
 * Holds each downloaded danmaku list in a per-part map and hands it to the player only when
 * playback reaches that part. Part 0 is the exception: it goes to the player at once and is also
 * stored. onPositionChanged releases the stored list for the current part, or for the next part
 * once its start is within 10 seconds. If neither applies, the base handler runs and may start a
 * fetch. startFetch and fetchNextPart each post a preload 5 seconds later, which requests up to
 * getPreloadCount parts past the current one.
 */
package app.danmaku.fetch;

import app.danmaku.player.VideoInfo;

import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.multilink.turbo.LogUtil2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFetchHandler extends DanmakuFetchHandler {
    /**
     * Lists that have arrived but are not yet on the player, keyed by part index; addCachedPart
     * removes an entry as soon as it passes the list on.
     */
    protected Map<Integer, DanmakuList> cachedParts = new ConcurrentHashMap<>();

    public CacheFetchHandler(DanmakuContext danmakuContext, VideoInfo videoInfo, FetchConfig fetchconfig, DanmakuPresenter presenter) {
        super(danmakuContext, videoInfo, fetchconfig, presenter);
    }

    /**
     * True only if the part succeeded, its list is still held, and its start, taken as (part - 1)
     * * partDuration, is at most 10000 past the current position. Example: part 3, duration 60000,
     * position 115000 gives 120000 - 115000 - 10000 = -5000, which is not positive, so the result
     * is true.
     */
    private boolean isPartCachedAhead(int part) {
        if (!isPartFetched(part) || !this.cachedParts.containsKey(Integer.valueOf(part)) || (((part - 1) * this.config.getPartDuration()) - this.videoInfo.getCurrentPosition()) - 10000 > 0) {
            return false;
        }
        return true;
    }

    @Override
    public void startFetch(final boolean showRightNow, final Long timePos) {
        // If the part under the current position already succeeded, nothing is requested and only
        // the next-part timer is rearmed; part 0 is not requested either in that case.
        if (isPartFetched(getPartIndex(Long.valueOf(this.videoInfo.getCurrentPosition())))) {
            scheduleNextFetch();
        } else {
            super.startFetch(showRightNow, timePos);
        }
        // The preload uses the caller's timePos; preloadParts replaces a null one with the
        // position at the time it runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CacheFetchHandler.this.preloadParts(timePos);
            }
        }, 5000);
    }

    /**
     * A part counts as fetched only when its FetchPart exists and has success set; a downloading
     * or failed part does not count.
     */
    protected boolean isPartFetched(int part) {
        FetchPart tmpState = this.partCache.get(Integer.valueOf(part));
        if (tmpState == null) {
            return false;
        }
        if (tmpState == null || !tmpState.success) {
            return false;
        }
        return true;
    }

    @Override
    protected void fetchNextPart() {
        // If the next part already succeeded, nothing is sent, but the timer is still rearmed
        // every getPartInterval while parts remain; otherwise the base step requests it.
        // onPartRequested gets true in the first case and false in the second.
        int nextPartIndex = getPartIndex(Long.valueOf(this.videoInfo.getCurrentPosition())) + 1;
        int maxPartIndex = getPartIndex(Long.valueOf(this.videoInfo.getDuration()));
        if (isPartFetched(nextPartIndex)) {
            if (nextPartIndex < maxPartIndex) {
                sendEmptyMessageDelayed(1, (long) getPartInterval());
            }
            this.config.onPartRequested(nextPartIndex, true);
        } else {
            super.fetchNextPart();
            this.config.onPartRequested(nextPartIndex, false);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CacheFetchHandler.this.preloadParts(Long.valueOf(CacheFetchHandler.this.videoInfo.getCurrentPosition()));
            }
        }, 5000);
    }

    /**
     * Requests each part from partIndex + 1 to partIndex + preloadCount that is within the last
     * part and pending. With the default count of 0 nothing is requested. Example: current part 2,
     * count 3, last part 4: parts 3 and 4 are checked and 5 is skipped. Without a config it
     * returns at once.
     */
    public void preloadParts(Long l) {
        if (this.config == null) {
            return;
        }
        if (l == null) {
            l = Long.valueOf(this.videoInfo.getCurrentPosition());
        }
        int preloadCount = this.config.getPreloadCount();
        int partIndex = getPartIndex(l);
        int maxPartIndex = getPartIndex(Long.valueOf(this.videoInfo.getDuration()));
        for (int i = partIndex + 1; i <= partIndex + preloadCount; i++) {
            if (i <= maxPartIndex && isPartPending(i)) {
                fetchPart(i, false);
            }
        }
    }

    /**
     * A held list for the current part wins, then a held list for the next part that starts soon.
     * In both cases the base method is skipped, so that call neither fetches nor reports
     * onPartShow.
     */
    @Override
    public void onPositionChanged(Long timePos) {
        int part = getPartIndex(timePos);
        int nextPart = part + 1;
        if (isCurrentPart(part)) {
            addCachedPart(part);
        } else if (isPartCachedAhead(nextPart)) {
            addCachedPart(nextPart);
        } else {
            super.onPositionChanged(timePos);
        }
    }

    @Override
    public void addDanmakus(int part, DanmakuList danmakus) {
        // Every other non-null list waits in cachedParts until onPositionChanged releases it; a
        // null list is not stored.
        if (part == 0) {
            super.addDanmakus(part, danmakus);
        }
        if (danmakus != null) {
            this.cachedParts.put(Integer.valueOf(part), danmakus);
        }
        LogUtil2.debug("[danmaku][load]", "add danmakus to cache list;part:%d", Integer.valueOf(part));
    }

    /**
     * Compares against the part under the player's current position, not the timePos given to
     * onPositionChanged.
     */
    private boolean isCurrentPart(int part) {
        if (!isPartFetched(part) || !this.cachedParts.containsKey(Integer.valueOf(part)) || getPartIndex(Long.valueOf(this.videoInfo.getCurrentPosition())) != part) {
            return false;
        }
        return true;
    }

    /**
     * Passes the held list to the base addDanmakus, which sends it to the player and calls
     * onDanmakuLoaded, then drops it so it cannot be added twice; does nothing if no list is held.
     */
    private void addCachedPart(int part) {
        DanmakuList danmakuList = this.cachedParts.get(Integer.valueOf(part));
        if (danmakuList != null) {
            super.addDanmakus(part, danmakuList);
            this.cachedParts.remove(Integer.valueOf(part));
            LogUtil2.debug("[danmaku][load]", "addDanmakusToDrawList:%d", Integer.valueOf(part));
        }
    }

    @Override
    public void clear() {
        // Resets the base part states and deduplicator as well as the held lists, so every part
        // becomes pending again.
        super.clear();
        this.cachedParts.clear();
        LogUtil2.debug("[danmaku][load]", "DanmakuCacheFetchHandler clearCache");
    }
}
