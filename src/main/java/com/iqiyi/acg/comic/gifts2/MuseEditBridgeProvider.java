/*
 * Static accessor for the shared FeedPublishBridge instance.
 */
package com.iqiyi.acg.comic.gifts2;

public final class MuseEditBridgeProvider {
    public static FeedPublishBridge getBridge() {
        return FeedPublishBridge.bridge;
    }
}
