/* Stand-in for the Pangle (ByteDance) ads SDK (an ad SDK no registry serves, not rebuilt): an ad loader. The SDK is not here: no ad loads (its listeners hear nothing). */
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    public interface FeedAdListener {
    }

    public interface DrawFeedAdListener {
    }

    public interface RewardVideoAdListener {
    }

    public interface FullScreenVideoAdListener {
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
    }

    public void loadStream(AdSlot slot, FeedAdListener listener) {
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
    }
}
