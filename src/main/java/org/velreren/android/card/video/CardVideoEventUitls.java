/*
 * Applies a user's pending video bitrate choice to a card video player. The checks run in order:
 * the view, player and event data must be usable, a valid pending rate must exist, and the network
 * must be on. A VIP-only rate must also come from a gold, platinum or student member. Other users
 * are sent to the purchase flow, and their pending rate is cleared. The method returns true only
 * after the player has been asked to change rate.
 */
package org.velreren.android.card.video;

import android.content.Context;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
/**
 * 事件处理
 */
public class CardVideoEventUitls {
    public static boolean changeVideoCodeRate(Context context, ICardVideoView videoView, CardVideoEventData eventData) {
        boolean isPlayerPlaying = false;
        // Every early exit returns false and leaves the player untouched.
        if (videoView == null || eventData == null) {
            return isPlayerPlaying;
        }
        ICardVideoPlayer playerBase = videoView.getVideoPlayer();
        if (playerBase == null || !playerBase.isAlive()) {
            return isPlayerPlaying;
        }
        if (eventData.getOther() == null || !(eventData.obj instanceof CardVideoRate)) {
            return isPlayerPlaying;
        }
        CardVideoRate videoRate = (CardVideoRate) eventData.obj;

        if (videoRate.getPendingVideoRateData() == null || !videoRate.getPendingVideoRateData().valid()) {
            return false;
        }

        // With the network off, a toast is shown using a string resource looked up by name, and
        // the pending rate is kept.
        if (NetWorkTypeUtils.getNetworkStatus(context) == NetworkStatus.OFF) {
            ToastUtils.defaultToast(context, CardContext.getResourcesTool()
                    .getResourceIdForString("toast_account_net_off"));
            return false;
        }

        // VIP 清晰度仅对黄金、白金、学生会员开放，否则引导购买
        if ((videoRate.getPendingVideoRateData().isVip) && (!PlayerPassportUtils.isGoldVip())
                && (!PlayerPassportUtils.isPlatinumVip()) && (!PlayerPassportUtils.isStudentVip())) {
            toBuyVip(playerBase);
            // Once the pending rate is cleared, a later call with the same rate object fails the
            // check above and returns false.
            videoRate.setPendingVideoRateData(null);
            return false;
        }

        playerBase.changeCodeRate(videoRate);
        // This flag, handed to setUserChoiceRate, is true when data flow has been bought and
        // unSupportSubCondition does not exclude the player. The method's return value does not
        // depend on it.
        isPlayerPlaying = CardVideoDataUtils.hasBuyCPDataFlow()
                && !CardVideoDataUtils.unSupportSubCondition(videoView.getVideoPlayer());
        VideoRatePolicyUtils.setUserChoiceRate(videoRate.getPendingVideoRateData().rate, isPlayerPlaying);
        isPlayerPlaying = true;
        return isPlayerPlaying;
    }

    /**
     * 购买Vip
     * 
     * @param playerBase
     */
    private static void toBuyVip(ICardVideoPlayer playerBase) {
        // Opens the gold VIP purchase flow with fixed identifier strings and the album id the
        // player is currently playing.
        PlayerPayAdapterHelper.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz", playerBase.getPlayingAlbumId(),
                "P-VIP-0004", "b5ed5bc3ccb0e264");
    }
}
