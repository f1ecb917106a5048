/*
 * Message that hands a movie to the kernel: execute calls setVideoPath on the stored core with the
 * stored movie, and the before and after hooks only log.
 */
package com.iqiyi.video.qyplayersdk.core.message;

import com.iqiyi.video.qyplayersdk.core.IPlayerCore;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 功能描述：
 * <pre>
 * 绑定视频路径。
 * </pre>
 */
public class SetVideoPath extends PlayerMessage {

    private final IPlayerCore mPlayerCore;
    private final QYPlayerMovie mInfo;

    public SetVideoPath(IPlayerCore playerCore, QYPlayerMovie info) {
        this.mPlayerCore = playerCore;
        this.mInfo = info;
    }

    @Override
    public void beforeExecute() {
        if (DebugLog.isDebug()) DebugLog.d("PLAY_SDK_CORE", "{SetVideoPath}", "; begin to excute. playerCore = " + mPlayerCore);
    }

    @Override
    public void execute() {
        // With a null core the message does nothing beyond the log lines in the hooks.
        if (mPlayerCore != null) {
            DebugLog.d("PLAY_SDK_CORE", "{SetVideoPath}", "; excute ");
            mPlayerCore.setVideoPath(mInfo);
        }
    }

    @Override
    public void afterExecute() {
        DebugLog.d("PLAY_SDK_CORE", "{SetVideoPath}", "; excute finish.");
    }

    @Override
    public String toString() {
        return "{SetVideoPath}" + super.toString();
    }

}
