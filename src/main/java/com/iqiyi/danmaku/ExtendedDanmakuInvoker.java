package com.iqiyi.danmaku;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * An invoker that can ask for the stored danmaku quantity as is: DanmakuShowConfig then neither
 * reduces it in the vertical / third-view modes nor turns it into rows.
 */
public interface ExtendedDanmakuInvoker extends IDanmakuInvoker {
    boolean useRawQuantity();
}
