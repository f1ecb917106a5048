/*
 * Wraps a RewardVideoAD as a UnionAdController. One RewardVideoListener is created before the ad
 * and passed to it. It holds both the load callback set by loadAd and the show listener set later,
 * and it routes each error to whichever of the two applies. loadAd stores the callback before
 * calling loadAD, under the loader's lock, so a result reported during loading finds it.
 */
package com.norvabex.unionsdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norvabex.unionsdk.UnionAdRequest;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

class RewardVideoLoader extends BaseAdLoader {

  private RewardVideoListener listener;
  private final RewardVideoAD rewardVideoAd;

  RewardVideoLoader(Context context, UnionAdRequest adRequest) {
    listener = new RewardVideoListener();
    rewardVideoAd = new RewardVideoAD(context, adRequest.getSlotId(), listener,
        !adRequest.isAutoPlay(), adRequest.getExtra());
  }

  @Override
  void loadAd(AdLoadCallback listener) {
    synchronized (this) {
      this.listener.setLoadCallback(listener);
      this.rewardVideoAd.loadAD();
    }
  }

  @Override
  public void destroy() {
    listener = null;
  }

  @Override
  public void setShowListener(ShowListener listener) {
    this.listener.setCallback(listener);
  }

  @Override
  public void show(Activity activity) {
    // Only an ad that is still valid and not yet shown is shown. Otherwise the error goes through
    // handleAdError with code -999.
    if (rewardVideoAd.isValid() && !rewardVideoAd.hasShown()) {
      rewardVideoAd.showAD();
    } else {
      listener.handleAdError(new AdError(-999,
          "\u5e7f\u544a\u8fc7\u671f"));
    }
  }


  static class RewardVideoListener implements RewardVideoADListener {

    private volatile AdLoadCallback loadCallback;

    private final AtomicBoolean shown = new AtomicBoolean(false);

    private volatile ShowListener callback;

    void setCallback(ShowListener callback) {
      if (shown.get()) {
        this.callback.onAdShow();
      }
      this.callback = callback;
    }

    void setLoadCallback(AdLoadCallback callback) {
      loadCallback = callback;
    }

    /**
     * A pending load takes the error as a failed load and is then cleared, so a later error
     * reaches the show listener instead. With neither one set, the error is only logged.
     */
    public void handleAdError(AdError adError) {
      Log.d("cupid_union", adError.getErrorCode() + ";" + adError.getErrorMsg());
      if (loadCallback == null) {
        if (callback != null) {
          callback.onVideoError(adError.getErrorCode(), adError.getErrorMsg());
        }
      } else {
        loadCallback.onLoadResult(false, adError);
        loadCallback = null;
      }
    }
  }
}
