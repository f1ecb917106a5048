/*
 * Adapts an IDanmakuInvoker to VideoInfo, passing position, duration and tv id straight through,
 * without the cut-video mapping that DanmakuInvokerWrapper applies.
 */
package com.iqiyi.danmaku;

import android.view.View;

import com.velreren.baselib.helper.ActivityHelper;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

import app.danmaku.player.VideoInfo;

public class DanmakuPlayerAdapter implements VideoInfo {
    private IDanmakuInvoker invoker;
    public DanmakuPlayerAdapter(IDanmakuInvoker invoker) {
        this.invoker = invoker;
    }

    @Override
    public boolean isViewVisible(View v) {
        // A null view counts as not visible and never reaches ActivityHelper.
        if (v == null) {
            return false;
        }
        return ActivityHelper.isViewVisible(v);
    }

    @Override
    public long getCurrentPosition() {
        return invoker.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return invoker.getDuration();
    }

    @Override
    public String getTvId() {
        return invoker.getTvId();
    }
}
