/*
 * Tracks whether a shown rewarded video played to the end. When the ad is closed, it delivers that
 * outcome to the March task of the owning RewardVideoListener. Only completion and close change
 * anything; the other SDK events are ignored.
 */
package com.iqiyi.acg.adcomponent.reader;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.dataloader.beans.ReaderADTaskBean;
import com.norvabex.sspsdk.IQyRewardVideoAd;

import java.util.HashMap;

class RewardInteractionListener implements IQyRewardVideoAd.IAdInteractionListener{
    final RewardVideoListener outer;
    /**
     * Becomes true only in onVideoComplete, so closing early leaves it false.
     */
    boolean rewarded;

    RewardInteractionListener(RewardVideoListener outer) {
        this.outer = outer;
        this.rewarded = false;
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onVideoError(int i, String msg) {

    }

    @Override
    public void onAdNextShow() {

    }

    @Override
    public void onRewardVerify(HashMap<String, Object> extra) {

    }

    @Override
    public void onVideoComplete() {
        rewarded = true;
    }

    @Override
    public void onAdClose() {
        // Both flags of the result take the same value, and the result type is SUCCESS even when
        // no reward was earned.
        March.deliverResult(outer.taskId, new MarchResult(new ReaderADTaskBean(rewarded, rewarded),
                MarchResult.ResultType.SUCCESS));
    }
}
