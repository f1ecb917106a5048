package org.velreren.video.module.danmaku.external;

import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;

/**
 * Takes the events the danmaku module posts through its invoker (AbsDanmakuInvoker hands each to
 * every listener).
 */
public interface IDanmakuPostEventListener {
    void onPostEvent(PlayerEvent playerEvent);

    void onPostEvent(DanmakuEvent danmakuEvent);

    void onPostEvent(BundleEvent bundleEvent);
}
