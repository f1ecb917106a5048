/*
 * Receives the rewarded-video load result for one March task. An error delivers a no-reward result
 * at once, and a loaded ad gets a RewardInteractionListener and is shown in the stored activity.
 */
package com.iqiyi.acg.adcomponent.reader;

import android.app.Activity;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.dataloader.beans.ReaderADTaskBean;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;

class RewardVideoListener implements IQYNative.RewardVideoAdListener {
    final long taskId;
    final Activity activity;

    RewardVideoListener(ReaderADPresenter outer, long taskId, Activity activity) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public void onError(int i, String msg) {
        // A load error still uses ResultType SUCCESS, with both flags false.
        March.deliverResult(taskId, new MarchResult(new ReaderADTaskBean(false, false),
                MarchResult.ResultType.SUCCESS));
    }

    @Override
    public void onRewardVideoAdLoad(IQyRewardVideoAd iQyRewardVideoAd) {
        // The listener is set before the ad is shown, so the first show events are caught.
        iQyRewardVideoAd.setRewardVideoAdInteractionListener(new RewardInteractionListener(this));
        iQyRewardVideoAd.showRewardVideoAd(activity);
    }
}
