/*
 * Carries one draw outcome to the UI thread; SendDanmakuPresenter.showLotteryAndResult posts it
 * through runOnUiThread after the draw request answers, whether it succeeded or failed. It sends a
 * show pingback, makes the overlay clickable and plays the configured animation. Its fields are
 * read later by LotteryDialogListener when the animation closes.
 */
package com.iqiyi.danmaku.contract.presenter;

import com.iqiyi.danmaku.config.bean.LottieConfigBean;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;

import java.util.Map;

class LotteryResultRunnable implements Runnable {
    final SendDanmakuPresenter presenter;
    final DanmakuEvent.LotteryInfo info;
    final LottieConfigBean bean;
    final boolean hasResult;
    final Map resultMap;
    final RedPacketRound round;

    LotteryResultRunnable(SendDanmakuPresenter presenter, DanmakuEvent.LotteryInfo info, LottieConfigBean bean, boolean hasResult, Map resultMap, RedPacketRound round) {
        this.presenter = presenter;
        this.info = info;
        this.bean = bean;
        this.hasResult = hasResult;
        this.resultMap = resultMap;
        this.round = round;
    }

    @Override
    public void run() {
        // Each id falls back to an empty string when the presenter has no player. The same strings
        // go to the listener, so the click pingback matches this show pingback.
        final String cid = presenter.player != null ? "" + presenter.player.getCid() : "";
        final String albumId = presenter.player != null ? presenter.player.getAlbumId() : "";
        final String tvId = presenter.player != null ? presenter.player.getTvId() : "";
        final String keywordId = "" + info.getKeywordId();
        DanmakuPingbackHelper.sendShowPingback(PingbackConstants.fullPlayTag, "dmlottery", null, keywordId, cid, albumId, tvId);
        presenter.lottieView.setClickable(true);
        presenter.lottieView.play(bean, new LotteryDialogListener(this, cid, albumId, tvId, keywordId));
    }
}
