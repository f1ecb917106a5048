package com.video.qiyi.sdk.v2.adapter;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;

/**
 * The simple player's listener: the player view's default listener (its events and the play
 * info callbacks) that also hands the ad requests their common parameters. A subclass overrides
 * what it listens to; the next video's config is none until one does.
 */
public class QYListenerAdapterSimple extends PlayerDefaultListener implements IAdCommonParameterFetcher {

    public QYPlayerConfig fetchNextVideoConfig() {
        return null;
    }
}
