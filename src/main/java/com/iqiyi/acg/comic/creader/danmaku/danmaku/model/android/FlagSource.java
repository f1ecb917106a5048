/*
 * Declares a DanmakuList implementation with one isEnabled query.
 */
package com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.DanmakuList;

public class FlagSource implements DanmakuList {
    public boolean isEnabled() {
        throw null;
    }
}
