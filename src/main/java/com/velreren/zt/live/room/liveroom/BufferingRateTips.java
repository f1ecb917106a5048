/*
 * Handles a tap on the action of a buffering tip shown by PlayerEventListener. When the tip
 * carries a target rate, it switches the player to that rate and stores it as the default, but
 * first checks the Dolby state and the user-state rules. When the tip has no rate, it offers one
 * refresh and then one network guide dialog, using flags kept on the listener so they persist
 * across tips.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.view.View;

import com.velreren.zt.live.player.bottomtip.bean.BufferingTips;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.velreren.zt.live.player.util.RateMatcher;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;

import org.teldetix.video.mode.PlayerRate;

class BufferingRateTips extends BufferingTips {
    final PlayerRate rate;
    final boolean refreshAllowed;
    final PlayerEventListener playerListener;

    BufferingRateTips(PlayerEventListener listener, Context context, CharSequence title, CharSequence actionText, View.OnClickListener listener2, PlayerRate rate, boolean refreshAllowed) {
        super(context, title, actionText, listener2);
        this.playerListener = listener;
        this.rate = rate;
        this.refreshAllowed = refreshAllowed;
    }

    @Override
    public void onActionClick(View view) {
        // A null rate means handleBuffering found no lower rate, so the action becomes a refresh
        // or network prompt instead of a switch.
        if (rate != null) {
            // Each early return in this branch skips hideTips, so the tip stays on screen after
            // the toast or silent refusal.
            if (playerListener.getPlayer().isDolbyChanging()) {
                ToastUtils2.show(playerListener.liveRoomManager.mActivity, R.string.code_dolby_tip_changing_info);
                return;
            }

            if (playerListener.getPlayer().isDolbyOn() && !BitRateUtil.isDolbySupported(rate, playerListener.getPlayer())) {
                ToastUtils2.show(playerListener.liveRoomManager.mActivity, R.string.tips_target_rate_not_support_dolby);
                return;
            }

            if (rate.getType() == 1 && !RateMatcher.isRateAllowed(rate, LoginHelper.getUserState())) {
                return;
            }
            playerListener.getPlayer().changeCodeRate(rate);
            PrefsUtils.putInt(playerListener.liveRoomManager.mActivity, "com.velreren.zt.live.DEFAULT_CODE_RATE_VALUE", rate.getRate());
        } else { // 进行刷新或者切换网络提示
            // The two flags live on the listener and are only ever set to true, so the first
            // allowed tap refreshes, a later tap opens the dialog, and after both a tap only hides
            // the tip.
            if (refreshAllowed && !playerListener.refreshTried) {
                playerListener.getPlayer().refresh();
                playerListener.refreshTried = true;
            } else if (!playerListener.netTipShown) {
                playerListener.showRateDialog();
                playerListener.netTipShown = true;
            }
        }
        playerListener.hideTips();
    }
}
