package org.velreren.video.module.api.danmaku;

import android.app.Activity;

import org.velreren.video.module.danmaku.external.IDanmakuController;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.danmaku.external.IDanmakuSimpleController;

/**
 * API of the "danmaku" module (DanmakuModule, dispatched by BasedanmakuModule): the danmaku
 * controllers of a player page, whether danmaku is enabled or open for a channel, offline and in
 * the feed, and the send box's hint.
 */
public interface IDanmakuApi {
    IDanmakuController getDanmakuController(Activity activity, int bizType);

    IDanmakuSimpleController getDanmakuSimpleController(Activity activity, IDanmakuInvoker invoker, int bizType);

    boolean isDanmakuEnable(int cid);

    boolean isDanmakuOpen(int cid);

    boolean isOfflineDanmakuEnable(int cid);

    boolean isFeedDanmakuOpen();

    void openFeedDanmaku();

    void closeFeedDanmaku();

    String getDanmakuInputHint();
}
