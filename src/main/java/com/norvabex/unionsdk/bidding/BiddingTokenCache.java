/*
 * Keeps at most one CSJ bidding token per slot id, fetched in the background and handed out once.
 * takeToken removes the slot's entry under the instance lock and then queues a new prefetch even
 * on a hit, so each call refills the slot for the next one. The prefetch waits 200 ms on a single
 * worker thread and stores a token only when TTAdHelper returns a manager. Each entry is stamped
 * with its creation time, which takeToken compares with the one-hour limit.
 */
package com.norvabex.unionsdk.bidding;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.norvabex.unionsdk.UnionAdRequest;
import com.norvabex.unionsdk.util.LogUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缓存CSJ的竞价token.
 */
class BiddingTokenCache {
  /**
   * Both the worker and takeToken lock the instance around it, because a plain HashMap is not
   * synchronized.
   */
  private final Map<String, TokenEntry> tokenCache = new HashMap<>(2);

  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static BiddingTokenCache getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * 预取Token,存入内部的缓存区
   * @param ttAdRequest 广告请求请求信息
   */
  private void prefetchToken(UnionAdRequest ttAdRequest) {
    // Tasks run one at a time in submission order, so a later prefetch for the same slot replaces
    // the earlier token. Any failure, interruption included, only prints its stack trace.
    executor.submit(() -> {
      try {
        Thread.sleep(200L);
        TTAdManager manager = TTAdHelper.getAdManager();
        if (manager != null) {
          String token = manager.getBiddingToken(
              AdSlotBuilder.buildSlot(ttAdRequest),
              false,
              AdSlotBuilder.convertAdType(ttAdRequest.getSourceType())
          );
          synchronized (this) {
            tokenCache.put(ttAdRequest.getSlotId(), new TokenEntry(token));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  private BiddingTokenCache() {}

  /**
   * Removes the entry, so each cached token is handed out at most once. On a miss it returns null
   * after starting a prefetch.
   */
  public String takeToken(UnionAdRequest request) {
    TokenEntry entry;
    synchronized (this) {
      entry = tokenCache.remove(request.getSlotId());
    }
    // 总是会预加 token 在内存中。
    this.prefetchToken(request);
    if (entry == null) {
      return null;
    }

    // 只有缓存时间已超过一小时的 token 才会被返回
    if (entry.timestamp <= System.currentTimeMillis() - 60 * 60 * 1000) {
      LogUtils2.logDebug(" use cache csj token, code id:" + request.getSlotId());
      return entry.token;
    } else {
      return null;
    }
  }

  private static class TokenEntry {
    String token;

    long timestamp;

    TokenEntry(String token) {
      this.token = token;
      this.timestamp = System.currentTimeMillis();
    }
  }

  private static class Holder {

    private static final BiddingTokenCache INSTANCE = new BiddingTokenCache();
  }
}
