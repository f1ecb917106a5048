/*
 * Specialises DanmakuRequest for preloading danmaku parts. It reports whether each requested part
 * came from cache, reads from cloud control how many parts to preload, and decides whether
 * prefetching runs at all. cachedParts records which parts have been reported, so each part is
 * pinged at most once until release clears it.
 */
package com.iqiyi.danmaku;

import com.iqiyi.danmaku.cloudcontrol.CloudControlCollection;
import com.iqiyi.danmaku.renderstatistics.RenderStatisicsController;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

public class DanmakuPreloadRequest extends DanmakuRequest {
    /**
     * Used as a set of part numbers; the stored value 0 is never read.
     */
    private Map<Integer, Integer> cachedParts = new HashMap<>();
    public DanmakuPreloadRequest(DanmakuPlayerInfo iPlayer, RenderStatisicsController contract) {
        super(iPlayer, contract);
    }

    @Override
    public void onPartRequested(int part, boolean load) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][load]", "onDanmakuPartCached part: %d,isCached: %b", part, load);
        // Report the cache hit only once per part
        if (!cachedParts.containsKey(part)) {
            // The hit flag is sent as "1" for a cached part and "0" otherwise.
            String isHit = load? "1":"0";
            DanmakuPingbackHelper.sendTechPingback("danmakus_cache_hit", invoker, isHit);
            cachedParts.put(part, 0);
        }
    }

    @Override
    public int getPreloadCount() {
        int cnt = CloudControlCollection.getDanmakusPreCacheNumber();
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][load]","preload cache number is %d", cnt);
        // A negative cloud value is clamped to 0, so the count returned is never negative.
        return cnt >= 0 ? cnt : 0;
    }

    @Override
    public boolean isPrefetchEnabled() {
        // Prefetch stays off for videos published within the last 172,800,000 ms (2 × 24 × 3600 ×
        // 1000, two days).
        if (System.currentTimeMillis() - getPublishTime() < (long)2 * 24 * 3600 * 1000) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][load]","video publish time is less than 24h, so close preload cache");
            return false;
        }

        if (CloudControlCollection.getDanmakusPreCacheNumber() <= 0) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][load]","cloud Preload cache is not open, so close preload cache");
            return false;
        }

        // Low-end devices are excluded even when the cloud preload number is positive.
        if (DeviceUtil.isLowEndDevice(QyContext.getAppContext())) {
            return false;
        }

		return true;
    }

    @Override
    public void release() {
        super.release();
        // Clearing after the parent's release lets a reused request report each part's cache hit
        // again.
        cachedParts.clear();
    }
}
