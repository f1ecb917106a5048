/*
 * Adapts a QYMediaPlayer to IContentBuyInvoker, so that content-buy code can read the player's
 * info and ask the player to show living or VIP tips. Each call tolerates a null player. In that
 * case getNullablePlayerInfo returns null, and the tip methods only write their log line.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuyInvoker;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;

public class ContentBuyInvokerImpl implements IContentBuyInvoker {

    private QYMediaPlayer mMediaPlayer;

    public ContentBuyInvokerImpl(QYMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    @Override
    public PlayerInfo getNullablePlayerInfo() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getNullablePlayerInfo();
        }
        return null;
    }

    @Override
    public void showLivingTip(int mode) {
        DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyInvokerImpl", ", show living tip.");
        if (mMediaPlayer != null) {
            mMediaPlayer.dispatchLivingTip(mode);
        }
    }

    @Override
    public void showVipTip(BuyInfo buyInfo) {
        DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyInvokerImpl", ", show vip tip.");
        if (mMediaPlayer != null) {
            mMediaPlayer.dispatchVipTip(buyInfo);
        }
    }
}
