/*
 * Collects recommendation pingbacks in insertion order. When an observed lifecycle owner pauses,
 * it sends the whole set, using the hot-feed helper for the "HotFeedAdapter" page and the general
 * helper otherwise.
 */
package com.iqiyi.paopao.middlecommon.library.statistics;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.LinkedHashSet;
import java.util.Set;

public class RecommendPingbackAgent implements LifecycleObserver {
    /**
     * RecommdPingback does not override equals or hashCode, so the set removes a duplicate only
     * when the very same instance is added twice.
     */
    protected Set<RecommdPingback> pingbacks = new LinkedHashSet();
    private String sourcePage;

    public void sendPendingPingbacks() {
        Set<RecommdPingback> set = this.pingbacks;
        if (set != null && set.size() != 0) {
            String page = this.sourcePage;
            // A null sourcePage falls through to the general helper.
            if (page != null && page.equals("HotFeedAdapter")) {
                RecommdPingbackHelper.sendHotFeed(this.pingbacks);
            } else {
                RecommdPingbackHelper.send(this.pingbacks);
            }
        }
    }

    // Flush the collected pingbacks whenever the owner pauses
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        sendPendingPingbacks();
    }
}
