/*
 * Hands a movie description to the player core as a queued CoreTask: execute passes it to
 * setPlayerConfig, and skips both the call and its log line when the core is null. begin logs the
 * core only when PlayerLog is in debug mode, but the finish log line is written every time.
 */
package com.iqiyi.video.qyplayersdk.core.messages;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

/**
 * 设置数据的具体任务
 *
 */
public class SetVideoPathMessage extends CoreTask {
    private final FullPlayerControl core;
    private final QYPlayerMovie movieInfo;

    public SetVideoPathMessage(FullPlayerControl core, QYPlayerMovie movieInfo) {
        this.core = core;
        this.movieInfo = movieInfo;
    }

    @Override
    public void begin() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{SetVideoPath}",
                    "; begin to excute. playerCore = " + core);
        }
    }

    @Override
    public void finish() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{SetVideoPath}", "; excute finish.");
    }

    @Override
    public void execute() {
        if (null != core) {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "{SetVideoPath}", "; excute ");
            core.setPlayerConfig(movieInfo);
        }
    }

    @Override
    public String toString() {
        return "{SetVideoPath}" + super.toString();
    }

}
