/*
 * Prepares the player core for playback as a queued CoreTask, logged under the Init tag. execute
 * first asks BigCoreModuleManager to reload the native libraries except the simple core, using the
 * app context. It then passes the media info and user info to the core's prepare; a null core
 * skips prepare but not the reload. finish tells DLController the player was entered, the
 * counterpart of the release task's quit notice.
 */
package com.iqiyi.video.qyplayersdk.core.messages;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * 初始化CORE的具体任务
 */
public class SetUserInfoMessage extends CoreTask {
    private final FullPlayerControl core;
    private final MctoPlayerUserInfo userInfo;
    private final MediaInfo videoData;

    public SetUserInfoMessage(FullPlayerControl core, MediaInfo videoData, MctoPlayerUserInfo userInfo) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{Init}", "; new Init.");
        this.core = core;
        this.videoData = videoData;
        this.userInfo = userInfo;
    }

    @Override
    public void begin() {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{Init}", "; begin to execute init.");
    }

    @Override
    public void finish() {
        DLController.getInstance().onEnterPlayer();
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{Init}", "; init finished.");
    }

    @Override
    public void execute() {
        BigCoreModuleManager.getInstance().reloadSoExceptSimpleCore(PlayerGlobals.appContext);// 准备加载So
        if (null != core) {
            core.prepare(videoData, userInfo);
        }
    }

    @Override
    public String toString() {
        return "{Init}" + super.toString();
    }

}
