/*
 * Loads bytedance ads through a TTAdNative that is created from the SDK manager at construction,
 * choosing the load call by the request's source type. loadAdSilently covers feed (2), draw feed
 * (3) and stream (1) ads, and loadAd covers reward video (4) and full-screen video (6). Both build
 * the slot with AdSlotBuilder.buildBiddingSlot, so the request's extra string goes along as the
 * bid. Any other source type is reported to the listener as error -999, with the type in the
 * message.
 */
package com.norvabex.unionsdk.bidding;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norvabex.unionsdk.UnionAdLoader;
import com.norvabex.unionsdk.UnionAdRequest;

/**
 * 加载广告
 */
public final class TTAdLoader implements UnionAdLoader {

  private final TTAdNative adNative;


  /**
   * Unlike TTAdHelper.getAdManager, this takes the manager without checking TTAdSdk.isInitSuccess
   * first.
   */
  public TTAdLoader(Context context) {
    this.adNative = TTAdSdk.getAdManager().createAdNative(context);
  }

  @Override
  public void loadAdSilently(final UnionAdRequest ttAdRequest, final LoadErrorListener listener) {
    final AdSlot slot = AdSlotBuilder.buildBiddingSlot(ttAdRequest);
    if (slot == null) {
      listener.onError(-999,
          "slot_is_null.");
      return;
    }

    Log.d("cupid_union", "loadAd: " + ttAdRequest.getSourceType());

    // 加载信息流
    if (ttAdRequest.getSourceType() == 2) {
      adNative.loadFeedAd(slot, new FeedAdListenerImpl(listener));
    } else
    // 加载DrawFeed
    if (ttAdRequest.getSourceType() == 3) {
      adNative.loadDrawFeedAd(slot, new TTAdNative.DrawFeedAdListener() {});
    } else
    // 加载Stream广告
    if (ttAdRequest.getSourceType() == 1) {
      adNative.loadStream(slot, new FeedAdListenerImpl(listener));
    } else {
      listener.onError(
          -999,
          "ad_type_error_" + ttAdRequest.getSourceType()
      );
    }
  }

  @Override
  public void loadAd(final UnionAdRequest ttAdRequest, final AdLoadListener listener) {
    final AdSlot slot = AdSlotBuilder.buildBiddingSlot(ttAdRequest);
    if (slot == null) {
      listener.onError(-999,
                         "slot_is_null.");
      return;
    }

    Log.d("cupid_union", "loadAd: " + ttAdRequest.getSourceType());

    // 加载激励视频
    if (ttAdRequest.getSourceType() == 4) {
      adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {});
    } else
    // 加载全屏视频
    if (ttAdRequest.getSourceType() == 6) {
      adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {});
    } else {
      listener.onError(
          -999,
          "ad_type_error_" + ttAdRequest.getSourceType()
      );
    }
  }


  /**
   * Feed and stream loads both use this listener type.
   */
  static class FeedAdListenerImpl implements TTAdNative.FeedAdListener {

    FeedAdListenerImpl(LoadErrorListener listener) {

    }
  }
}
