/*
 * Gives access to the bytedance SDK manager only once the SDK reports a successful init, and
 * resolves a bidding token. It first takes a token from BiddingTokenCache and, when that yields
 * null, asks the manager directly with the plain slot from AdSlotBuilder. It returns null when the
 * cache has none and the SDK is not initialised.
 */
package com.norvabex.unionsdk.bidding;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norvabex.unionsdk.UnionAdRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public class TTAdHelper {

  private static final AtomicBoolean isInited = new AtomicBoolean(false);

  /**
   * 获取管理接口, SDK未初始化成功时返回null
   */
  public static TTAdManager getAdManager() {
    return TTAdSdk.isInitSuccess() ? TTAdSdk.getAdManager() : null;
  }

  /**
   * 获取竞价Token, 优先使用缓存
   */
  public static String getBiddingToken(UnionAdRequest adRequest) {
    String token = BiddingTokenCache.getInstance().takeToken(adRequest);
    if (token == null) {
      TTAdManager adManager = getAdManager();
      if (adManager != null) {
        token = adManager.getBiddingToken(
            AdSlotBuilder.buildSlot(adRequest),
            false,
            AdSlotBuilder.convertAdType(adRequest.getSourceType()));
      }
    }
    return token;
  }
}
