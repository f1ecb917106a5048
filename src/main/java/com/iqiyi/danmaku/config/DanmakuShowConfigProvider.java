/*
 * Contract for reading, updating, initializing and releasing danmaku display configuration, looked
 * up by a cid string.
 */
package com.iqiyi.danmaku.config;

import android.content.Context;

import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;

public interface DanmakuShowConfigProvider {
    DanmakuShowConfig getDanmakuShowConfig(String cid);

    void updateShowConfig(Context context, String cid, DanmakuShowConfig showConfig);

    void init(Context context);

    void release(Context context);
}
