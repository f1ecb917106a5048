/*
 * Reacts to the lottery animation that LotteryResultRunnable starts. A tap on the animation sends
 * a click pingback tagged with the ids that runnable captured. Closing the animation either opens
 * the winning dialog with the runnable's reward map and round, or shows a failure toast when the
 * draw gave no reward.
 */
package com.iqiyi.danmaku.contract.presenter;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.lottie.AnimationCallback;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
class LotteryDialogListener implements AnimationCallback {
    final LotteryResultRunnable runnable;
    final String cid;
    final String albumId;
    final String tvId;
    final String keywordId;

    LotteryDialogListener(LotteryResultRunnable runnable, String cid, String albumId, String tvId, String keywordId) {
        this.runnable = runnable;
        this.cid = cid;
        this.albumId = albumId;
        this.tvId = tvId;
        this.keywordId = keywordId;
    }

    @Override
    public void onClick() {
        DanmakuPingbackHelper.sendEventPingback(PingbackConstants.fullPlayTag, "dmlottery", "jump_anmt",
                cid, albumId, tvId, keywordId);
    }

    @Override
    public void onDismiss() {
        // With no activity there is nothing to show a dialog or toast on, so the dismissal is
        // ignored.
        if (runnable.presenter.activity == null) {
            return;
        }
        if (runnable.hasResult) {
            runnable.presenter.showWinningDialog(runnable.resultMap, runnable.round);
        } else {
            ToastUtils.defaultToast(runnable.presenter.activity, R.string.danmaku_red_package_password_failed);
        }
    }
}
